/*
 * Defines one ad network for AdsManager, which forwards lifecycle events, asks canPlayVideoAd or
 * canShowBanner before playVideoAd or showBanner, and expects results back through the delegate
 * passed to initWithDelegate.
 */
package com.caldavo;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface AdsPresenter {
    void initWithDelegate(@NonNull Activity activity, @NonNull AdsPresenterDelegate presenterDelegate);
    
    void onActivityCreated(@NonNull Activity activity);
    void onActivityPaused(@NonNull Activity activity);
    void onActivityResumed(@NonNull Activity activity);
    void onActivityDestroyed(@NonNull Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    void playVideoAd();
    boolean canPlayVideoAd();
    
    void showBanner();
    boolean canShowBanner();
}
