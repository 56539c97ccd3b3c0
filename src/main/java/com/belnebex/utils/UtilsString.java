/*
 * String checks; only null and zero length count as empty.
 */
package com.belnebex.utils;

public class UtilsString {

    private UtilsString() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
