/*
 * Links native game code to the ElteNix, Facebook, AppsFlyer and MRGS analytics SDKs. Static
 * native* methods, called from native code, fetch the shared manager with
 * MainActivityBase.shared().getStatisticManager() and forward to instance methods, most of which
 * wrap each SDK call in try/catch, print the error and carry on. init must run before the logging
 * calls: it turns a JSON config into a Bundle, posts the ElteNix, Firebase, MRGS and AppsFlyer
 * setup to the UI thread, and starts Facebook on the calling thread. JSON from native code passes
 * through bundleFromJsonString and then customEventParams before it reaches ElteNix. MRGS server
 * data goes back to native code through receivedMRGSBonusesJson.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eltenix.core.ElteNix;
import com.eltenix.core.data.consts.AccrualType;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.utils.log.LogLevel;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import ru.mail.mrgservice.MRGSGoogleBilling;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

/**
 * Bridges the native side to the ElteNix, Facebook, AppsFlyer and MRGS SDKs. It also serves as
 * the MRGS server-data and push delegate. Each native* entry point routes through the manager held
 * by MainActivityBase, not through this instance directly.
 */
public class StatisticsManager implements MRGSServerData.MRGSServerDataDelegate, MRGSPushNotificationHandler.MRGSPushNotificationExDelegate {
    /**
     * Set once by the constructor and passed as the Context to every Facebook and AppsFlyer
     * logging call.
     */
    private Activity mContext = null;
    /**
     * Each logging method builds a fresh logger into this field before using it, so no call
     * depends on the logger an earlier call left behind.
     */
    private AppEventsLogger mFacebookLogger = null;
    public String mAdvertisingId = "";

    /**
     * Only the activity is kept; mrgsKey and mrgsKeySecret are not read, and MRGS gets its ids
     * later from the JSON passed to init.
     */
    public StatisticsManager(Activity context, final String mrgsKey, final String mrgsKeySecret) {
        this.mContext = context;
    }

    /**
     * This object is registered as the MRGS push delegate in init through initPushEx, but both
     * push callbacks ignore their arguments.
     */
    @Override
    public void receivedNotification(int pid, String text, String title, MRGSMap map, boolean inForeground) {
    }

    @Override
    public void clickOnNotification(int pid, String text, String title, MRGSMap map, boolean inForeground) {

    }

    @Override
    public void loadServerDataDidFinished(MRGSMap mrgsMap) {
        // Sends the whole MRGS server-data map to the native side as one JSON string.
        receivedMRGSBonusesJson(mrgsMap.asJsonString());
    }

    @Override
    public void loadPromoBannersDidFinished(MRGSMap mrgsMap) {

    }

    public void onStop() {
    }

