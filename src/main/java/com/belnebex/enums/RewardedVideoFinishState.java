package com.belnebex.enums;

/**
 * How a rewarded video ended
 */
public enum RewardedVideoFinishState {
    COMPLETED,
    SKIPPED
}
