/*
 * Reaches the AppMeasurement class through reflection, with no compile-time reference to it, and
 * forwards events to its logEventInternal method. create tries three steps in order: it loads the
 * class from the context's class loader, calls the static getInstance(Context), and looks up
 * logEventInternal(String, String, Bundle). If any step fails it returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class AppMeasurementBridge implements AnalyticsBridge {
    private final Object appMeasurement;
    private final Method logEventMethod;

    /**
     * Callers must handle a null result, which means one of the three reflective steps failed.
     */
    public static AnalyticsBridge create(Context context) {
        AnalyticsBridge analyticsBridge = null;
        Class appMeasurementClass = loadAppMeasurementClass(context);
        if (appMeasurementClass != null) {
            Object appMeasurement = getAppMeasurementInstance(context, appMeasurementClass);
            if (appMeasurement != null) {
                Method logEventMethod = findLogEventMethod(context, appMeasurementClass);
                if (logEventMethod != null) {
                    analyticsBridge = new AppMeasurementBridge(appMeasurement, logEventMethod);
                }
            }
        }
        return analyticsBridge;
    }

    private static Class loadAppMeasurementClass(Context context) {
        try {
            // Any failure, including a missing class, gives null rather than an exception.
            return context.getClassLoader()
                    .loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception ex) {
            return null;
        }
    }

    private static Object getAppMeasurementInstance(Context context,
                                                    Class<?> appMeasurementClass) {
        Object getInstance = null;
        try {
            Method methodGetInstance = appMeasurementClass
                    .getDeclaredMethod("getInstance", Context.class);
            // getInstance is static, so reflection ignores the receiver passed to invoke.
            getInstance = methodGetInstance.invoke(appMeasurementClass, context);
        } catch (Exception ex) {

        }
        return getInstance;
    }

    private static Method findLogEventMethod(Context context,
                                             Class<?> appMeasurementClass) {
        Method logEventMethod = null;
        try {
            // Needs the exact parameter list String, String, Bundle; getDeclaredMethod does not
            // search superclasses.
            logEventMethod = appMeasurementClass.getDeclaredMethod("logEventInternal", String.class, String.class, Bundle.class);
        } catch (Exception ex) {

        }
        return logEventMethod;
    }

    public AppMeasurementBridge(Object appMeasurement, Method logEventMethod) {
        this.appMeasurement = appMeasurement;
        this.logEventMethod = logEventMethod;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        // Every plain logEvent call uses the same fixed origin string.
        invokeLogEvent("fab", name, params);
    }

    @Override
    public void invokeLogEvent(String origin, String name, Bundle params) {
        try {
            // Any exception from the reflective call is caught and dropped; the caller gets
            // neither a result nor an error.
            logEventMethod.invoke(appMeasurement, origin, name, params);
        } catch (Exception ex) {

        }
    }
}
