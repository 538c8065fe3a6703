/*
 * Stand-in for the crash-reporting SDK's session analytics manager (crash reporting: not rebuilt).
 */
package unnamed;

import android.app.Activity;

public class SessionAnalyticsManager {
    public void onLifecycleEvent(Activity activity, SessionEvent.Type type) {
    }
}
