/*
 * Writes log lines to Android Log under the fixed tag "TCast", each prefixed with its instance's
 * tag, thread and caller location. Two lazily created instances are reached through getDefault and
 * getSecondary; the public static enabled flag silences every level method at once. Each level
 * method takes caller text from callerInfo and hands the message to printChunks, which splits very
 * long messages.
 */
package unnamed;

import android.util.Log;

import java.util.Hashtable;

public class TLog {

    private static TLog defaultInstance = null;
    private static TLog secondaryInstance= null;
    public static boolean enabled = true;
    private static Hashtable<String, TLog> instances = new Hashtable<String, TLog>();

    /**
     * Chunk size in characters for printChunks; a 12,000,000-character message is logged as slices
     * of 5,000,000, 5,000,000 and 2,000,000.
     */
    private final int maxChunkLength = 5000000;
    private String tag;

    private TLog(String tag) {
        this.tag = tag;
    }

    public static TLog getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new TLog("@userA@");
        }
        return defaultInstance;
    }

    public static TLog getSecondary() {
        if (secondaryInstance == null) {
            secondaryInstance = new TLog("@userB@");
        }
        return secondaryInstance;
    }

    private String callerInfo() {
        StringBuffer callerText = null;
        // Walks the current stack and takes the first frame that is not native and belongs to
        // neither Thread nor TLog, which is the code that called the level method.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null) {
            for (StackTraceElement el : stack) {
                if (!el.isNativeMethod()
                        && !el.getClassName().equals(
                        Thread.class.getName())
                        && !el.getClassName().equals(
                        this.getClass().getName())) {
                    callerText = new StringBuffer();

                    // Produces text of the form tag[ thread: File.java:ClassName:method:line ].
                    callerText.append(tag).append("[ ")
                            .append(Thread.currentThread().getName()).append(": ")
                            .append(el.getFileName()).append(":")
                            .append(el.getClassName()).append(":")
                            .append(el.getMethodName())
                            .append(":").append(el.getLineNumber())
                            .append(" ]");
                    return callerText.toString();
                }
            }
        }

        // Null when no frame qualifies; callers then log only the message.
        return null;
    }

    public void info(Object obj) {
        if (enabled) {
            String info = callerInfo();
            if (info != null) {
                // When caller text exists, a null obj prints as "null"; the fallback branch calls
                // obj.toString() and so needs a non-null obj.
                printChunks(Log.INFO, info + " - " + obj);
            } else {
                printChunks(Log.INFO, obj.toString());
            }
        }
    }

    public void debug(Object obj) {
        if (enabled) {
            String info = callerInfo();
            if (info != null) {
                printChunks(Log.DEBUG, info + " - " + obj);
            } else {
                printChunks(Log.DEBUG, obj.toString());
            }
        }
    }

    public void verbose(Object obj) {
        if (enabled) {
            String info = callerInfo();
            if (info != null) {
                printChunks(Log.VERBOSE, info + " - " + obj);
            } else {
                printChunks(Log.VERBOSE, obj.toString());
            }
        }
    }

    public void error(Object obj) {
        if (enabled) {
            String info = callerInfo();
            if (info != null) {
                printChunks(Log.ERROR, info + " - " + obj);
            } else {
                printChunks(Log.ERROR, obj.toString());
            }
        }
    }

    public void printChunks(int priority, String chunks){
        String toPrint;
        int current=0;
        // After trimming, an empty or whitespace-only message runs the loop zero times and logs
        // nothing; each slice is trimmed again before printing.
        chunks = chunks.trim();
        while(current < chunks.length()){
            if(chunks.length()<=current+maxChunkLength){
                toPrint = chunks.substring(current);
            }else{
                toPrint = chunks.substring(current,current+maxChunkLength);
            }
            current+=maxChunkLength;

            switch (priority) {
                case Log.INFO:
                    Log.i("TCast", toPrint.trim());
                    break;
                case Log.DEBUG:
                    Log.d("TCast", toPrint.trim());
                    break;
                case Log.VERBOSE:
                    Log.v("TCast", toPrint.trim());
                    break;
                case Log.ERROR:
                    Log.e("TCast", toPrint.trim());
                    break;
                case Log.WARN:
                    Log.w("TCast", toPrint.trim());
                    break;
                // Any priority besides the five handled levels is logged at error level.
                default:
                    Log.e("TCast", toPrint.trim());
                    break;
            }
        }
    }
}
