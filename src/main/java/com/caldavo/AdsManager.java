/*
 * Keeps one shared manager that forwards activity lifecycle events to a fixed, ordered list of ad
 * presenters, BelneBex first and then MRG. Native code reaches it through the static native* entry
 * points, and presenter events come back to native code as jni* calls run on the UI thread.
 * nativeCanPlayVideoAd and nativeCanShowBanner pick the first ready presenter in list order and
 * remember it. nativePlayVideoAd and nativeShowBanner then use that remembered presenter, so a
 * can-call has to come first. Work posted while no activity is held is dropped, and this is also
 * how native callbacks are delivered.
 */
package com.caldavo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdsManager implements AdsPresenterDelegate {
    
    /**
     * Created on the first getInstance call and never reset, so every native entry point shares
     * this object.
     */
    private static AdsManager instance = null;
    
    /**
     * List order is priority order: the can-methods scan from the front and stop at the first
     * presenter that answers true.
     */
    private ArrayList<AdsPresenter> adsPresentersList = new ArrayList<>();
    /**
     * Written only by canPlayVideoAd and read by playVideoAd. It stays null when no presenter was
     * ready at the last check.
     */
    private AdsPresenter readyVideoAdPresenter = null;
    private AdsPresenter readyStaticAdPresenter = null;
    /**
     * Starts out empty, so performOnUIThread drops runnables until onActivityCreated stores an
     * activity. A weak reference lets the activity be collected after it is destroyed.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(null);
    
    private AdsManager() {
    }
    
    /**
     * On the first call the two presenters are added in priority order. Later calls return the
     * same object and add nothing.
     */
    public static AdsManager getInstance() {
        if(instance == null) {
            instance = new AdsManager();
            
            instance.adsPresentersList.add(new BelneBexAdsPresenter());
            instance.adsPresentersList.add(new MRGAdsPresenter());
        }
        
        return instance;
    }
    
    
    /**
     * Each presenter gets this manager as its delegate here. The BelneBex poll does nothing
     * without a delegate, and MRG requesters exist only after this call, so init must run before
     * onActivityCreated.
     */
    public void init(@NonNull Activity activity) {
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.initWithDelegate(activity, this);
    }
    
    //region Activity callbacks
    
    public void onActivityCreated(Activity activity) {
        // The activity is stored before forwarding, so UI-thread work that presenters post during
        // onActivityCreated is not dropped.
        activityWeakReference = new WeakReference<Activity>(activity);
        
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.onActivityCreated(activity);
    }
    
    public void onActivityDestroyed(Activity activity) {
        // After clearing, performOnUIThread discards runnables, including timer-posted presenter
        // work and pending native callbacks.
        activityWeakReference.clear();
    
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.onActivityDestroyed(activity);
    }
    
    public void onActivityPaused(Activity activity) {
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.onActivityPaused(activity);
    }
    
    public void onActivityResumed(Activity activity) {
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.onActivityResumed(activity);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(AdsPresenter adsPresenter : adsPresentersList)
            adsPresenter.onActivityResult(requestCode, resultCode, data);
    }
    
    //endregion
    
    //region AdsPresenterDelegate methods
    
    @Override
    public void onVideoAdRewardReceived(final int rewardAmount) {
        // Each delegate callback wraps its jni call in a runnable for the UI thread. When no
        // activity is held the event is lost and native code never hears of it.
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnVideoRewardReceived(rewardAmount);
            }
        });
    }
    
    @Override
    public void onVideoAdRewardError() {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnVideoRewardError();
            }
        });
    }
    
    @Override
    public void onVideoOpened() {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnVideoOpened();
            }
        });
    }
    
    @Override
    public void onVideoOpenFailed() {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnVideoOpenFailed();
            }
        });
    }
    
    @Override
    public void onVideoClosed(final boolean videoAdSkipped) {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnVideoClosed(videoAdSkipped);
            }
        });
    }
    
    @Override
    public void onBannerShown() {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnStaticBannerShown();
            }
        });
    }
    
    @Override
    public void onBannerHidden() {
        performOnNativeThread(new Runnable() {
            @Override
            public void run() {
                jniOnStaticBannerHidden();
            }
        });
    }
    
    //endregion
    
    //region Thread related methods
    
    private void performOnNativeThread(Runnable runnable) {
        // Native callbacks go through the same UI-thread route as presenter work, so they have the
        // same drop-when-no-activity behaviour.
        performOnUIThread(runnable);
    }
    
    @Override
    public void performOnUIThread(Runnable runnable) {
        // There is no fallback thread: a null activity means the runnable is never run.
        Activity activity = activityWeakReference.get();
        if(activity != null)
            activity.runOnUiThread(runnable);
    }
    
    //endregion
    
    //region Ad logic
    
    private void playVideoAd() {
        // Uses whichever presenter the last canPlayVideoAd chose, without asking it again. Nothing
        // happens if none was chosen.
        if(readyVideoAdPresenter != null)
            readyVideoAdPresenter.playVideoAd();
    }
    
    /**
     * The remembered choice is reset before the scan. If BelneBex has no video but MRG does, MRG
     * is remembered and true is returned. If neither has one, null is remembered and false is
     * returned.
     */
    private boolean canPlayVideoAd() {
        readyVideoAdPresenter = null;
    
        for(AdsPresenter adsPresenter : adsPresentersList) {
            if(adsPresenter.canPlayVideoAd()) {
                readyVideoAdPresenter = adsPresenter;
                break;
            }
        }
        
        return (readyVideoAdPresenter != null);
    }
    
    private void showStaticBanner() {
        if(readyStaticAdPresenter != null)
            readyStaticAdPresenter.showBanner();
    }
    
    /**
     * BelneBexAdsPresenter.canShowBanner always returns false, so with the current list only the
     * MRG presenter can be chosen here.
     */
    private boolean canShowStaticBanner() {
        readyStaticAdPresenter = null;
        
        for(AdsPresenter adsPresenter : adsPresentersList) {
            if(adsPresenter.canShowBanner()) {
                readyStaticAdPresenter = adsPresenter;
                break;
            }
        }
    
        return (readyStaticAdPresenter != null);
    }
    
    //endregion
    
    public static void nativePlayVideoAd() {
        // Returns right away and plays on the UI thread. If no activity is held, the request is
        // dropped and no callback follows.
        AdsManager
                .getInstance()
                .performOnUIThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                AdsManager
                                        .getInstance()
                                        .playVideoAd();
                            }
                        }
                );
    }
    /**
     * Runs on the caller's thread, not posted, and as a side effect replaces the presenter that
     * nativePlayVideoAd will use.
     */
    public static boolean nativeCanPlayVideoAd() {
        return AdsManager.getInstance().canPlayVideoAd();
    }
    
    public static void nativeShowBanner() {
        AdsManager
                .getInstance()
                .performOnUIThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                AdsManager
                                        .getInstance()
                                        .showStaticBanner();
                            }
                        }
                );
        
    }
    public static boolean nativeCanShowBanner() {
        return AdsManager.getInstance().canShowStaticBanner();
    }
    
    
    /**
     * Implemented on the native side. In this class each one is called only from a runnable posted
     * through performOnNativeThread.
     */
    public static native void jniOnVideoRewardReceived(int rewardAmount);
    public static native void jniOnVideoRewardError();
    
    public static native void jniOnVideoOpened();
    public static native void jniOnVideoOpenFailed();
    public static native void jniOnVideoClosed(boolean videoAdSkipped);
    
    public static native void jniOnStaticBannerShown();
    public static native void jniOnStaticBannerHidden();
}
