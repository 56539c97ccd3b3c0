package com.util;

import android.content.Context;

public class NativeAppBridge {
    /**
     * Must run before any other native method here, because those methods only link once the
     * library is loaded.
     */
    static public void init(Context context) {
        //note,we load library, run JNI_OnLoad，init library
        System.loadLibrary("NativeAppBridge");

        nativeSetContext(context);
    }

    private native static void nativeSetContext(Context context);

    /**
     * Foreground and background notices are forwarded straight to the native library.
     */
    native static public void onAppDidEnterForeground();

    native static public void onAppDidEnterBackground();

}
