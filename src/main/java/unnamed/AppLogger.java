/*
 * Offers five static log levels so analytics code needs no tag of its own.
 */
package unnamed;

import android.util.Log;

/**
 * The analytics code's own logger, on android.util.Log under one tag.
 */
public class AppLogger {
    private static final String TAG = "BI_SDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Writes at verbose level, which is below debug.
     */
    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}
