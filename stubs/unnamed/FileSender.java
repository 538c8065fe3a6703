/*
 * Stand-in for the crash-reporting SDK's file sender (crash reporting: not rebuilt).
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface FileSender {
    boolean send(List<File> files);
}
