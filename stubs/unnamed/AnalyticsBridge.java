/*
 * Stand-in for the crash-reporting SDK's analytics bridge (crash reporting: not rebuilt).
 */
package unnamed;

import android.os.Bundle;

public interface AnalyticsBridge {
    void logEvent(String name, Bundle params);

    void invokeLogEvent(String origin, String name, Bundle params);
}
