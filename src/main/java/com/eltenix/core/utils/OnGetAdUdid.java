package com.eltenix.core.utils;

public interface OnGetAdUdid {
    /**
     * status is true when the advertising id was read; adUdid is then that id, otherwise null.
     */
    void onGet(String adUdid, boolean status);
}
