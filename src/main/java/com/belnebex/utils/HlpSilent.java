package com.belnebex.utils;

import android.os.SystemClock;

import com.belnebex.core.Logger;
import com.belnebex.enums.AdModule;
import com.belnebex.enums.AdNetwork;

/**
 * Silent state after a failed load: no new load is attempted until it ends. A network error ends
 * sooner than other errors, as the connection may come back at any time.
 */
public class HlpSilent {

    private static final String TAG = "HlpSilent";

    /**
     * AdMob's error code for a network error
     */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private static final long SILENT_MS_NETWORK_ERROR = 15 * 1000;
    private static final long SILENT_MS = 60 * 1000;

    /**
     * Elapsed-realtime at which the silent state ends, 0 when not silent
     */
    private long silentUntil = 0;

    public void fixAsSilent(AdNetwork adNetwork, AdModule adModule, int errorCode) {
        long duration = errorCode == ERROR_CODE_NETWORK_ERROR ? SILENT_MS_NETWORK_ERROR : SILENT_MS;
        silentUntil = SystemClock.elapsedRealtime() + duration;
        Logger.debug(TAG, "fixAsSilent", adNetwork + " " + adModule + " silent for " + duration + " ms after error " + errorCode);
    }

    public boolean isSilent() {
        if (silentUntil != 0 && SystemClock.elapsedRealtime() >= silentUntil) {
            silentUntil = 0;
        }
        return silentUntil != 0;
    }
}
