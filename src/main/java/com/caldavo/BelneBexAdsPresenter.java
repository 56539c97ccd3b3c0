/*
 * Drives rewarded video through the BelneBex SDK and never offers banners. A repeating timer asks
 * AdRewardedVideo.isReady on the UI thread while no video is available or playing. playVideoAd
 * launches through AdRewardedVideo.playVideo, and the close listener maps the finish state to
 * delegate calls. After launch, a 3-second watch and the resume check catch a video that never
 * covered the activity or never reported closing. Both state flags are static, so any instances
 * share them.
 */
package com.caldavo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belnebex.BelneBex;
import com.belnebex.ads.rwvideo.AdRewardedVideo;
import com.belnebex.ads.rwvideo.AdRewardedVideoListener;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;

import java.util.Timer;
import java.util.TimerTask;

public class BelneBexAdsPresenter implements AdsPresenter {
    
    private static final String LOGTAG = "[BelneBexAdsHelper]";
    
    private static final String APPID = "YOUR_BELNEBEX_APP_ID";
    private static final String SECURE_TOKEN = "YOUR_BELNEBEX_SECURE_TOKEN";
    
    /**
     * Both flags are static. videoAdAvailable is set by the poll and cleared on play or
     * interruption. videoAdActive runs from a successful playVideo until the close listener or an
     * interruption.
     */
    private static boolean videoAdAvailable = false;
    private static boolean videoAdActive = false;
    
    private AdsPresenterDelegate presenterDelegate = null;
    private Timer videoAdRequestTimer = null;
    private Timer videoAdTrackingTimer = null;
    
    /**
     * The first tick comes after 1 s and then every 5 s. The early return stops a repeated
     * onActivityCreated from starting a second timer. The flag check runs on the timer thread,
     * while the SDK readiness call is posted to the UI thread.
     */
    private void scheduleVideoAdRequests() {
        if(videoAdRequestTimer != null)
            return;
        
        videoAdRequestTimer = new Timer();
        videoAdRequestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!videoAdAvailable && !videoAdActive && presenterDelegate != null) {
                    presenterDelegate.performOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAdAvailable = AdRewardedVideo.isReady();
                        }
                    });
                }
            }
        }, 1000, 5000);
    }
    /**
     * Nulling the field lets a later onActivityCreated start a fresh timer.
     */
    private void unscheduleVideoAdRequests() {
        if(videoAdRequestTimer != null) {
            videoAdRequestTimer.cancel();
            videoAdRequestTimer = null;
        }
    }
    
    private void onVideoAdLaunched() {
        if(presenterDelegate != null)
            presenterDelegate.onVideoOpened();
    
        // Treat the video as failed unless the activity gets paused shortly after launch
        videoAdTrackingTimer = new Timer();
        // Fires after 3 s unless onActivityPaused or the close listener cancels it first. The
        // interruption is handled on the UI thread, and only if the close has not come since.
        videoAdTrackingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                presenterDelegate.performOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(videoAdActive)
                            onVideoAdInterrupted();
                    }
                });
            }
        }, 3000);
    }
    /**
     * Clearing both flags restarts the poll on its next tick. The delegate hears open-failed and
     * then closed with skipped set, with no reward.
     */
    private void onVideoAdInterrupted() {
        videoAdAvailable = false;
        videoAdActive = false;
    
        if(presenterDelegate != null) {
            presenterDelegate.onVideoOpenFailed();
            presenterDelegate.onVideoClosed(true);
        }
    }
    
    @Override
    public void initWithDelegate(@NonNull Activity activity, @NonNull AdsPresenterDelegate presenterDelegate) {
        // The delegate is stored first; the poll timer checks it before each readiness request.
        this.presenterDelegate = presenterDelegate;
        
        BelneBex.setAppIdAndSecret(activity, APPID, SECURE_TOKEN, BelneBex.Orientation.PORTRAIT);
        BelneBex.setDebugLog(false);
    }
    
    @Override
    public void onActivityCreated(@NonNull Activity activity) {
        BelneBex.onCreate(activity);
        scheduleVideoAdRequests();
    }
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A pause soon after launch is taken as the video taking the screen, so the watch is
        // cancelled and will not report an interruption.
        BelneBex.onPause(activity);
    
        if(videoAdTrackingTimer != null) {
            videoAdTrackingTimer.cancel();
            videoAdTrackingTimer = null;
        }
    }
    
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        BelneBex.onResume(activity);
    
        // If the activity comes back while the video still counts as active, the close listener
        // has not fired, so the video is ended as interrupted.
        if(videoAdActive)
            onVideoAdInterrupted();
    }
    
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Polling stops before the SDK teardown and can be restarted by a later onActivityCreated.
        unscheduleVideoAdRequests();
        
        BelneBex.onDestroy(activity);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing by default
    }
    
    @Override
    public void playVideoAd() {
        // A second request while a video plays is ignored with no callback.
        if(videoAdActive)
            return;
    
        // Cleared before launch, so canPlayVideoAd answers false until the poll finds a new video.
        videoAdAvailable = false;
        // playVideo's return value decides whether the video counts as active. The listener below
        // sets the flag back to false when the video closes.
        videoAdActive = AdRewardedVideo.playVideo(new AdRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdClosed(final AdNetwork network, RewardedVideoFinishState finishState, final int rewardAmount, String rewardCurrency) {
                // Cancelling the watch here stops it from reporting an interruption after a normal
                // close.
                videoAdActive = false;
    
                if(videoAdTrackingTimer != null) {
                    videoAdTrackingTimer.cancel();
                    videoAdTrackingTimer = null;
                }
    
                // COMPLETED reports closed(false) and then the SDK's reward amount. SKIPPED
                // reports closed(true) with no reward. Any other state reports closed(false) and
                // then a reward error. Closed always comes before the reward result.
                if(finishState == RewardedVideoFinishState.COMPLETED) {
                    Log.d(LOGTAG, "RwVideo SUCCESS completed! Do User Reward!");
                    if(presenterDelegate != null) {
                        presenterDelegate.onVideoClosed(false);
    
                        presenterDelegate.onVideoAdRewardReceived(rewardAmount);
                    }
                } else if(finishState == RewardedVideoFinishState.SKIPPED) {
                    Log.d(LOGTAG, "Video ad skipped. No rewards!");
                    if(presenterDelegate != null)
                        presenterDelegate.onVideoClosed(true);
                } else {
                    Log.d(LOGTAG, "Video ad reward error");
                    if(presenterDelegate != null) {
                        presenterDelegate.onVideoClosed(false);
    
                        presenterDelegate.onVideoAdRewardError();
                    }
                }
            }
        });
    
        // A successful launch reports opened and starts the watch. A failed launch reports only
        // open-failed, with no closed event.
        if(videoAdActive)
            onVideoAdLaunched();
        else if(presenterDelegate != null)
            presenterDelegate.onVideoOpenFailed();
    }
    @Override
    public boolean canPlayVideoAd() {
        // Both conditions are needed: no video playing, and the poll has seen a ready one.
        return (!videoAdActive && videoAdAvailable);
    }
    
    @Override
    public void showBanner() {
        //do nothing by default
    }
    @Override
    public boolean canShowBanner() {
        // Because this is always false, AdsManager never picks this presenter for banners.
        return false;
    }
}
