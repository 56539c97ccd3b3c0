// Stand-in for the Play expansion downloader library's Helpers: builds the expansion file's name
// and path in the app's OBB directory and checks the file by its exact size. It has no string
// resources.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    /**
     * For example, main file version 26 gives "main.26.<package>.obb".
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * The same directory DefaultResourceWizard reads the file from.
     */
    public static String generateSaveFileName(Context c, String fileName) {
        return c.getObbDir() + File.separator + fileName;
    }

    /**
     * True only when the file is there with exactly fileSize bytes. The file is never deleted.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        return file.exists() && file.length() == fileSize;
    }

    /**
     * 0: no string resource, so the caller shows the state's name.
     */
    public static int getDownloaderStringResourceIDFromState(int state) {
        return 0;
    }
}
