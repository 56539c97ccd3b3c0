/*
 * Singleton that calls MobileAds.initialize once per process and routes activity pause, resume and
 * destroy to the AdMob rewarded video module. It also builds the ad requests.
 */
package com.belnebex.mediation.admob;

import android.content.Context;

import com.belnebex.core.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the AdMob SDK once and forwards the activity lifecycle to the AdMob module.
 */
public class AdmobProvider {

    private static final String TAG = "Mediation.Admob.Provider";

    private static AdmobProvider sInstance = null;

    public synchronized static AdmobProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobProvider();
        }
        return sInstance;
    }

    private boolean initialized = false;

    private AdmobProvider() {
    }

    public void init(Context appContext) {
        if (initialized) {
            return;
        }
        try {
            MobileAds.initialize(appContext);
            // Set only after initialize returns, so an exception leaves the flag false and the
            // next init call tries again.
            initialized = true;
        } catch (Exception e) {
            Logger.exception(TAG, "init", e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AdRequest getAdRequest() {
        // A fresh request on each call, with no targeting or extras added.
        return new AdRequest.Builder().build();
    }

    public void onActivityResume() {
        AdmobModuleRewardedVideo.getInstance().onActivityResume();
    }

    public void onActivityPause() {
        AdmobModuleRewardedVideo.getInstance().onActivityPause();
    }

    public void onActivityDestroy() {
        AdmobModuleRewardedVideo.getInstance().onActivityDestroy();
    }
}
