package com.belnebex.core;

import android.content.Context;

/**
 * Holds the application context. Null until BelneBex is started.
 */
public class Controller {

    private static Context appContext = null;

    private Controller() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
