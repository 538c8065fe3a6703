/*
 * Passes activity start, resume, pause and stop to the session analytics manager as the matching
 * SessionEvent types. It also drives the background detector: pause schedules a background check
 * and resume cancels any pending one. Create, save-state and destroy callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

class AnswersLifecycleCallbacks extends ActivityLifecycleManager.Callbacks {
    private final SessionAnalyticsManager sessionAnalyticsManager;
    private final BackgroundDetector backgroundDetector;

    public AnswersLifecycleCallbacks(SessionAnalyticsManager sessionAnalyticsManager, BackgroundDetector backgroundDetector) {
        this.sessionAnalyticsManager = sessionAnalyticsManager;
        this.backgroundDetector = backgroundDetector;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sessionAnalyticsManager.onLifecycleEvent(activity, SessionEvent.Type.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sessionAnalyticsManager.onLifecycleEvent(activity, SessionEvent.Type.RESUME);
        // Runs after RESUME is recorded; cancelPending also clears the detector's scheduled flag,
        // so the next pause can schedule again.
        backgroundDetector.cancelPending();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sessionAnalyticsManager.onLifecycleEvent(activity, SessionEvent.Type.PAUSE);
        // A check scheduled here fires unless a later resume cancels it first.
        backgroundDetector.scheduleBackgroundCheck();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sessionAnalyticsManager.onLifecycleEvent(activity, SessionEvent.Type.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
