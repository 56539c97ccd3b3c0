package com.belnebex.mediation.admob;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.mediation.MediationEventsGate;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.HlpSilent;
import com.belnebex.utils.UtilsString;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Singleton that turns the ad network's rewarded video callbacks into MediationEventsGate events.
 * It holds at most one cached ad at a time.
 */
public class AdmobModuleRewardedVideo implements MediationModuleRewardedVideo, RewardedVideoAdListener {

    /**
     * Log tag
     */
    private static final String TAG = "Mediation.Admob.RewardedVideo";

    /**
     * Current ad network
     */
    private final static AdNetwork adNetwork = AdNetwork.ADMOB;

    /**
     * Instance
     */
    private static AdmobModuleRewardedVideo sInstance = null;

    /**
     * Returns the shared instance
     */
    public synchronized static AdmobModuleRewardedVideo getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobModuleRewardedVideo();
        }
        return sInstance;
    }

    /**
     * Silent state helpers
     */
    private final HlpSilent hlpSilent = new HlpSilent();

    /**
     * Current ad instance
     */
    private RewardedVideoAd mCacheAdInstance = null;

    /**
     * Helper for getting reward
     */
    private RewardedVideoFinishState lastFinishState;
    /**
     * playAd resets these and onRewarded fills them. They are read when the ad closes, so a close
     * with no reward reports SKIPPED, amount 0 and an empty currency.
     */
    private int lastRewardAmount;
    private String lastRewardCurrency;

    /**
     * Private constructor
     */
    private AdmobModuleRewardedVideo() {
    }

    /**
     * Precache ad
     */
    @Override
    public void precacheAd() {
        if (!AdmobProvider.getInstance().isInitialized()) {
            return;
        }
        try {
            // A non-null instance means a load is pending or an ad is ready. No second load starts
            // until destroyAd clears the reference.
            if (mCacheAdInstance != null) {
                return;
            }
            if (isReadyAd()) {
                return;
            }
            if (Controller.getAppContext() == null) {
                return;
            }
            if (UtilsString.isNullOrEmpty(Cfg.Admob_rewardedVideoUnitId)) {
                return;
            }
            // fixAsSilent puts the module in silent state after a failed load, and no new load is
            // attempted while that state holds.
            if (hlpSilent.isSilent()) {
                Logger.debug(TAG, "precacheAd", "Ignore, because has silent-state");
                return;
            }
            mCacheAdInstance = MobileAds.getRewardedVideoAdInstance(Controller.getAppContext());
            // The listener is attached before loadAd so that load callbacks reach this object.
            mCacheAdInstance.setRewardedVideoAdListener(this);
            mCacheAdInstance.loadAd(Cfg.Admob_rewardedVideoUnitId, AdmobProvider.getInstance().getAdRequest());
            MediationEventsGate.getInstance().onRewardedVideoAdStartCache(adNetwork);
        } catch (Exception e) {
            Logger.exception(TAG, "precacheAd", e);
            // Clearing the reference on failure lets the next precacheAd call try again.
            mCacheAdInstance = null;
        }
    }

    /**
     * Returns true if ad is precached and ready for playing
     */
    @Override
    public boolean isReadyAd() {
        if (!AdmobProvider.getInstance().isInitialized()) {
            return false;
        }
        try {
            return mCacheAdInstance != null && mCacheAdInstance.isLoaded();
        } catch (Exception e) {
            Logger.exception(TAG, "isReadyAd", e);
            return false;
        }
    }

    /**
     * Play precached ad
     */
    @Override
    public boolean playAd() {
        if (!AdmobProvider.getInstance().isInitialized()) {
            return false;
        }
        try {
            if (!isReadyAd()) {
                return false;
            }
            // Reset before show so that values from an earlier play cannot leak into this close
            // event.
            lastFinishState = RewardedVideoFinishState.SKIPPED;
            lastRewardAmount = 0;
            lastRewardCurrency = "";
            mCacheAdInstance.show();
            return true;
        } catch (Exception e) {
            Logger.exception(TAG, "playAd", e);
            return false;
        }
    }

    /**
     * Destroy current ad
     */
    @Override
    public void destroyAd() {
        try {
            if (mCacheAdInstance == null) {
                return;
            }
            // Dropping the reference is what allows precacheAd to load a fresh ad.
            mCacheAdInstance = null;
        } catch (Exception e) {
            Logger.exception(TAG, "destroyAd", e);
        }
    }

    /**
     * onActivityResume
     */
    void onActivityResume() {
        if (!AdmobProvider.getInstance().isInitialized()) {
            return;
        }
        try {
            if (mCacheAdInstance == null) {
                return;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "onActivityResume", e);
        }
    }

    /**
     * onActivityPause
     */
    void onActivityPause() {
        if (!AdmobProvider.getInstance().isInitialized()) {
            return;
        }
        try {
            if (mCacheAdInstance == null) {
                return;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "onActivityPause", e);
        }
    }

    /**
     * onActivityDestroy
     */
    void onActivityDestroy() {
        // On activity destroy only the cached ad reference is dropped.
        destroyAd();
    }

    /**
     * RewardedVideoAdListener: Called when an ad is loaded successfully.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        MediationEventsGate.getInstance().onRewardedVideoAdLoaded(adNetwork);
    }

    /**
     * RewardedVideoAdListener: Called when an ad could not be loaded.
     *
     * @param errorCode error code reported by the ad network
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The silent state for this error code is recorded before the failure is forwarded. The
        // failed ad is dropped so that a load can start again once the silent state ends.
        hlpSilent.fixAsSilent(adNetwork, AdModule.REWARDED_VIDEO, errorCode);
        destroyAd();
        MediationEventsGate.getInstance().onRewardedVideoAdFailedToLoad(adNetwork, errorCode, "");
    }

    /**
     * RewardedVideoAdListener: Called when an ad is shown.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        MediationEventsGate.getInstance().onRewardedVideoAdOpened(adNetwork);
    }

    /**
     * RewardedVideoAdListener: Called when the ad is closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // The close is reported with the reward state gathered during playback, then the ad is
        // dropped so another can be cached.
        MediationEventsGate.getInstance().onRewardedVideoAdClosed(adNetwork, lastFinishState, lastRewardAmount, lastRewardCurrency);
        destroyAd();
    }

    /**
     * RewardedVideoAdListener: Called when an ad causes the user to leave the application. This method can be used to know when the user has clicked on an ad.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the application is reported as a click.
        MediationEventsGate.getInstance().onRewardedVideoAdClicked(adNetwork);
    }

    /**
     * RewardedVideoAdListener: Called when the user should be rewarded for interacting with the ad.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // COMPLETED is set before the item is read, so a failure while reading it still reports
        // completion, with amount 0 and an empty currency.
        lastFinishState = RewardedVideoFinishState.COMPLETED;
        try {
            lastRewardAmount = rewardItem.getAmount();
            lastRewardCurrency = rewardItem.getType();
        } catch (Exception e) {
            lastRewardAmount = 0;
            lastRewardCurrency = "";
            Logger.exception(TAG, "onRewarded", e);
        }
    }

    /**
     * RewardedVideoAdListener: Called when the video for the ad starts playing.
     */
    @Override
    public void onRewardedVideoStarted() {
        // void
    }

    /**
     * RewardedVideoAdListener: Called when the video for the ad stops playing.
     */
    @Override
    public void onRewardedVideoCompleted() {
        // void
    }
}
