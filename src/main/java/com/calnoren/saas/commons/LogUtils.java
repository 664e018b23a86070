/*
 * Prints messages to logcat, prefixed with the calling thread and the file and line of the first
 * stack frame outside this class, but only after setDebug(true); while the flag holds its default
 * false, every method does nothing. The static methods all forward to one shared instance. The
 * public static tag is the default tag both here and in Log's single-argument methods.
 */
package com.calnoren.saas.commons;

/**
 * 应用程序Log工具类,用于管理应用程序的所有Log信息
 *
 */

class LogUtils {
    private static LogUtils instance = new LogUtils();
    private static boolean mDebug = false;
    public static String tag = "AppLog";

    private String getFunctionName() {
        // Walks the current stack, skipping native frames, Thread frames and this class's own
        // frames, and formats the first frame left. Because all skipped frames come before it,
        // sts[ignoreCount] is that frame. When called through Log, it is a frame in Log.java; if
        // every frame is skipped, the result is null.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        int ignoreCount = 0;
        for (StackTraceElement st : sts) {

            if (st.isNativeMethod()) {
                ignoreCount++;
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                ignoreCount++;
                continue;
            }
            if (st.getClassName().equals(this.getClass().getName())) {
                ignoreCount++;
                continue;
            }

            return getStackInfo(sts[ignoreCount]);

        }
        return null;
    }

    private String getStackInfo(StackTraceElement stackTraceElement) {
        // Produces text such as [main(1): Log.java:42], that is, thread name, thread id, file and
        // line.
        StringBuffer toStringBuffer = new StringBuffer("[").append(Thread.currentThread().getName())
                .append("(").append(Thread.currentThread().getId()).append("): ")
                .append(stackTraceElement.getFileName()).append(":")
                .append(stackTraceElement.getLineNumber()).append("]");
        return toStringBuffer.toString();
    }

    private String createMessage(String msg) {
        String message = getFunctionName() + " " + msg;
        return message;
    }

    private void info(String tag, String msg) {
        if (mDebug) {
            String message = createMessage(msg);
            android.util.Log.i(tag, message);
        }
    }

    public static void i(String msg) {
        instance.info(tag, msg);
    }

    public static void i(String tag, String msg) {
        instance.info(tag, msg);
    }

    private void debug(String tag, String msg) {
        if (mDebug) {
            String message = createMessage(msg);
            android.util.Log.d(tag, message);
        }
    }

    public static void d(String msg) {
        instance.debug(tag, msg);

    }

    public static void d(String tag, String msg) {
        instance.debug(tag, msg);
    }

    private void error(String tag, String msg) {

        if (mDebug) {
            String message = createMessage(msg);
            android.util.Log.e(tag, message);
        }

    }

    public static void e(String msg) {
        instance.error(tag, msg);
    }


    public static void e(String tag, String msg) {
        instance.error(tag, msg);
    }

    /**
     * Prefixes the exception with the caller info when found, then lists each stack frame as [
     * file:line ] on its own CRLF-ended line, all under the default tag.
     */
    public void error(Exception ex) {
        if (mDebug) {
            StringBuilder sb = new StringBuilder();
            String name = getFunctionName();
            StackTraceElement[] sts = ex.getStackTrace();

            if (name != null) {
                sb.append(name + " - " + ex + "\r\n");
            } else {
                sb.append(ex + "\r\n");
            }
            if (sts != null && sts.length > 0) {
                for (StackTraceElement st : sts) {
                    if (st != null) {
                        sb.append("[ " + st.getFileName() + ":" + st.getLineNumber() + " ]\r\n");
                    }
                }
            }
            android.util.Log.e(tag, sb.toString());
        }
    }

    public static void e(Exception ex) {
        instance.error(ex);
    }

    private void warn(String msg) {
        if (mDebug) {
            String message = createMessage(msg);
            android.util.Log.w(tag, message);
        }
    }

    public static void w(String msg) {
        instance.warn(msg);
    }

    public static void w(Exception ex) {

        // A null exception is logged as the text "null" instead of throwing.
        instance.warn((ex != null) ? ex.toString() : "null");
    }

    public static void setDebug(boolean debug) {
        LogUtils.mDebug = debug;
    }
}
