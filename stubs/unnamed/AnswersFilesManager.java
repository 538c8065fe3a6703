/*
 * Stand-in for the crash-reporting SDK's files manager (crash reporting: not rebuilt).
 */
package unnamed;

import android.content.Context;

public class AnswersFilesManager {
    public AnswersFilesManager(Context context, SessionEventTransform transform,
                               AnalyticsSettingsDataCache cache, SessionFileQueue queue) {
    }
}
