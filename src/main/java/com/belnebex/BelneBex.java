/*
 * Static entry points a host game calls from its activity lifecycle. setAppIdAndSecret and
 * onCreate both store the application context in Controller and initialize AdmobProvider; onCreate
 * then asks the AdMob rewarded video module to precache. Pause, resume and destroy are forwarded
 * through AdmobProvider to that module. Every call catches any exception and logs it through
 * Logger, so a failure only ends that call.
 */
package com.belnebex;

import android.app.Activity;

import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.mediation.admob.AdmobModuleRewardedVideo;
import com.belnebex.mediation.admob.AdmobProvider;

/**
 * Entry point of the mediation. No call throws.
 */
public class BelneBex {

    private static final String TAG = "BelneBex";

    public enum Orientation {
        PORTRAIT
    }

    private BelneBex() {
    }

    /**
     * Keeps the application context and starts the ad network. The ad unit ids come from Cfg.
     */
    public static void setAppIdAndSecret(Activity activity, String appId, String secret, Orientation orientation) {
        try {
            // appId and orientation are only logged, and secret is not used at all; nothing here
            // passes them to the ad network.
            Logger.debug(TAG, "setAppIdAndSecret", appId + " " + orientation);
            start(activity);
        } catch (Exception e) {
            Logger.exception(TAG, "setAppIdAndSecret", e);
        }
    }

    public static void setDebugLog(boolean enabled) {
        Logger.setDebugLog(enabled);
    }

    /**
     * Starts caching the first video.
     */
    public static void onCreate(Activity activity) {
        try {
            start(activity);
            // start runs first, so Controller holds a context and the SDK initialization has been
            // attempted before the module begins loading.
            AdmobModuleRewardedVideo.getInstance().precacheAd();
        } catch (Exception e) {
            Logger.exception(TAG, "onCreate", e);
        }
    }

    public static void onPause(Activity activity) {
        try {
            AdmobProvider.getInstance().onActivityPause();
        } catch (Exception e) {
            Logger.exception(TAG, "onPause", e);
        }
    }

    public static void onResume(Activity activity) {
        try {
            AdmobProvider.getInstance().onActivityResume();
        } catch (Exception e) {
            Logger.exception(TAG, "onResume", e);
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            AdmobProvider.getInstance().onActivityDestroy();
        } catch (Exception e) {
            Logger.exception(TAG, "onDestroy", e);
        }
    }

    /**
     * May run twice, from setAppIdAndSecret and then onCreate; the context is overwritten with the
     * same application context, and init returns at once after its first success.
     */
    private static void start(Activity activity) {
        Controller.setAppContext(activity.getApplicationContext());
        AdmobProvider.getInstance().init(Controller.getAppContext());
    }
}
