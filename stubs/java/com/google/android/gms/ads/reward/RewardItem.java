// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a placeholder ad grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();

    String getType();
}
