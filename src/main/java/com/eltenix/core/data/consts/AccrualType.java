package com.eltenix.core.data.consts;

/**
 * Earned currency is counted as earned on the level, purchased currency as bought.
 */
public enum AccrualType {
    Earned,
    Purchased
}
