package com.lanmenix.RSEngine.GooglePlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the downloader's alarms and starts the download service again if it is needed.
 */
public abstract class GooglePlayDownloaderAlarmReceiver extends BroadcastReceiver {
    public abstract Class<?> getGameDownloaderServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, getGameDownloaderServiceClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
