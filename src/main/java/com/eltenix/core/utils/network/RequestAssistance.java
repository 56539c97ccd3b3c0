package com.eltenix.core.utils.network;

import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.NetworkStorage;

import java.util.ArrayList;

/**
 * What one send needs: the device ids, the network storage and the storages still to upload.
 */
public class RequestAssistance {
    private String deviceId;
    private String devicePrevId;
    private NetworkStorage networkStorage;
    private ArrayList<MetricsStorage> metricsStoragesList = new ArrayList<MetricsStorage>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDevicePrevId(String devicePrevId) {
        this.devicePrevId = devicePrevId;
    }

    public String getDevicePrevId() {
        return devicePrevId;
    }

    public void setNetworkStorage(NetworkStorage networkStorage) {
        this.networkStorage = networkStorage;
    }

    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    public void setMetricsStoragesList(ArrayList<MetricsStorage> metricsStoragesList) {
        this.metricsStoragesList = metricsStoragesList;
    }

    public ArrayList<MetricsStorage> getMetricsStoragesList() {
        return metricsStoragesList;
    }

    /**
     * The profile changes of a user are moved into that user's first storage on the list, so they
     * go out together and in order.
     */
    public void mergePlayerData() {
        for (int i = 0; i < metricsStoragesList.size(); i++) {
            MetricsStorage first = metricsStoragesList.get(i);
            for (int j = i + 1; j < metricsStoragesList.size(); j++) {
                MetricsStorage later = metricsStoragesList.get(j);
                if (sameUser(first, later)) first.absorbPeopleData(later);
            }
        }
    }

    /**
     * Each storage already names its user and previous user (UsersStorages.setActiveUserId), so
     * nothing is left to reconcile.
     */
    public void mergeIdentifiers() {
    }

    /**
     * Takes the first storage off the list; null when none is left.
     */
    public MetricsStorage popMetricsStorage() {
        return metricsStoragesList.isEmpty() ? null : metricsStoragesList.remove(0);
    }

    private static boolean sameUser(MetricsStorage a, MetricsStorage b) {
        return a.getUserId() == null ? b.getUserId() == null : a.getUserId().equals(b.getUserId());
    }
}
