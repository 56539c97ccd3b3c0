/*
 * Lets a presenter report video and banner events and run work on the UI thread.
 */
package com.caldavo;

public interface AdsPresenterDelegate {
    void performOnUIThread(Runnable runnable);
    
    void onVideoAdRewardReceived(int rewardAmount);
    void onVideoAdRewardError();
    
    void onVideoOpened();
    void onVideoOpenFailed();
    void onVideoClosed(boolean cancelled);
    
    void onBannerShown();
    void onBannerHidden();
}
