/*
 * Singleton to which the ad modules report rewarded video events. Every event except the close is
 * only written to the debug log. AdRewardedVideo.playVideo stores the caller's listener here just
 * before playAd. The first close consumes that listener, so each played video produces at most one
 * callback.
 */
package com.belnebex.mediation;

import com.belnebex.ads.rwvideo.AdRewardedVideoListener;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;

/**
 * Receives the modules' rewarded video events and passes the close to the listener of the video
 * being played.
 */
public class MediationEventsGate {

    private static final String TAG = "MediationEventsGate";

    private static MediationEventsGate sInstance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static MediationEventsGate getInstance() {
        if (sInstance == null) {
            sInstance = new MediationEventsGate();
        }
        return sInstance;
    }

    /**
     * A single slot: setting a new listener replaces any that has not yet been notified, and null
     * means no caller is waiting.
     */
    private AdRewardedVideoListener rewardedVideoListener = null;

    private MediationEventsGate() {
    }

    /**
     * Listener of the video about to be played. It gets the next close.
     */
    public void setRewardedVideoListener(AdRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void onRewardedVideoAdStartCache(AdNetwork adNetwork) {
        Logger.debug(TAG, "onRewardedVideoAdStartCache", String.valueOf(adNetwork));
    }

    public void onRewardedVideoAdLoaded(AdNetwork adNetwork) {
        Logger.debug(TAG, "onRewardedVideoAdLoaded", String.valueOf(adNetwork));
    }

    public void onRewardedVideoAdFailedToLoad(AdNetwork adNetwork, int errorCode, String message) {
        Logger.debug(TAG, "onRewardedVideoAdFailedToLoad", adNetwork + " " + errorCode + " " + message);
    }

    public void onRewardedVideoAdOpened(AdNetwork adNetwork) {
        Logger.debug(TAG, "onRewardedVideoAdOpened", String.valueOf(adNetwork));
    }

    public void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardAmount, String rewardCurrency) {
        Logger.debug(TAG, "onRewardedVideoAdClosed", adNetwork + " " + finishState + " " + rewardAmount + " " + rewardCurrency);
        // The listener is copied and cleared before it is called. A listener that starts another
        // video from inside its callback therefore keeps its newly set listener. A second close
        // for the same video finds null and is dropped.
        AdRewardedVideoListener listener = rewardedVideoListener;
        rewardedVideoListener = null;
        if (listener == null) {
            return;
        }
        // A listener's exception is logged here, so it does not propagate back into the module's
        // close callback.
        try {
            listener.onRewardedVideoAdClosed(adNetwork, finishState, rewardAmount, rewardCurrency);
        } catch (Exception e) {
            Logger.exception(TAG, "onRewardedVideoAdClosed", e);
        }
    }

    public void onRewardedVideoAdClicked(AdNetwork adNetwork) {
        Logger.debug(TAG, "onRewardedVideoAdClicked", String.valueOf(adNetwork));
    }
}
