// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: a placeholder ad that always loads and, when shown,
// reports opened, then rewarded (amount 1) and closed. Callbacks arrive on the main thread; no ad server is reached.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * Test hooks, each used once: an error code the next load fails with instead of loading (-1 = none), and a show
     * that the user closes before the reward.
     */
    public static int nextLoadError = -1;
    public static boolean nextShowSkipped = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final int error = nextLoadError;
        nextLoadError = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error >= 0) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(error);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean skipped = nextShowSkipped;
        nextShowSkipped = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (!skipped) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }

                        @Override
                        public String getType() {
                            return "reward";
                        }
                    });
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
