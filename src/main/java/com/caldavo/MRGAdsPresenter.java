/*
 * Serves rewarded video and a static ad through MRGService, one MRGSAdvert per kind. Each advert
 * is wrapped in an AdRequester that polls every 5 s on the UI thread, starting loads and tracking
 * whether content can be shown. playVideoAd and showBanner attach a show delegate, show the
 * content, and turn its finish callback into delegate events. The static adActive flag is shared
 * by both kinds, so only one ad shows at a time. Video also gets a 3-second launch watch and a
 * resume check like the other presenter.
 */
package com.caldavo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGService;
import ru.mail.mrgservice.advertising.MRGSAdvert;

public class MRGAdsPresenter implements AdsPresenter, MRGSServerData.MRGSServerDataDelegate {
    
    private static final String LOGTAG = "[MRGAdsPresenter]";
    
    private static final String APPID = "YOUR_MRGS_APP_ID";
    private static final String SECRET = "YOUR_MRGS_SECRET";
    
    /**
     * Static and shared by both ad kinds. It is set by playVideoAd or showBanner and cleared when
     * that ad finishes or is interrupted, so each kind blocks the other.
     */
    private static boolean adActive = false;
    /**
     * True only while a video is shown, so that a resume during a banner does not end it as an
     * interrupted video.
     */
    private boolean videoAdActive = false;
    
    /**
     * Static, so a later initWithDelegate on another instance replaces these. They are created
     * only when MRGService returned an advert.
     */
    private static AdRequester videoAdRequester;
    private static AdRequester staticAdRequester;
    private MRGSAdvert staticAd = null;
    private MRGSAdvert videoAd = null;
    private AdsPresenterDelegate presenterDelegate = null;
    private Timer videoAdTrackingTimer = null;
    
    /**
     * Tracks load state for one advert. adRequested is true from loadContent until either load
     * callback. canShowAd is what the advert reported after loading, and it is cleared after a
     * show.
     */
    class AdRequester implements MRGSAdvert.LoadDelegate {
        private final MRGSAdvert advert;
        private final AdsPresenterDelegate presenterDelegate;
        
        private boolean canShowAd = false;
        private boolean adLoaded = false;
        private boolean adRequested = false;
        private Timer adRequestTimer = null;
    
        AdRequester(@NonNull MRGSAdvert advert, @NonNull AdsPresenterDelegate presenterDelegate) {
            this.advert = advert;
            this.presenterDelegate = presenterDelegate;
        }
        
        /**
         * The pending flag is cleared so the poll can request again, and the advert decides
         * whether its content is showable.
         */
        @Override
        public void onAdvertisingLoaded() {
            adRequested = false;
            canShowAd = advert.canShowContent();
        }
    
        @Override
        public void onAdvertisingLoadingError() {
            // Clearing the pending flag lets the next poll tick retry the load.
            adRequested = false;
            canShowAd = false;
        }
    
        /**
         * This requester is registered as load delegate before the load starts, so the result
         * reaches onAdvertisingLoaded or onAdvertisingLoadingError.
         */
        private void loadContent() {
            adRequested = true;
            advert.setLoadDelegate(this);
            advert.loadContent();
        }
    
        /**
         * Called after a show finishes or is interrupted. The next poll tick then finds canShowAd
         * false and starts a new load.
         */
        private void setAdUnavailable() {
            canShowAd = false;
        }
        private boolean isAdAvailable() {
            return canShowAd;
        }
    
