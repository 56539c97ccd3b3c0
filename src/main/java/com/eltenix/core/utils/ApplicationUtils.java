package com.eltenix.core.utils;

import android.content.Context;

public class ApplicationUtils {

    /**
     * The app's versionName, or null when the package manager cannot tell it.
     */
    public static String getApplicationVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
