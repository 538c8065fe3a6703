/*
 * Stand-in for the crash-reporting SDK's file store (crash reporting: not rebuilt).
 */
package unnamed;

import java.io.File;

public interface FileStore {
    File getFilesDir();
}
