package com.belnebex.enums;

/**
 * Ad networks the mediation can play
 */
public enum AdNetwork {
    ADMOB
}
