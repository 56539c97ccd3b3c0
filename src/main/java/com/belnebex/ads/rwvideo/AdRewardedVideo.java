package com.belnebex.ads.rwvideo;

import com.belnebex.core.Logger;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.mediation.admob.AdmobModuleRewardedVideo;

/**
 * Rewarded video through the mediation's module
 */
public class AdRewardedVideo {

    private static final String TAG = "AdRewardedVideo";

    private AdRewardedVideo() {
    }

    private static MediationModuleRewardedVideo getModule() {
        return AdmobModuleRewardedVideo.getInstance();
    }

    /**
     * Returns true if a video can be played now. When not, a load is started, so asking again
     * later may find one ready.
     */
    public static boolean isReady() {
        try {
            MediationModuleRewardedVideo module = getModule();
            if (module.isReadyAd()) {
                return true;
            }
            module.precacheAd();
        } catch (Exception e) {
            Logger.exception(TAG, "isReady", e);
        }
        return false;
    }

    /**
     * Plays the ready video. Returns true if it started; the listener then gets its close.
     */
    public static boolean playVideo(AdRewardedVideoListener listener) {
        try {
            if (!getModule().isReadyAd()) {
                return false;
            }
            MediationEventsGate.getInstance().setRewardedVideoListener(listener);
            if (getModule().playAd()) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "playVideo", e);
        }
        MediationEventsGate.getInstance().setRewardedVideoListener(null);
        return false;
    }
}
