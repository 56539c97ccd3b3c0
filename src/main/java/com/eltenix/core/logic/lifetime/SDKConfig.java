/*
 * Holds the context, application key and secret key set through the builder, plus the network and
 * users storages that loadStorages reads from disk. Most user-related methods delegate to the
 * users storage, so loadStorages must run before configureActiveUser or the tracking methods,
 * which use it without a null check. isLoaded is true only once both storages are present, and
 * initiateSending does nothing until then. saveStorages writes both back under the same names they
 * were loaded from.
 */
package com.eltenix.core.logic.lifetime;

import android.content.Context;

import com.eltenix.core.logic.DataStorage;
import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.UsersStorages;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.Installation;
import com.eltenix.core.utils.log.CoreLog;

public class SDKConfig {

    /**
     * Each builder wraps one config, and build returns that same instance, so setters called after
     * build still change it.
     */
    public static class Builder {
        private SDKConfig config;
        public Builder(Context context) {
            this.config = new SDKConfig(context);
        }

        public Builder setApplicationKey(String key) {
            config.applicationKey = key;
            return this;
        }
        public Builder setSecretKey(String key) {
            config.secretKey = key;
            return this;
        }

        public SDKConfig build() {
            return this.config;
        }
    }

    private final Context context;
    private String applicationKey;
    private String secretKey;

    private UsersStorages usersStorage;

    private NetworkStorage networkStorage;

    private SDKConfig(Context context) {
        this.context = context;
    }

    public void setNetworkStorage(NetworkStorage networkStorage) {
        this.networkStorage = networkStorage;
    }

    public boolean isLoaded() {
        return usersStorage != null && networkStorage != null;
    }

    public String getApplicationKey() {
        return applicationKey;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public Context getContext() {
        return context;
    }
    public UsersStorages getUsersStorage() {
        return usersStorage;
    }

    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    public void initiateSending() {
        if (isLoaded()) usersStorage.sendMetrics(context, networkStorage);
    }

    public int getEventsInPackageCount() {
        // Falls back to 10 events per package before the network storage exists.
        return (networkStorage != null) ? networkStorage.getSendCount() : 10;
    }

    public String getActiveUserId() {
        return (usersStorage != null) ? usersStorage.getActiveUserId() : null;
    }

    public void configureActiveUser() {
        // With no users stored, an empty active id is set; otherwise getInfoIfNotExist runs on the
        // existing users.
        if(usersStorage.getUsersCount() == 0) {
            usersStorage.setActiveUserId("");
        } else {
            usersStorage.getInfoIfNotExist();
        }
        usersStorage.clearNotClosedProgression();
        usersStorage.checkForChangeIds();
        if (Installation.isNewInstall(context)) usersStorage.setNewInstall(true);
    }

    public void setTrackingAvailability(boolean value) {
        usersStorage.setTrackingAvailable(value);
    }

    public boolean isTrackingAvailable() {
        return usersStorage.isTrackingAvailable();
    }

    public void loadStorages() {
        networkStorage = IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.NAME, true);
        usersStorage = IOUtils.loadStorage(context,UsersStorages.class, "UsersStorages", true);
        // Must follow the users storage load, because the merge writes into it.
        mergeOldStorages();
    }
    public void saveStorages() {
        try {
            IOUtils.saveStorage(context, networkStorage, NetworkStorage.NAME, true);
            IOUtils.saveStorage(context, usersStorage, "UsersStorages", true);
        } catch (Exception e) {
            CoreLog.d("ElteNix", e.getMessage());
        }
    }

    private void mergeOldStorages() {
        // Moves a legacy DataStorage and MetricsStorage into the users storage under the legacy
        // user id, copying the level, advertising id and udids. It then deletes both legacy files,
        // so the migration runs only once.
        if (IOUtils.isStorageExist(context, DataStorage.NAME)) {
            DataStorage userStorage = IOUtils.loadDataStorage(context);
            MetricsStorage metricsStorage = IOUtils.loadStorage(context, MetricsStorage.class, "MetricsStorage", true);
            String userId = userStorage.getUserId();
            metricsStorage.setUserId(userId);
            metricsStorage.setLevel(userStorage.getLevel(), null, false);
            usersStorage.putDataStorage(userId, userStorage);
            usersStorage.putMetricsStorage(userId, metricsStorage);
            usersStorage.setSavedAdvertisingId(userStorage.getSavedAdvertisingId());
            usersStorage.setSavedUdids(userStorage.getSavedUdids());
            IOUtils.deleteStorage(context, DataStorage.NAME);
            IOUtils.deleteStorage(context, "MetricsStorage");
        }
    }
}
