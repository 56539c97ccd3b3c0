// Stand-in for the Facebook SDK's AppEventsLogger: records what is logged; no Facebook server is
// reached.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    /**
     * One line per call: "activateApp", "name", "name valueToSum", "name {key=value, ...}" or
     * "purchase amount currencyCode".
     */
    public static List<String> logged() {
        return logged;
    }

    /**
     * The context is ignored, and every logger appends to the one static list that logged returns
     * itself.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        logged.add("activateApp");
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        logged.add(eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(parameters.get(key));
            }
        }
        logged.add(eventName + " {" + sb + "}");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logged.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
