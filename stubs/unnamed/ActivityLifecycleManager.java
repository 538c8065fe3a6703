/*
 * Stand-in for the crash-reporting SDK's lifecycle manager (crash reporting: not rebuilt).
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleManager {
    public abstract static class Callbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
