/*
 * Stand-in for the crash-reporting SDK's core (crash reporting: not rebuilt).
 */
package unnamed;

import android.util.Log;

public class SdkCore {
    private static final SdkCore LOGGER = new SdkCore();

    public static SdkCore getLogger() {
        return LOGGER;
    }

    public void log(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }
}
