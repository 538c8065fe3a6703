/*
 * Stand-in for the crash-reporting SDK's logger interface (crash reporting: not rebuilt).
 */
package unnamed;

public interface Logger {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String msg, Throwable th);

    void warn(String tag, String msg, Throwable th);

    void error(String tag, String msg, Throwable th);

    void debug(String tag, String msg);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void println(int level, String tag, String msg);
}