    /**
     * Only steps is reported; x, y and z are ignored. The Facebook call has its own try, so a
     * Facebook failure still leaves the ElteNix step recorded. A ElteNix failure skips the
     * Facebook event.
     */
    public void logTutorialStepEvent(int steps, int x, int y, int z) {
        try {
            ElteNix.tutorialCompleted(steps);
            try {
                mFacebookLogger = AppEventsLogger.newLogger(mContext);
                mFacebookLogger.logEvent("tutorial_step_complete", steps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
    }

    /**
     * Only productType and howMuch are used, reported as an ElteNix Purchased accrual; category
     * has no effect.
     */
    public void logSpendHardEvent(String productType, int howMuch, String category) {
        try {
            ElteNix.currencyAccrual(productType, howMuch, AccrualType.Purchased);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * eltenix_data is a JSON object of string values. Any missing key gives null, and unparseable
     * JSON makes every id null, because the bundle comes back empty.
     */
    public void init(String eltenix_data, final int user_lvl, final String userId)	{
        try {
            // If eltenix_data does not parse, the bundle is empty and each getString below returns
            // null.
            Bundle params = bundleFromJsonString(eltenix_data);
            final String dev2devAppId = params.getString("dev2devAppId");
            final String dev2devSecret = params.getString("dev2devSecret");
            final String mrgsAppId = params.getString("mrgsAppId");
            final String mrgsSecret = params.getString("mrgsSecret");
            // The AppsFlyer id comes from the key appsFlyerSecretId.
            final String appsFlyerAppId = params.getString("appsFlyerSecretId");

            // The setup only runs later on the UI thread, so init returns before it finishes. The
            // outer catch cannot see exceptions thrown inside run; only the two inner try blocks
            // guard that code.
            MainActivityBase.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // ElteNix.init has to come before setUserId and setCurrentLevel, which
                        // act on the initialised SDK.
                        ElteNix.init(mContext, dev2devAppId, dev2devSecret);
                        ElteNix.setUserId(userId);
                        ElteNix.setCurrentLevel(user_lvl);
                        ElteNix.setLogLevel(LogLevel.Assert);
                        FirebaseApp.initializeApp( MainActivityBase.shared() );
                        // MRGS gets the shared manager from MainActivityBase as its delegate, so
                        // the push and server-data callbacks in this class are called on that
                        // instance.
                        MRGService.instance().initPushEx(MainActivityBase.shared().getStatisticManager());

                        // MRGS is started with the ids from the JSON, and the user is then
                        // registered and authorised with the same userId passed to init.
                        MRGService.service(MainActivityBase.shared(), MainActivityBase.shared().getStatisticManager(), mrgsAppId, mrgsSecret);
                        MRGSUsers.instance().registerNewUser(userId);
                        MRGSUsers.instance().authorizationUserWithId(userId);

                        // createMRGSAdvertising runs after onStart. If MRGS reports it is not
                        // initialised, the exception is caught and _videoAdvertising is left as it
                        // was.
                        MRGService.instance().onStart(MainActivityBase.shared());
                        try {
                            OfferwallManager.m_activity.getOfferwallManager()._videoAdvertising = MRGService.instance().createMRGSAdvertising(true);
                        } catch (MRGService.MRGServiceNotInitializedException e) {
                            e.printStackTrace();
                        }

                        try {
                            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                                @Override
                                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                                }
                                @Override
                                public void onAppOpenAttribution(Map<String, String> conversionData) {}

                                @Override
                                public void onAttributionFailure(String errorMessage) {}

                                @Override
                                public void onInstallConversionFailure(String errorMessage) {}
                            };

                            // Tracking starts with the application object and the id read from the
                            // JSON. Failures are caught here so they do not escape the UI-thread
                            // runnable.
                            AppsFlyerLib.getInstance().startTracking(MainActivityBase.shared().getApplication(), appsFlyerAppId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            // Runs on the calling thread, so Facebook can be ready before or after the posted
            // UI-thread setup.
            FacebookSdk.sdkInitialize(mContext);
            mFacebookLogger = AppEventsLogger.newLogger(mContext);
            AppEventsLogger.activateApp(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native entry for startup; it acts on the manager held by MainActivityBase, not on a static
     * instance.
     */
    public static void nativeInit(String eltenix_data, final int user_lvl, final String userId) {
        MainActivityBase.shared().getStatisticManager().init(eltenix_data, user_lvl, userId);
    }

    /**
     * Only Integer, Long and String values are copied, each as its own type; booleans, doubles,
     * nested objects, arrays and JSON null are dropped. If parsing fails, the returned bundle is
     * empty.
     */
    static public Bundle bundleFromJsonString(String jsonString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(jsonString);
            // Example: {"a":1,"b":"x","c":true,"d":1.5} gives a as int 1 and b as "x"; c and d are
            // dropped. A number too large for int, such as 3000000000, is parsed as a Long and
            // stored with putLong.
            Iterator i = obj.keys();
            while(i.hasNext()) {
                String key = (String)i.next();
                Object value = obj.get(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                }
                else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                }
                else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The bundle is never null. If an exception comes partway through the loop, the keys
        // already copied stay in it.
        return  bundle;
    }

    /**
     * Reads the user id and level from native code and pushes them to ElteNix. There is no
     * try/catch, so an exception goes back to the native caller.
     */
    static public void nativeUpdateUserData() {
        ElteNix.setUserId(getUserID());
        ElteNix.setCurrentLevel(getUserLevel());
    }

    /**
     * Passing null params makes logD2DCustomEvent call the ElteNix overload that takes no
     * parameters.
     */
    static public void nativeLogD2DCustomEvent(String key) {
        MainActivityBase.shared().getStatisticManager().logD2DCustomEvent(key, null);
    }

    /**
     * Sends one string-valued parameter; for example, ("buy","item","sword") logs event buy with
     * item="sword".
     */
    static public void nativeLogD2DCustomEvent2(String event_name, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        MainActivityBase.shared().getStatisticManager().logD2DCustomEvent(event_name, bundle);
    }

    /**
     * Only string, int and long JSON values survive both conversion steps into the ElteNix
     * parameters.
     */
    static public void nativeLogD2DCustomEventJson(String event_name, String jsonString) {
        MainActivityBase.shared().getStatisticManager().logD2DCustomEvent(event_name, bundleFromJsonString(jsonString));
    }


    /**
     * Sets the value straight on the ElteNix active player, with no exception guard.
     */
    static public void nativeSetCustomProperty(String name, int value) {
        ElteNix.getActivePlayer().setUserData(name, value);
    }

    static public void nativeLogSpendHardEvent(final String productType, int howMuch,final String category) {
        MainActivityBase.shared().getStatisticManager().logSpendHardEvent(productType, howMuch, category);
    }

    /**
     * accrualType 1 is reported as Earned; logCurrencyAccrual reports any other value, such as 0
     * or 2, as Purchased.
     */
    static public void nativeCurrencyAccrual(final String productType, final int accrualAmount, final int accrualType) {
        MainActivityBase.shared().getStatisticManager().logCurrencyAccrual(productType, accrualAmount, accrualType);
    }

    static public void nativeResExchange(final String virtualNameCurrency, final int virtualCurrencyAmount, final String realCurrencyCode, final int realCurrencyAmount, final String paymentProvider) {
        MainActivityBase.shared().getStatisticManager().logResExchange(virtualNameCurrency, virtualCurrencyAmount, realCurrencyCode, realCurrencyAmount, paymentProvider);
    }

    static public void nativeLogTutorialStepEvent(int steps) {
        // The three extra arguments are passed as 0, and logTutorialStepEvent ignores them.
        MainActivityBase.shared().getStatisticManager().logTutorialStepEvent(steps, 0, 0, 0);
    }

    static public void nativeApplicationDidFinishLaunching() {
        // The three lifecycle entry points forward to instance hooks that are empty.
        MainActivityBase.shared().getStatisticManager().applicationDidFinishLaunching();
    }

    static public void nativeApplicationDidEnterBackground() {
        MainActivityBase.shared().getStatisticManager().applicationDidEnterBackground();
    }

    static public void nativeApplicationWillEnterForeground() {
        MainActivityBase.shared().getStatisticManager().applicationWillEnterForeground();
    }

    /**
     * Implemented in native code. loadServerDataDidFinished calls receivedMRGSBonusesJson, and
     * nativeUpdateUserData uses getUserID and getUserLevel.
     */
    static public native void receivedMRGSBonusesJson(String json);
    static public native String getUserID();
    static public native int getUserLevel();

    static public void	reportBonusUsed(String bonusName) {
        try {
            // Tells MRGS that the named bonus was used; a failure is only printed.
            MRGSServerData.instance().bonusInformer(bonusName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logResExchange(final String virtualNameCurrency, final int virtualCurrencyAmount, final String realCurrencyCode, final int realCurrencyAmount, final String paymentProvider) {
        try {
            // The arguments are reordered for ElteNix: virtual currency name, payment provider,
            // virtual amount, real amount, then real currency code.
            ElteNix.inAppPurchase(virtualNameCurrency, paymentProvider, virtualCurrencyAmount, realCurrencyAmount, realCurrencyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logCurrencyAccrual(final String productType, final int accrualAmount, final int accrualType) {
        try {
            if (accrualType == 1) {
                ElteNix.currencyAccrual(productType, accrualAmount, AccrualType.Earned);
            }
            else {
                ElteNix.currencyAccrual(productType, accrualAmount, AccrualType.Purchased);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void nativeLogEvent(String key, String jsonString) {
        // ElteNix gets the parameters through customEventParams, while Facebook gets the bundle
        // itself; both hold only int, long and string values after bundleFromJsonString.
        MainActivityBase.shared().getStatisticManager().logEvent(key, bundleFromJsonString(jsonString));
    }

    static public void nativeLevelUp(int level, String jsonString) {
        MainActivityBase.shared().getStatisticManager().logLevelUpEvent(level, jsonString);
    }

    static public void nativeLogTutorialStartEvent() {
        // Goes through logEvent, so tutorial_start reaches both ElteNix and Facebook, with no
        // parameters.
        MainActivityBase.shared().getStatisticManager().logEvent("tutorial_start", new Bundle());
    }

    static public void nativeLogTutorialCompleteEvent() {
        MainActivityBase.shared().getStatisticManager().logTutorialCompleteEvent();
    }

    static public void nativeLogScreen(String screenName) {
        MainActivityBase.shared().getStatisticManager().logScreen(screenName);
    }

    ////////////////////////////////////
    /// Public logging implementation
    public void logEvent(String key, Bundle params) {
        // Facebook is tried only after the ElteNix call succeeds. With null params,
        // customEventParams throws, the outer catch takes it, and neither tracker gets the event.
        try {
            ElteNix.customEvent(key, customEventParams(params));
            try
            {
                mFacebookLogger = AppEventsLogger.newLogger(mContext);
                mFacebookLogger.logEvent(key, params);
            } catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen names are accepted but not reported to any tracker.
     */
    public void logScreen(String screenName) {
    }

    public void logD2DCustomEvent(String key, Bundle params)
    {
        try {
            // Only ElteNix is called here; unlike logEvent, nothing is sent to Facebook.
            if (null != params) {
                ElteNix.customEvent(key, customEventParams(params));
            }
            else {
                ElteNix.customEvent(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is put by its type: ints and longs are kept as integers; all other types but
     * strings are dropped.
     */
    private static CustomEventParams customEventParams(Bundle params) {
        CustomEventParams customEventParams = new CustomEventParams();
        for(String nextKey : params.keySet()) {
            Object value = params.get(nextKey);
            if (value instanceof String) {
                customEventParams.putString(nextKey, (String) value);
            } else if (value instanceof Integer || value instanceof Long) {
                // Both integer types are widened to long; for example, int 5 and long 5 both
                // become putLong 5.
                customEventParams.putLong(nextKey, ((Number) value).longValue());
            }
        }
        return customEventParams;
    }

    static public void nativeLogPaymentEvent(String jsonString) {
        // is_sandbox and price are read with getString, so the JSON must give them as strings such
        // as "0" and "1.99". A bare number is stored as an int or long, getString returns null,
        // parsing throws and the whole payment is dropped.
        Bundle params = bundleFromJsonString(jsonString);
        MainActivityBase.shared().getStatisticManager().logPaymentEvent(params);
    }

    public void logPaymentEvent(Bundle bund) {
        try {
            // Any parse failure up to and including the receipt JSON aborts all four trackers,
            // because the outer catch takes it.
            int is_sandbox = Integer.parseInt(bund.getString("is_sandbox"));
            String paymentId = bund.getString("token");
            String product_id = bund.getString("key");
            float price = Float.parseFloat(bund.getString("price"));
            // The receipt must be Base64 text of a JSON object; the decoded bytes become a String
            // using the platform default charset.
            byte[] decodedReceipt = Base64.decode(bund.getString("receipt"), Base64.DEFAULT);

            JSONObject receiptJsonObj = new JSONObject(new String(decodedReceipt));
            // Only is_sandbox == 0 reaches ElteNix and MRGS. Facebook and AppsFlyer receive every
            // payment that parsed, including sandbox ones.
            if (is_sandbox == 0) {
                // The currency is always reported as USD.
                ElteNix.realPayment(paymentId, price, product_id, "USD" );
                // The receipt JSON must hold INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. If
                // either is missing, ElteNix has already recorded the payment, but the
                // JSONException skips Facebook and AppsFlyer.
                MRGSGoogleBilling.instance().sendPaymentInfo(receiptJsonObj.getString("INAPP_PURCHASE_DATA"), receiptJsonObj.getString("INAPP_DATA_SIGNATURE"));
            }

            try
            {
                mFacebookLogger = AppEventsLogger.newLogger(mContext);
                // The float price is widened to double first, so 1.99f is logged as
                // 1.9900000095367432.
                mFacebookLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
            } catch (Exception e) {e.printStackTrace();}

            try {
                Map<String, Object> purchaseEventValue = new HashMap<String, Object>();
                // The revenue is stored as a boxed Float with a fixed USD currency.
                purchaseEventValue.put("af_revenue", price);
                purchaseEventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", purchaseEventValue);
            } catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLevelUpEvent(int level, String jsonString) {
        try {
            // Every JSON value is read with getInt. A value that cannot be read as a number throws
            // before ElteNix.levelUp, so no tracker records the level-up.
            HashMap<String, Integer> levelUpParams = new HashMap<String, Integer>();
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<?> keys = jsonObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                levelUpParams.put(key, jsonObject.getInt(key));
            }
            ElteNix.levelUp(level, levelUpParams);

            // AppsFlyer and Facebook each have their own try, so one failing does not stop the
            // other; both run only after ElteNix succeeds.
            try {
                Map<String, Object> affEventValue = new HashMap<String, Object>();
                affEventValue.put("af_level", level);
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved", affEventValue);
            } catch (Exception e) {e.printStackTrace();}

            try
            {
                mFacebookLogger = AppEventsLogger.newLogger(mContext);
                mFacebookLogger.logEvent("level_up", level);
            } catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logTutorialCompleteEvent() {
        try {
            // Sent to ElteNix with no parameters; Facebook is only tried if this call succeeds.
            ElteNix.customEvent("tutorial_complete");

            try
            {
                mFacebookLogger = AppEventsLogger.newLogger(mContext);
                mFacebookLogger.logEvent("tutorial_complete");
            } catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applicationDidFinishLaunching() {
    }

    public void applicationDidEnterBackground() {}

    public void applicationWillEnterForeground() { }

    private void sendDataToTwoTrackers(Map<String, String> conversionData) {}

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
