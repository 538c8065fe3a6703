/*
 * Wraps the Application's activity lifecycle callback registration so that callers subclass
 * LifecycleCallbacks and override only the events they need. The constructor gets the Application
 * from any Context. It creates a LifecycleRegistry only on API 14 and above; on older platforms
 * register returns false and unregisterAll does nothing. Each register call wraps the given
 * callbacks in a new platform ActivityLifecycleCallbacks that forwards the seven events. The
 * wrapper is registered with the Application and recorded in a set, so unregisterAll can later
 * remove every wrapper it recorded.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * 用来注册和注销 Activity 生命周期回调。
 */

public class ActivityLifecycleMonitor {

    /**
     * Stays null below API 14, so both public methods check it before use.
     */
    private LifecycleRegistry lifecycleRegistry;

    private final Application application;

    public ActivityLifecycleMonitor(Context context) {
        // The cast assumes getApplicationContext returns the Application, so the process-wide
        // instance is held rather than the passed context.
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleRegistry = new LifecycleRegistry(application);
        }
    }

    /**
     * Returns false when there is no registry. Registering the same LifecycleCallbacks twice
     * creates two wrappers, so each event would then reach it twice.
     */
    public boolean register(LifecycleCallbacks callbacks) {
        return lifecycleRegistry != null && lifecycleRegistry.register(callbacks);
    }

    public void unregisterAll() {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.unregisterAll();
        }
    }

    static class LifecycleRegistry {
        private final Application application;

        /**
         * Holds the platform wrappers, not the caller's LifecycleCallbacks, because unregistering
         * needs the exact wrapper instance. Each wrapper is a fresh anonymous object, so the
         * HashSet never merges repeated registrations of one callback.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

        LifecycleRegistry(Application application) {
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            // Unregisters each wrapper recorded by register.
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(final LifecycleCallbacks callback) {
            // register returns false only when the Application is null; otherwise the wrapper is
            // always added.
            if (application != null) {
                Application.ActivityLifecycleCallbacks activityCallbacks =
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle bundle) {
                                callback.onActivityCreated(activity, bundle);
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                callback.onActivityStarted(activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                callback.onActivityResumed(activity);
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                callback.onActivityPaused(activity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                callback.onActivityStopped(activity);
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                                callback.onActivitySaveInstanceState(activity, bundle);
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                callback.onActivityDestroyed(activity);
                            }
                        };
                // The wrapper is registered with the platform first and then recorded, so
                // unregisterAll can find it.
                application.registerActivityLifecycleCallbacks(activityCallbacks);
                callbacks.add(activityCallbacks);
                return true;
            }
            return false;
        }
    }


    /**
     * Empty default bodies let a subclass override only the events it cares about.
     */
    public static abstract class LifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle bundle){}
        public void onActivityStarted(Activity activity){}
        public void onActivityResumed(Activity activity){}
        public void onActivityPaused(Activity activity){}
        public void onActivityStopped(Activity activity){}
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle){}
        public void onActivityDestroyed(Activity activity){}
    }

}
