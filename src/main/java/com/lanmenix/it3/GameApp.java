/*
 * Application that gets multidex support from its base class and forwards the app's background and
 * foreground transitions, as detected by a lifecycle handler, to the native bridge.
 */
package com.lanmenix.it3;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.util.NativeAppBridge;

public class GameApp extends MultiDexApplication implements GameAppLifeCycleHandler.AppLifeCycleCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        // One handler instance receives both activity lifecycle and component callbacks.
        GameAppLifeCycleHandler handler = new GameAppLifeCycleHandler(this);
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
        NativeAppBridge.init(this);
    }

    @Override
    public void onAppBackground() {
        Log.d("[GameApp]", "onAppDidEnterBackground");
        NativeAppBridge.onAppDidEnterBackground();
    }

    @Override
    public void onAppForeground() {
        Log.d("[GameApp]", "onAppWillEnterForeground");
        NativeAppBridge.onAppDidEnterForeground();
    }
}
