/*
 * Collects typed key/value parameters for one custom event, capped at a count the network storage
 * can set. The public put methods check the cap and then store the value under an encoded key,
 * numbers in one map and strings in another. The package-private getters hand the live maps to
 * CustomEventRecord, which reads them and also edits them directly.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.logic.NetworkStorage;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.security.DTDEncoder;

import java.io.Serializable;
import java.util.HashMap;

public final class CustomEventParams implements Serializable {

    private static final String TAG = "CustomEventParams";
    private static final long serialVersionUID = 1L;
    /**
     * Static and rewritten by each constructor, so the newest instance's limit applies to all
     * instances.
     */
    private static int MAX_PARAMS_COUNT = 10;

    private HashMap<String, Number> numberParams;
    private HashMap<String, String> stringParams;
    private HashMap<String, Long> dateParams;

    public CustomEventParams() {
        numberParams = new HashMap<String, Number>();
        stringParams = new HashMap<String, String>();
        dateParams = new HashMap<String, Long>();
        NetworkStorage networkStorage = SDKClient.getInstance().getNetworkStorage();
        // Falls back to 10 when the client has no network storage yet.
        MAX_PARAMS_COUNT = networkStorage == null ? 10 : networkStorage.getCustomEventParamsCount();
    }

    public void putInteger(String key, int value) {
        if (key == null) return;
        // The check runs before the put, so with a limit of 10 and 10 stored parameters even
        // replacing an existing key is refused and only logged.
        if (mayAdd()) {
            putToNumber(key, value);
        } else {
            CoreLog.i("ElteNix", "You have exceeded the maximum number of arguments for the event. Maximum count is " + MAX_PARAMS_COUNT);
        }
    }

    public void putString(String key, String value) {
        if (key == null) return;
        if (mayAdd()) {
            putToString(key, value);
        } else {
            CoreLog.i("ElteNix", "You have exceeded the maximum number of arguments for the event. Maximum count is " + MAX_PARAMS_COUNT);
        }
    }

    public void putFloat(String key, float value) {
        if (key == null) return;
        if (mayAdd()) {
            putToNumber(key, value);
        } else {
            CoreLog.i("ElteNix", "You have exceeded the maximum number of arguments for the event. Maximum count is " + MAX_PARAMS_COUNT);
        }
    }

    public void putDouble(String key, double value) {
        if (key == null) return;
        if (mayAdd()) {
            putToNumber(key, value);
        } else {
            CoreLog.i(TAG, "You have exceeded the maximum number of arguments for the event. Maximum count is " + MAX_PARAMS_COUNT);
        }
    }

    public void putLong(String key, long value) {
        if (key == null) return;
        if (mayAdd()) {
            putToNumber(key, value);
        } else {
            CoreLog.i("ElteNix", "You have exceeded the maximum number of arguments for the event. Maximum count is " + MAX_PARAMS_COUNT);
        }
    }

    private void putToString(String key, String value) {
        // A null value is dropped silently, with no log and nothing stored.
        if (key == null || value == null) return;

        try {
            // Key and value are both encoded; an encoding failure is logged and nothing is stored.
            stringParams.put(DTDEncoder.encode(key, "UTF-8"), DTDEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            CoreLog.e("ElteNix", "", e);
        }
    }

    private void putToNumber(String key, Number value) {
        if (key == null || value == null) return;

        try {
            // Only the key is encoded; the number is stored as given, so an int stays an Integer.
            numberParams.put(DTDEncoder.encode(key, "UTF-8"), value);
        } catch (Exception e) {
            CoreLog.e("ElteNix", "", e);
        }
    }

    private boolean mayAdd() {
        // Counts all three maps, so number, string and date parameters share one limit.
        return getParamsCount() < MAX_PARAMS_COUNT;
    }

    int getParamsCount() {
        // No put method here adds to dateParams; it is filled only through getDateParams.
        return numberParams.size() + stringParams.size() + dateParams.size();
    }

    /**
     * Returns the live map, so changes made by the caller bypass the limit check.
     */
    HashMap<String, Number> getNumberParams() {
        return numberParams;
    }

    HashMap<String, String> getStringParams() {
        return stringParams;
    }

    HashMap<String, Long> getDateParams() {
        return dateParams;
    }
}
