package com.belnebex.ads.rwvideo;

import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;

public interface AdRewardedVideoListener {
    /**
     * Called once when the played video closes, with the reward amount and currency (0 and "" when
     * not completed)
     */
    void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardAmount, String rewardCurrency);
}
