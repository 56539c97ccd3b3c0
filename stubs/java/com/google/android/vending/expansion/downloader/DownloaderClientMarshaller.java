// Stand-in for the Play expansion downloader library's client marshaller: starts the downloader
// service class and connects the client to it. The service runs in the app's own process, so the
// stub joins the client to the service's messenger directly instead of binding to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Keeps no record of earlier downloads, so every start needs the licence check and starts the
     * service.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }

    /**
     * For an alarm: the intent carries the notification's PendingIntent.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass) {
        PendingIntent notificationClient = intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, notificationClient, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private boolean mConnected = false;

            // Messages that arrive while disconnected are dropped.
            private final Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mConnected && msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
                        client.onDownloadStateChanged(msg.arg1);
                }
            };
            private final Messenger mMessenger = new Messenger(mHandler);

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            /**
             * The client hears of the connection later on the main thread, as with a bound service.
             */
            @Override
            public void connect(Context c) {
                if (!mConnected) {
                    mConnected = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnected)
                                client.onServiceConnected(DownloaderService.getServiceMessenger());
                        }
                    });
                }
            }

            @Override
            public void disconnect(Context c) {
                mConnected = false;
            }
        };
    }
}
