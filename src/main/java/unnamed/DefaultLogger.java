/*
 * Logger backed by android.util.Log. A message is written when its level is at or above the
 * configured threshold (INFO by default), or when Log.isLoggable enables the tag at that level.
 * The two-argument methods pass a null Throwable to the three-argument ones, and println can skip
 * the check with force.
 */
package unnamed;

import android.util.Log;

/**
 * The default implementation of {@link Logger}
 */
public class DefaultLogger implements Logger {

    /**
     * Both constructors overwrite this initial value.
     */
    private int level = Log.INFO;

    public DefaultLogger(int level) {
        this.level = level;
    }

    public DefaultLogger() {
        this.level = Log.INFO;
    }


    @Override
    public boolean isLoggable(String tag, int level) {
        // Either test is enough: with threshold INFO, a debug call still logs if the platform
        // enables DEBUG for the tag. Log levels rise from VERBOSE (2) to ERROR (6).
        return this.level <= level || Log.isLoggable(tag, level);
    }

    @Override
    public void debug(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.DEBUG))
            Log.d(tag, msg, th);
    }

    public void verbose(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.VERBOSE))
            Log.v(tag, msg, th);
    }

    public void info(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.INFO))
            Log.i(tag, msg, th);
    }

    @Override
    public void warn(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.WARN))
            Log.w(tag, msg, th);
    }

    @Override
    public void error(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.ERROR))
            Log.e(tag, msg, th);
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void println(int level, String tag, String msg) {
        println(level, tag, msg, false);
    }

    public void println(int level, String tag, String msg, boolean force) {
        // force skips isLoggable entirely, so the threshold and the tag setting are both ignored.
        if (force || isLoggable(tag, level)) {
            Log.println(level, tag, msg);
        }
    }
}
