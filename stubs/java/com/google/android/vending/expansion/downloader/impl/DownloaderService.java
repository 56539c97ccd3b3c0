// Stand-in for the Play expansion downloader library's DownloaderService. No licence server is
// reached and no key is made: the licence check always refuses, so a client that connects is told
// STATE_FETCHING_URL and then STATE_FAILED_UNLICENSED, and nothing is downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static Messenger sServiceMessenger;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /**
     * One messenger serves the process; it handles requests on the main thread. An abort finds no
     * download running, so only a client update is answered.
     */
    public static synchronized Messenger getServiceMessenger() {
        if (sServiceMessenger == null) {
            sServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE && msg.replyTo != null) {
                        sendState(msg.replyTo, IDownloaderClient.STATE_FETCHING_URL);
                        if (!isLicensed())
                            sendState(msg.replyTo, IDownloaderClient.STATE_FAILED_UNLICENSED);
                    }
                }
            });
        }
        return sServiceMessenger;
    }

    private static boolean isLicensed() {
        return false;
    }

    private static void sendState(Messenger client, int state) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getServiceMessenger().getBinder();
    }

    /**
     * Nothing can be downloaded without a licence, so the service stops at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
