/*
 * Stand-in for the crash-reporting SDK's send strategy (crash reporting: not rebuilt).
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface FilesSendStrategy {
    boolean sendFiles(List<File> files);
}
