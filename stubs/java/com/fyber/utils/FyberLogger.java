// Stand-in for the Fyber SDK's logger switch: does nothing.
package com.fyber.utils;

public class FyberLogger {
    public static boolean enableLogging(boolean enable) {
        return enable;
    }
}
