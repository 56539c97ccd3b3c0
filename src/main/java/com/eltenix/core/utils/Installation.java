package com.eltenix.core.utils;

import android.content.Context;

import java.io.File;

public class Installation {
    private static final String INSTALLATION = "ElteNixInstallation";

    /**
     * True only on the first call after the app was installed (or its data cleared): the call
     * leaves a marker file in the app's private storage.
     */
    public static synchronized boolean isNewInstall(Context context) {
        try {
            File marker = context.getFileStreamPath(INSTALLATION);
            return !marker.exists() && marker.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
