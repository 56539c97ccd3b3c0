package com.eltenix.core.data.consts;

/**
 * A gender is stored in the player profile as its reason code.
 */
public enum Gender {
    Unknown(0);

    private final int reasonCode;

    Gender(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
