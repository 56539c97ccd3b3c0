package com.eltenix.core.logic;

import android.content.Context;

import com.eltenix.core.extensions.udids.ElteNixUdid;
import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The data and metrics of every user id the game has set, the active user, the device ids and the
 * storages whose upload failed. User id "" stands for a user whose id is not yet known.
 */
public class UsersStorages implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, DataStorage> dataStorages = new HashMap<String, DataStorage>();
    private HashMap<String, MetricsStorage> metricsStorages = new HashMap<String, MetricsStorage>();
    private ArrayList<MetricsStorage> failedStorages = new ArrayList<MetricsStorage>();
    private String activeUserId;
    private String savedAdvertisingId;
    private ArrayList<String> savedUdids = new ArrayList<String>();
    private boolean newInstall;
    private boolean trackingAvailable = true;

    public synchronized DataStorage getDataStorage() {
        return dataStorages.get(activeUserId);
    }

    synchronized MetricsStorage getMetricsStorage() {
        return metricsStorages.get(activeUserId);
    }

    public String getActiveUserId() {
        return activeUserId;
    }

    public synchronized int getUsersCount() {
        return dataStorages.size();
    }

    /**
     * Makes the user active, creating its storages at the current level. The first id set for the
     * unknown user "" takes over that user's storages; a user switched to from another one records
     * it as the previous user id.
     */
    public synchronized void setActiveUserId(String userId) {
        if (userId == null) userId = "";
        if (userId.equals(activeUserId)) return;
        DataStorage current = getDataStorage();
        int level = current != null ? current.getLevel() : 1;
        if ("".equals(activeUserId) && current != null && !dataStorages.containsKey(userId)) {
            dataStorages.put(userId, dataStorages.remove(""));
            metricsStorages.put(userId, metricsStorages.remove(""));
            current.setUserId(userId);
            metricsStorages.get(userId).setUserId(userId);
        } else if (!dataStorages.containsKey(userId)) {
            dataStorages.put(userId, new DataStorage(userId, level));
            if (current != null) dataStorages.get(userId).setSessionId(current.getSessionId());
        }
        if (!metricsStorages.containsKey(userId)) {
            MetricsStorage metricsStorage = new MetricsStorage(dataStorages.get(userId).getLevel());
            metricsStorage.setUserId(userId);
            metricsStorages.put(userId, metricsStorage);
        }
        if (activeUserId != null && !"".equals(activeUserId)) metricsStorages.get(userId).setPrevUserId(activeUserId);
        activeUserId = userId;
    }

    /**
     * Makes sure the active user has its storages; without an active user, a stored one (such as
     * the user of an older SDK's files) becomes active.
     */
    public synchronized void getInfoIfNotExist() {
        String userId = activeUserId;
        if (userId == null && !dataStorages.isEmpty()) userId = dataStorages.keySet().iterator().next();
        activeUserId = null;
        setActiveUserId(userId);
    }

    /**
     * Nothing here opens progression events, so none is left open from an earlier run.
     */
    public void clearNotClosedProgression() {
    }

    /**
     * The device is known by its advertising id, or by the custom UDID while it has none. A new id
     * is added to the saved ones, and the one before it is sent as the previous id.
     */
    public void checkForChangeIds() {
        // The client is asked before this storage is locked: its own methods lock it the other
        // way round.
        Context context = SDKClient.getInstance().getContext();
        synchronized (this) {
            String advertisingId = DeviceUtils.getLastAdvertisingId();
            if (advertisingId != null) savedAdvertisingId = advertisingId;
            String deviceId = savedAdvertisingId;
            if (deviceId == null) deviceId = ElteNixUdid.getCustomUDID(context);
            if (deviceId != null && !deviceId.equals(getDeviceId())) savedUdids.add(deviceId);
        }
    }

    public synchronized String getDeviceId() {
        return savedUdids.isEmpty() ? null : savedUdids.get(savedUdids.size() - 1);
    }

    public synchronized String getPrevDeviceId() {
        return savedUdids.size() < 2 ? null : savedUdids.get(savedUdids.size() - 2);
    }

    public void setNewInstall(boolean newInstall) {
        this.newInstall = newInstall;
    }

    public void setTrackingAvailable(boolean trackingAvailable) {
        this.trackingAvailable = trackingAvailable;
    }

    public boolean isTrackingAvailable() {
        return trackingAvailable;
    }

    public synchronized void putDataStorage(String userId, DataStorage dataStorage) {
        dataStorages.put(userId, dataStorage);
    }

    public synchronized void putMetricsStorage(String userId, MetricsStorage metricsStorage) {
        metricsStorages.put(userId, metricsStorage);
    }

    public synchronized void setSavedAdvertisingId(String savedAdvertisingId) {
        this.savedAdvertisingId = savedAdvertisingId;
    }

    public synchronized void setSavedUdids(ArrayList<String> savedUdids) {
        if (savedUdids != null) this.savedUdids = savedUdids;
    }

    /**
     * Kept, in order, ahead of the next send.
     */
    synchronized void storeFailedStorages(ArrayList<MetricsStorage> storages) {
        failedStorages.addAll(0, storages);
    }

    /**
     * Sends the storages that failed before and every user's metrics so far. Each user goes on
     * with a new storage that carries the resources of the levels above the current one.
     */
    public void sendMetrics(Context context, NetworkStorage networkStorage) {
        ArrayList<MetricsStorage> toSend;
        synchronized (this) {
            toSend = new ArrayList<MetricsStorage>(failedStorages);
            failedStorages.clear();
            for (Map.Entry<String, MetricsStorage> entry : metricsStorages.entrySet()) {
                MetricsStorage old = entry.getValue();
                if (old.size() == 0) continue;
                toSend.add(old);
                DataStorage dataStorage = dataStorages.get(entry.getKey());
                int level = dataStorage != null ? dataStorage.getLevel() : 1;
                MetricsStorage fresh = new MetricsStorage(level);
                fresh.copyEndLevelResources(level, old);
                fresh.setUserId(old.getUserId());
                entry.setValue(fresh);
            }
        }
        if (toSend.size() > 0) SDKRequests.sendMetrics(context, networkStorage, toSend);
    }
}
