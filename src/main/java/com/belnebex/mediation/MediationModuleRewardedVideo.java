package com.belnebex.mediation;

/**
 * One ad network's rewarded video
 */
public interface MediationModuleRewardedVideo {
    void precacheAd();

    boolean isReadyAd();

    boolean playAd();

    void destroyAd();
}
