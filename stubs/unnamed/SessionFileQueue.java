/*
 * Stand-in for the crash-reporting SDK's session file queue (crash reporting: not rebuilt).
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class SessionFileQueue {
    public SessionFileQueue(Context context, File workingDir, String workingFileName, String targetDirName) {
    }
}
