package com.eltenix.core.utils;

public interface OnGetIDs {
    /**
     * devicePrevID is the id this device used before deviceID, or null.
     */
    void onGetIDs(String deviceID, String devicePrevID);
}