        /**
         * The first tick comes after 1 s and then every 5 s. A tick returns on the timer thread
         * while an ad is showable, so a ready ad is not reloaded. The rest runs on the UI thread.
         */
        private void scheduleAdRequests() {
            if(adRequestTimer != null)
                return;
    
            adRequestTimer = new Timer();
            adRequestTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(canShowAd)
                        return;
                
                    presenterDelegate.performOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // While adLoaded is false, availability is cleared and a load starts
                            // unless one is already pending. Otherwise availability is refreshed
                            // from the advert.
                            if(!adLoaded) {
                                canShowAd = false;
                    
                                if(!adRequested)
                                    loadContent();
                            } else {
                                canShowAd = advert.canShowContent();
                            }
                        }
                    });
                }
            }, 1000, 5000);
        }
    
        /**
         * Nulling the field lets a later scheduleAdRequests start again.
         */
        private void unscheduleAdRequests() {
            if(adRequestTimer != null) {
                adRequestTimer.cancel();
                adRequestTimer = null;
            }
        }
    }
    
    private void onVideoAdLaunched() {
        if(presenterDelegate != null)
            presenterDelegate.onVideoOpened();
        
        // Treat the video as failed unless the activity gets paused shortly after launch
        videoAdTrackingTimer = new Timer();
        // Fires after 3 s unless onActivityPaused or the finish delegate cancels it first. The
        // interruption is handled on the UI thread, and only if the finish has not come since.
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
     * Video availability and both active flags are cleared, so the poll reloads and the static ad
     * is unblocked. The delegate hears open-failed and then closed with skipped set.
     */
    private void onVideoAdInterrupted() {
        videoAdRequester.setAdUnavailable();
        adActive = false;
        videoAdActive = false;
        
        if(presenterDelegate != null) {
            presenterDelegate.onVideoOpenFailed();
            presenterDelegate.onVideoClosed(true);
        }
    }
    
    @Override
    public void initWithDelegate(@NonNull Activity activity, @NonNull AdsPresenterDelegate presenterDelegate) {
        this.presenterDelegate = presenterDelegate;
        
        // The service is started before instance() is used below. If instance() throws the
        // not-initialized exception, that advert stays null and no requester is made.
        MRGService.service(activity, this, APPID, SECRET);
    
        try {
            staticAd = MRGService.instance().getMRGSAdvertising();
        } catch(MRGService.MRGServiceNotInitializedException e) {
            staticAd = null;
        }
        // Without a requester, canShowBanner returns false, so AdsManager never calls showBanner
        // here.
        if(staticAd != null) {
            staticAdRequester = new AdRequester(staticAd, this.presenterDelegate);
        }
        
        try {
            videoAd = MRGService.instance().createMRGSAdvertising(true);
        } catch(MRGService.MRGServiceNotInitializedException e) {
            videoAd = null;
        }
        if(videoAd != null) {
            videoAdRequester = new AdRequester(videoAd, this.presenterDelegate);
        }
    }
    
    @Override
    public void onActivityCreated(@NonNull Activity activity) {
        // Only requesters that were created are scheduled; scheduling twice is ignored by the
        // requester.
        if(videoAdRequester != null)
            videoAdRequester.scheduleAdRequests();
        
        if(staticAdRequester != null)
            staticAdRequester.scheduleAdRequests();
        
        MRGService.instance().onStart(activity);
    }
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A pause shortly after launch cancels the watch, because the video is taken to have
        // covered the activity.
        if(videoAdTrackingTimer != null) {
            videoAdTrackingTimer.cancel();
            videoAdTrackingTimer = null;
        }
    }
    
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // A video still active on resume means the finish delegate never fired, so the video
        // counts as interrupted.
        if(videoAdActive)
            onVideoAdInterrupted();
    }
    
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The service is stopped before polling is cancelled. A later onActivityCreated
        // reschedules both requesters.
        MRGService.instance().onStop(activity);
    
        if(videoAdRequester != null)
            videoAdRequester.unscheduleAdRequests();
    
        if(staticAdRequester != null)
            staticAdRequester.unscheduleAdRequests();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing by default
    }
    
    @Override
    public void playVideoAd() {
        // Returns silently while any ad, video or static, is showing.
        if(adActive)
            return;
    
        // The flags are set and opened is reported before showContent, so the watch is running
        // when the video starts.
        adActive = true;
        videoAdActive = true;
        
        onVideoAdLaunched();
    
        // Skipped reports closed(true). Otherwise it reports closed(false) and then a fixed reward
        // of 1. The flags are cleared, the ad is marked unavailable so the poll reloads it, and
        // the watch is cancelled.
        videoAd.setShowDelegate(new MRGSAdvert.ShowDelegate() {
            @Override
            public void onAdvertisingFinished(boolean skipped) {
                if(presenterDelegate != null) {
                    if(skipped)
                        presenterDelegate.onVideoClosed(true);
                    else {
                        presenterDelegate.onVideoClosed(false);
    
                        presenterDelegate.onVideoAdRewardReceived(1);
                    }
                }
    
                adActive = false;
                videoAdActive = false;
                videoAdRequester.setAdUnavailable();
                
                if(videoAdTrackingTimer != null) {
                    videoAdTrackingTimer.cancel();
                    videoAdTrackingTimer = null;
                }
            }
        });
    
        videoAd.showContent();
    }
    
    @Override
    public boolean canPlayVideoAd() {
        if(videoAdRequester == null)
            return false;
        
        // False while any ad is showing, even when a video is loaded and showable.
        return (!adActive && videoAdRequester.isAdAvailable());
    }
    
    @Override
    public void showBanner() {
        // Blocked by a showing video or banner. Only adActive is set, so a resume during the
        // banner does not end it.
        if(adActive)
            return;
    
        adActive = true;
    
        staticAd.setShowDelegate(new MRGSAdvert.ShowDelegate() {
            // Every finish reports hidden, whatever the skipped value, then marks the static ad
            // unavailable and unblocks video.
            @Override
            public void onAdvertisingFinished(boolean skipped) {
                if(presenterDelegate != null)
                    presenterDelegate.onBannerHidden();
    
                staticAdRequester.setAdUnavailable();
                adActive = false;
            }
        });
    
        staticAd.showContent();
        
        // Shown is reported as soon as showContent returns, without waiting for any callback from
        // the advert.
        if(presenterDelegate != null)
            presenterDelegate.onBannerShown();
    }
    
    @Override
    public boolean canShowBanner() {
        if(staticAdRequester == null)
            return false;
    
        // Availability comes from the requester's last poll or load callback, and the shared flag
        // must be clear.
        return (!adActive && staticAdRequester.isAdAvailable());
    }
    
    
    /**
     * Required by MRGSServerDataDelegate; server data and promo banner results are ignored.
     */
    @Override
    public void loadServerDataDidFinished(MRGSMap mrgsMap) {
        //do nothing by default
    }
    @Override
    public void loadPromoBannersDidFinished(MRGSMap mrgsMap) {
        //do nothing by default
    }
}
