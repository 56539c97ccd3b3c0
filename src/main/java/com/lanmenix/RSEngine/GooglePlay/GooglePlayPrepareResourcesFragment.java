package com.lanmenix.RSEngine.GooglePlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanmenix.RSEngine.PrepareResourcesDefaultFragment;

/**
 * Prepare-resources screen that also shows the expansion download. Every other message is left to
 * the default fragment.
 */
public abstract class GooglePlayPrepareResourcesFragment extends PrepareResourcesDefaultFragment {
    /**
     * Last download fraction, kept on the bar while a state change is shown.
     */
    private float mDownloadProgress = 0;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (GooglePlayPrepareResourcesHelper.getDownloadStartedBundle(intent) != null) {
            mDownloadProgress = 0;
            setProgress(ENUM_STRING_IDS.STRING_RWIZ_DOWNLOAD_START, mDownloadProgress, false);
        }

        // The downloader's states have no text of their own here, so they show as the download.
        if (GooglePlayPrepareResourcesHelper.getDownloadStateBundle(intent) != null) {
            setProgress(ENUM_STRING_IDS.STRING_RWIZ_DOWNLOAD_START, mDownloadProgress, false);
        }

        Bundle progress = GooglePlayPrepareResourcesHelper.getDownloadProgressBundle(intent);
        if (progress != null) {
            mDownloadProgress = progress.getFloat(GooglePlayPrepareResourcesHelper.DP_PROGRESS_ID);
            // The format takes MiB done, MiB in total and percent.
            String text = String.format(getLocalizedStatusString(ENUM_STRING_IDS.STRING_RWIZ_DOWNLOAD_PROGRESS_FORMAT),
                    progress.getInt(GooglePlayPrepareResourcesHelper.DP_DONE_MIB_ID),
                    progress.getInt(GooglePlayPrepareResourcesHelper.DP_TOTAL_MIB_ID),
                    mDownloadProgress * 100.0f);
            setProgress(text, mDownloadProgress, false);
        }

        super.onBroadcastReceived(context, intent);
    }
}
