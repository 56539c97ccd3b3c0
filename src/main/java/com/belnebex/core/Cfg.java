package com.belnebex.core;

/**
 * Ad unit ids. Empty or null means the unit is not configured and nothing is loaded for it.
 */
public class Cfg {

    public static String Admob_rewardedVideoUnitId = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";

    private Cfg() {
    }
}
