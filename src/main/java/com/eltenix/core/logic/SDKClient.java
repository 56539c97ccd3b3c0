package com.eltenix.core.logic;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltenix.core.data.consts.AccrualType;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.currencyaccrual.CurrencyAccrualMetric;
import com.eltenix.core.logic.lifetime.ElteNixActivityLifecycleCallback;
import com.eltenix.core.logic.lifetime.EventsQueue;
import com.eltenix.core.logic.lifetime.SDKChecker;
import com.eltenix.core.logic.lifetime.SDKConfig;
import com.eltenix.core.network.OnActiveNodeRequest;
import com.eltenix.push.utils.MetricsSender;

import java.util.HashMap;

/**
 * Holds the SDK's state. Metrics are recorded on the active user's storage at its current level;
 * they are sent when a package is full, every send interval and when the session ends. Calls
 * made before the analytics server named its node wait in the events queue.
 */
public class SDKClient {
    private static final SDKClient instance = new SDKClient();

    private final EventsQueue eventsQueue = new EventsQueue();
    private SDKConfig config;
    private volatile boolean initialized;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            synchronized (SDKClient.this) {
                send();
                scheduleSending();
            }
        }
    };

    public static SDKClient getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String applicationKey, String secretKey) {
        if (!new SDKChecker().isMayStart(context, applicationKey, secretKey, config)) return;
        Context appContext = context.getApplicationContext();
        config = new SDKConfig.Builder(appContext)
                .setApplicationKey(applicationKey)
                .setSecretKey(secretKey)
                .build();
        config.loadStorages();
        config.configureActiveUser();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ElteNixActivityLifecycleCallback());
        }
        SDKRequests.getActiveNode(appContext, new OnActiveNodeRequest() {
            @Override
            public void OnRequest(NetworkStorage networkStorage) {
                onActiveNode(networkStorage);
            }
        });
    }

    private synchronized void onActiveNode(NetworkStorage networkStorage) {
        config.setNetworkStorage(networkStorage);
        config.saveStorages();
        initialized = true;
        eventsQueue.runQueue();
        scheduleSending();
    }

    private void scheduleSending() {
        handler.removeCallbacks(sendTask);
        int seconds = config.getNetworkStorage().getSendTime();
        if (seconds > 0) handler.postDelayed(sendTask, seconds * 1000L);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs the task now once the SDK is initialized, otherwise when it is.
     */
    public synchronized void addTask(Runnable task) {
        eventsQueue.addTask(task);
    }

    public synchronized NetworkStorage getNetworkStorage() {
        return config == null ? null : config.getNetworkStorage();
    }

    public synchronized UsersStorages getUsersStorages() {
        return config == null ? null : config.getUsersStorage();
    }

    public synchronized String getApplicationKey() {
        return config == null ? null : config.getApplicationKey();
    }

    public synchronized String getSecretKey() {
        return config == null ? null : config.getSecretKey();
    }

    public synchronized Context getContext() {
        return config == null ? null : config.getContext();
    }

    public synchronized void saveStorages() {
        if (config != null) config.saveStorages();
    }

    /**
     * A new session id for the active user; records made from now on carry it.
     */
    public synchronized void startSession() {
        DataStorage dataStorage = config == null ? null : config.getUsersStorage().getDataStorage();
        if (dataStorage != null) dataStorage.setSessionId(System.currentTimeMillis());
    }

    /**
     * Sending takes the metrics out of the storages, which are then saved without them; an upload
     * the server refuses puts them back and saves again.
     */
    private void send() {
        config.initiateSending();
        config.saveStorages();
    }

    public synchronized void endSession() {
        if (config == null || !config.isLoaded()) return;
        send();
    }

    /**
     * Stores the metric on the active user's current level and sends once a package is full.
     */
    public synchronized void addMetric(Metric metric) {
        if (metric == null || config == null || !config.isLoaded()) return;
        UsersStorages storages = config.getUsersStorage();
        MetricsStorage metricsStorage = storages.getMetricsStorage();
        DataStorage dataStorage = storages.getDataStorage();
        if (metricsStorage == null || dataStorage == null) return;
        metricsStorage.addMetric(dataStorage.getLevel(), metric, null);
        int packageSize = config.getEventsInPackageCount();
        if (packageSize > 0 && metricsStorage.size() >= packageSize) send();
    }

    /**
     * Queues the push metrics saved by MetricsSender; the storages are saved, as their file is gone.
     */
    public void obtainPushMetrics() {
        addTask(new Runnable() {
            @Override
            public void run() {
                for (Metric metric : MetricsSender.takeMetrics(config.getContext())) addMetric(metric);
                saveStorages();
            }
        });
    }

    public synchronized void setUserId(String userId) {
        config.getUsersStorage().setActiveUserId(userId);
    }

    public synchronized void setCurrentLevel(int level) {
        config.getUsersStorage().getDataStorage().setLevel(level);
        config.getUsersStorage().getMetricsStorage().setLevel(level, null, false);
    }

    /**
     * The level becomes new with the given balance, keyed by currency name, and a level-up metric
     * is recorded on it.
     */
    public synchronized void levelUp(int level, HashMap<String, Integer> balance, Metric levelUpMetric) {
        config.getUsersStorage().getDataStorage().setLevel(level);
        config.getUsersStorage().getMetricsStorage().setLevel(level, balance, true);
        addMetric(levelUpMetric);
    }

    /**
     * Counted as earned or bought on the next level's entry, and recorded as an accrual.
     */
    public synchronized void currencyAccrual(String currencyName, int amount, AccrualType type) {
        int level = config.getUsersStorage().getDataStorage().getLevel();
        MetricsStorage metricsStorage = config.getUsersStorage().getMetricsStorage();
        if (type == AccrualType.Earned) metricsStorage.upEarned(level, amount, currencyName);
        else metricsStorage.upBought(level, amount, currencyName);
        addMetric(new CurrencyAccrualMetric(amount, currencyName));
    }

    /**
     * The price is counted as spent in its currency, and the purchase recorded.
     */
    public synchronized void inAppPurchase(int price, String currency, Metric purchaseMetric) {
        int level = config.getUsersStorage().getDataStorage().getLevel();
        config.getUsersStorage().getMetricsStorage().upSpend(level, price, currency);
        addMetric(purchaseMetric);
    }
}
