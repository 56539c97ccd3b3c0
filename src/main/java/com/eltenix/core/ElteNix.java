/*
 * Static calls through which the game records analytics. Each call checks its required argument on
 * the caller's thread and wraps the real work in a Runnable. defer hands that Runnable to
 * SDKClient.addTask, and SDKClient does the recording when the task runs. Simple metrics are built
 * at call time by simpleMetric, so their timestamp is the moment of the call, not the moment the
 * queued task runs. setLogLevel, getActivePlayer and getSdkVersion act immediately and are never
 * queued.
 */
package com.eltenix.core;

import android.content.Context;

import com.eltenix.core.data.consts.AccrualType;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.people.ActivePlayer;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.log.LogLevel;

import java.util.HashMap;

/**
 * The game's entry to the analytics SDK. No call throws; calls made before the SDK is initialized
 * wait and are recorded once it is.
 */
public class ElteNix {
    private static final String TAG = "ElteNix";
    /**
     * Created once with the class, so getActivePlayer returns the same object before and after
     * init.
     */
    private static final ActivePlayer activePlayer = new ActivePlayer();

    /**
     * Starts the SDK. Null or empty keys are refused and the SDK stays off.
     */
    public static void init(Context context, String applicationKey, String secretKey) {
        try {
            // SDKClient.init returns without doing anything when SDKChecker refuses; any exception
            // it throws is logged here instead.
            SDKClient.getInstance().init(context, applicationKey, secretKey);
        } catch (Exception e) {
            CoreLog.e(TAG, "Init failed", e);
        }
    }

    public static void setUserId(final String userId) {
        defer(new Runnable() {
            @Override
            public void run() {
                SDKClient.getInstance().setUserId(userId);
            }
        });
    }

    public static void setCurrentLevel(final int level) {
        defer(new Runnable() {
            @Override
            public void run() {
                SDKClient.getInstance().setCurrentLevel(level);
            }
        });
    }

    public static void setLogLevel(LogLevel logLevel) {
        CoreLog.setLogLevel(logLevel);
    }

    public static void tutorialCompleted(int step) {
        // The timestamp is taken now; the deferred task only stores the finished metric.
        Metric metric = simpleMetric("Tutorial", "tr");
        metric.addParameter("step", step);
        addMetric(metric);
    }

    public static void currencyAccrual(final String currencyName, final int amount, final AccrualType type) {
        // A null name is rejected at once and nothing is queued. amount and type are not checked:
        // in SDKClient any type other than Earned, including null, is counted as bought.
        if (currencyName == null) {
            CoreLog.e(TAG, "Currency name is required");
            return;
        }
        defer(new Runnable() {
            @Override
            public void run() {
                SDKClient.getInstance().currencyAccrual(currencyName, amount, type);
            }
        });
    }

    /**
     * A purchase of an item with in-game currency: price is counted as spent in that currency.
     */
    public static void inAppPurchase(String itemName, String itemType, int amount, final int price, final String currency) {
        if (currency == null) {
            CoreLog.e(TAG, "Purchase currency is required");
            return;
        }
        // The metric records the purchase, and the task also passes price and currency on their
        // own. For example, price 50 and currency "gold" add 50 to "gold" spending at the current
        // level, alongside the "ip" metric.
        final Metric metric = simpleMetric("In-App Purchase", "ip");
        metric.addParameter("name", itemName);
        metric.addParameter("type", itemType);
        metric.addParameter("amount", amount);
        metric.addParameter("price", price);
        metric.addParameter("currency", currency);
        defer(new Runnable() {
            @Override
            public void run() {
                SDKClient.getInstance().inAppPurchase(price, currency, metric);
            }
        });
    }

    public static void customEvent(String eventName) {
        // Delegates with null params.
        customEvent(eventName, null);
    }

    public static void customEvent(final String eventName, final CustomEventParams params) {
        if (eventName == null) {
            CoreLog.e(TAG, "Event name is required");
            return;
        }
        defer(new Runnable() {
            @Override
            public void run() {
                // The CustomEvent is constructed only when the task runs, not at call time like
                // the simple metrics.
                SDKClient.getInstance().addMetric(new CustomEvent(eventName, params));
            }
        });
    }

    /**
     * Nothing is checked here: a null argument is stored as a null parameter, and org.json drops a
     * key whose value is null, so it is absent from the sent JSON.
     */
    public static void realPayment(String paymentId, float price, String productId, String currencyCode) {
        Metric metric = simpleMetric("Real Payment", "rp");
        metric.addParameter("id", paymentId);
        metric.addParameter("price", price);
        metric.addParameter("productId", productId);
        metric.addParameter("currencyCode", currencyCode);
        addMetric(metric);
    }

    /**
     * balance is keyed by currency name.
     */
    public static void levelUp(final int level, final HashMap<String, Integer> balance) {
        final Metric metric = simpleMetric("Level Up", "lu");
        metric.addParameter("level", level);
        defer(new Runnable() {
            @Override
            public void run() {
                // balance is not copied here, so any change the caller makes to the map before
                // this task runs is seen by SDKClient.
                SDKClient.getInstance().levelUp(level, balance, metric);
            }
        });
    }

    /**
     * Never null, also before init.
     */
    public static ActivePlayer getActivePlayer() {
        return activePlayer;
    }

    public static String getSdkVersion() {
        return Config.VERSION;
    }

    private static Metric simpleMetric(String name, String code) {
        // The name is only for logs; the code is what NetworkStorage.maySendMetric matches against
        // the server's exclusions.
        Metric metric = new Metric(name, code);
        metric.addParameter("timestamp", DeviceUtils.getCurrentUnixTime());
        return metric;
    }

    private static void addMetric(final Metric metric) {
        defer(new Runnable() {
            @Override
            public void run() {
                SDKClient.getInstance().addMetric(metric);
            }
        });
    }

    /**
     * A failing task is logged, so it neither reaches the game nor holds up the tasks after it.
     */
    private static void defer(final Runnable task) {
        // This outer catch covers a failure of addTask itself. The inner catch covers the task
        // failing later, when it runs.
        try {
            SDKClient.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Exception e) {
                        CoreLog.e(TAG, "", e);
                    }
                }
            });
        } catch (Exception e) {
            CoreLog.e(TAG, "", e);
        }
    }
}
