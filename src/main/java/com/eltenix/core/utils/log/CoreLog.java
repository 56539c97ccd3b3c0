package com.eltenix.core.utils.log;

import android.util.Log;

import com.eltenix.core.Config;

/**
 * Writes SDK messages through android.util.Log when their priority reaches the level set with
 * setLogLevel (info until then). Debug messages are written only in developer builds. Never throws.
 */
public class CoreLog {
    private static volatile int minPriority = Log.INFO;

    public static void setLogLevel(LogLevel level) {
        if (level != null) minPriority = level.getPriority();
    }

    public static void d(String tag, String msg) {
        if (Config.DEVELOP_LOG_ACTIVE) write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        if (priority < minPriority) return;
        try {
            String text = String.valueOf(msg);
            if (t != null) text += "\n" + Log.getStackTraceString(t);
            Log.println(priority, String.valueOf(tag), text);
        } catch (Exception ignored) {
        }
    }
}
