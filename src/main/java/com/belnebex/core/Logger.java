package com.belnebex.core;

import android.util.Log;

/**
 * Debug messages are written only while the debug log is on; exceptions always are.
 */
public class Logger {

    private static final String PREFIX = "BelneBex.";

    private static boolean debugLog = false;

    private Logger() {
    }

    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public static void debug(String tag, String method, String msg) {
        if (debugLog) {
            Log.d(PREFIX + tag, method + ": " + msg);
        }
    }

    public static void exception(String tag, String method, Exception e) {
        Log.e(PREFIX + tag, method, e);
    }
}
