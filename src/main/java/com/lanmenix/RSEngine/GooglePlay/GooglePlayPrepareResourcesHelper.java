/*
 * Each setter replaces mIntent with a fresh broadcast intent for BROADCAST_INTENT_FILTER and
 * returns this for chaining, so an intent carries one download message only. The matching static
 * getter reads that Bundle back on the receiving side and gives null when the intent carries a
 * different message.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanmenix.RSEngine.PrepareResourcesHelper;

/**
 * Adds the download messages to the wizard's broadcasts, each as a Bundle under its own extra on
 * the same action.
 */
public class GooglePlayPrepareResourcesHelper extends PrepareResourcesHelper {
    private static final String DOWNLOAD_STARTED_EXTRA = "DOWNLOAD_STARTED_EXTRA";
    private static final String DOWNLOAD_STATE_EXTRA = "DOWNLOAD_STATE_EXTRA";
    private static final String DOWNLOAD_PROGRESS_EXTRA = "DOWNLOAD_PROGRESS_EXTRA";

    public static final String DS_STATE_ID = "DS_STATE_ID";

    public static final String DP_DONE_MIB_ID = "DP_DONE_MIB_ID";
    public static final String DP_TOTAL_MIB_ID = "DP_TOTAL_MIB_ID";
    /**
     * A fraction of the whole, as UP_PROGRESS_ID.
     */
    public static final String DP_PROGRESS_ID = "DP_PROGRESS_ID";

    public GooglePlayPrepareResourcesHelper(Context context) {
        super(context);
    }

    /**
     * The Bundle is empty because the receiver checks only that the extra is present.
     */
    public GooglePlayPrepareResourcesHelper setDownloadStarted() {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        mIntent.putExtra(DOWNLOAD_STARTED_EXTRA, new Bundle());
        return this;
    }

    public static Bundle getDownloadStartedBundle(Intent intent) {
        return intent.getBundleExtra(DOWNLOAD_STARTED_EXTRA);
    }

    /**
     * newState is the downloader's state code, stored unchanged under DS_STATE_ID.
     */
    public GooglePlayPrepareResourcesHelper setNewDownloadState(int newState) {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        Bundle b = new Bundle();
        b.putInt(DS_STATE_ID, newState);
        mIntent.putExtra(DOWNLOAD_STATE_EXTRA, b);
        return this;
    }

    public static Bundle getDownloadStateBundle(Intent intent) {
        return intent.getBundleExtra(DOWNLOAD_STATE_EXTRA);
    }

    /**
     * Sizes are whole MiB and progress is the fraction done; for example, 30 of 120 MiB goes with
     * 0.25.
     */
    public GooglePlayPrepareResourcesHelper setDownloadProgress(int doneMiB, int totalMiB, float progress) {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        Bundle b = new Bundle();
        b.putInt(DP_DONE_MIB_ID, doneMiB);
        b.putInt(DP_TOTAL_MIB_ID, totalMiB);
        b.putFloat(DP_PROGRESS_ID, progress);
        mIntent.putExtra(DOWNLOAD_PROGRESS_EXTRA, b);
        return this;
    }

    /**
     * Null unless the intent carries the progress extra set by setDownloadProgress.
     */
    public static Bundle getDownloadProgressBundle(Intent intent) {
        return intent.getBundleExtra(DOWNLOAD_PROGRESS_EXTRA);
    }
}
