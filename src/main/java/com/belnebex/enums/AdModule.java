package com.belnebex.enums;

/**
 * Ad formats of a network module
 */
public enum AdModule {
    REWARDED_VIDEO
}
