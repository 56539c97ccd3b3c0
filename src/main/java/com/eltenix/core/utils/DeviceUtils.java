package com.eltenix.core.utils;

import android.content.Context;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.UsersStorages;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceUtils {
    private static volatile String advertisingId;

    /**
     * Seconds since the Unix epoch.
     */
    public static long getCurrentUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Reads the advertising id off the main thread and calls back on that thread, also when Play
     * services cannot tell it (status false, id null).
     */
    public static void getAdvertiserID(final Context context, final OnGetAdUdid callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    id = null;
                }
                if (id != null && id.length() > 0) advertisingId = id;
                callback.onGet(id, id != null && id.length() > 0);
            }
        }, "ElteNixAdvertisingId").start();
    }

    /**
     * The last advertising id read in this process, or null.
     */
    public static String getLastAdvertisingId() {
        return advertisingId;
    }

    /**
     * Calls back with the device id the uploads carry and the one used before it.
     */
    public static void getDeviceIDs(Context context, final OnGetIDs callback) {
        getAdvertiserID(context, new OnGetAdUdid() {
            @Override
            public void onGet(String adUdid, boolean status) {
                UsersStorages storages = SDKClient.getInstance().getUsersStorages();
                storages.checkForChangeIds();
                callback.onGetIDs(storages.getDeviceId(), storages.getPrevDeviceId());
            }
        });
    }
}
