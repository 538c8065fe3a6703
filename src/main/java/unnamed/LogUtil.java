package unnamed;

import android.util.Log;

/**
 * 日志处理类。
 */
public class LogUtil {
    /**
     * This is 6, leaving 17 characters for the key within the 23-character Android tag limit.
     */
    private static final int prefixLength = "TCast_".length();

    /**
     * @param key the tag to format
     * @return the tag with the "TCast_" prefix, shorter than 23 characters
     */
    public static String tag(String key) {
        // Keys longer than 17 characters are cut to 16. For example, a 20-character key gives a
        // 22-character tag.
        return key.length() > 23 - prefixLength ? "TCast_" + key.substring(0, 23 - prefixLength - 1) : "TCast_" + key;// 取tag长度小于23
    }

    public static String tag(Class clazzKey) {
        return tag(clazzKey.getSimpleName());
    }

    /**
     * @param tag    the key to tag log and make searching easily
     * @param args   the parts of log info, appended in order
     */
    public static void debug(String tag, Object... args) {
        log(tag, Log.DEBUG, null, args);
    }

    public static void info(String tag, Object... args) {
        log(tag, Log.INFO, null, args);
    }

    public static void warn(String tag, Object... args) {
        log(tag, Log.WARN, null, args);
    }

    public static void error(String tag, Object... args) {
        log(tag, Log.ERROR, null, args);
    }

    /**
     * @param tag       the key to tag log and make searching easily
     * @param type      Log.INFO, DEBUG, ERROR etc
     * @param throwable print stack
     * @param args      the parts of log info
     */
    public static void log(String tag, int type, Throwable throwable, Object... args) {
        String msg = null;
        // A single argument is logged through its own toString.
        if (throwable == null && args != null && args.length == 1) {// 单纯的info、debug、error日志等不带堆栈信息的log打印
            msg = String.valueOf(args[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            if (args != null) for (Object object : args) {
                // A null argument is appended as "null".
                sb.append(object);
            }
            if (throwable != null) {
                // The stack trace goes on a new line after the message.
                sb.append("\n").append(Log.getStackTraceString(throwable));
            }
            msg = sb.toString();
        }

        Log.println(type, tag, msg);
    }

}
