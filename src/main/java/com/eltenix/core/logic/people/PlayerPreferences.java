package com.eltenix.core.logic.people;

import com.eltenix.core.data.consts.Gender;
import com.eltenix.core.data.metrics.aggregated.people.PeopleMetric;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds profile values plus the keys changed since the last PeopleMetric was generated.
 */
public class PlayerPreferences implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * These arrays run in parallel with the cases in checkValueForType. Index i of each must
     * describe the same key, so reorder all three together. reservedTypes is used only for the
     * type name in the log.
     */
    private static final String[] reservedKeys = {"name", "email", "phone", "photo", "age", "gender", "cheater"};
    private static final Object[] reservedTypes = {"", "", "", "", 0, Gender.Unknown, false};

    private ConcurrentHashMap<String, Object> preferences = new ConcurrentHashMap<>();
    /**
     * This list keeps duplicates. generatePeopleMetric folds them into one map entry.
     */
    private CopyOnWriteArrayList<String> changedKeys = new CopyOnWriteArrayList<>();

    public boolean wasChanged() {
        return changedKeys.size() > 0;
    }

    /**
     * Set or update user data
     *
     * @param userData is the Map that contains key-value pairs, where "key" is the user data category, and "value" is the user data value
     */
    void setUserData(Map<String, Object> userData) {
        boolean userDataSetWasSuccess = false;

        for (Map.Entry<String, Object> entry : userData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Reserved keys are matched without regard to case, so "Age" must also be an Integer.
            if (!isKeyCorrect(key) || !isReservedCheckCompleted(key, value) || isKeyIgnored(key)) continue;
            // A Gender is stored as its reason code, not as the enum.
            if (value instanceof Gender) preferences.put(key, ((Gender)value).getReasonCode());
            else preferences.put(key, value);
            changedKeys.add(key);
            userDataSetWasSuccess = true;


            CoreLog.d("ElteNix","\tSet '" + key + "' with value '" + value + "'");
        }

        if (userDataSetWasSuccess) CoreLog.i("ElteNix","User data was set successfully");
    }

    /**
     * Getting the value of property
     *
     * @param key is the user data category
     * @return value of property
     */
    Object getObject(String key) {
        return preferences.get(key);
    }
    /**
     * Remove user data categories from user profile
     *
     * @param userData is the array where each element is the user data category you want to remove from user profile
     */
    void unsetUserData(List<String> userData) {
        boolean userDataUnsetWasSuccess = false;

        for (String key : userData) {
            // Unsetting skips the excluded-key check, and an absent key is still reported as
            // changed.
            if (!isKeyCorrect(key)) continue;
            preferences.remove(key);
            changedKeys.add(key);
            userDataUnsetWasSuccess = true;
        }

        if (userDataUnsetWasSuccess) CoreLog.i("ElteNix", "User data was successfully removed from user profile");
    }

    /**
     * Clear all user data values
     *
     */
    void clearUserData() {
        // The cheater flag survives a clear. If any data existed, an empty PeopleMetric goes out
        // first, then the restored flag is sent in its own metric.
        Object value = preferences.get("cheater");
        if (preferences.size() > 0) SDKClient.getInstance().addMetric(new PeopleMetric(null));
        preferences.clear();
        changedKeys.clear();
        if (value != null) {
            preferences.put("cheater", value);
            changedKeys.add("cheater");
            SDKClient.getInstance().addMetric(this.generatePeopleMetric());
        }
        CoreLog.i("ElteNix","All user data was successfully cleared");
    }

    /**
     * Append value/list of values to user data category
     *
     * @param userData is the Map that contains key-value pairs, where "key" is the user data category, and "value" is the value/list of values to append to user data category
     */
    public void append(Map<String, Object> userData) {
        boolean collectionWasSuccessfullyAppended = false;
        Object collection;

        for (Map.Entry<String, Object> entry : userData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (!isKeyCorrect(key) || isKeyIgnored(key)) continue;

            collection = preferences.get(key);

            // A missing key gets a new list. The list stays stored even if the add below fails.
            if (collection == null) {
                collection = new ArrayList<>();
                preferences.put(key, collection);
            }
            if (!(collection instanceof Collection)) {
                CoreLog.i("ElteNix", "Type mismatch. The value of property to append with must be Collection.");
                continue;
            }
            // A collection that rejects adds is only logged, and the key is still marked changed.
            try {
                if (value instanceof Collection)
                    ((Collection) collection).addAll((Collection<?>) value);
                else ((Collection) collection).add(value);
            } catch (Exception ex) {
                CoreLog.e("ElteNix", "", ex);
            }

            collectionWasSuccessfullyAppended = true;
            changedKeys.add(key);
        }

        if (collectionWasSuccessfullyAppended) CoreLog.i("ElteNix", "User data was appended successfully");
    }

    /**
     * This metric allows you to store values in an existing list, 'merging' it.
     *
     * @param userData is the Map that contains key-value pairs, where "key" is the user data category, and "value" is the value/list of values to append to user data category
     */
    void union(Map<String, Object> userData) {
        if (userData == null) return;

        boolean wasUnion = false;

        for (Map.Entry<String, Object> entry : userData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (key.isEmpty() || isKeyIgnored(key)) continue;
            Object currentValue = preferences.get(key);
            if (currentValue == null) {
                // A Collection value is stored by reference, so later unions and appends modify
                // the caller's collection.
                if (value instanceof Collection) preferences.put(key, value);
                else preferences.put(key, new ArrayList<>(Collections.singletonList(value)));
                changedKeys.add(key);
                wasUnion = true;
            } else if (currentValue instanceof Collection) {
                if (value instanceof Collection) {
                    for (Object newItem : ((Collection) value)) {
                        // Items already present are skipped. For current [1,2] and value [2,3],
                        // the result is [1,2,3].
                        if (!((Collection) currentValue).contains(newItem)) {
                            ((Collection) currentValue).add(newItem);
                            changedKeys.add(key);
                            wasUnion = true;
                        }
                    }
                } else if (!((Collection) currentValue).contains(value)) {
                    ((Collection) currentValue).add(value);
                    changedKeys.add(key);
                    wasUnion = true;
                }

            } else {
                CoreLog.i("ElteNix", "Type mismatch. The value of property to union with must be Collection.");
            }
        }

        if (wasUnion) CoreLog.i("ElteNix", "User data was union successfully");
    }

    /**
     * Increments the value of property by N
     * @param userData is the Map that contains key-Number pairs, where "key" is the user data category, and "Number" is the value of 'increment'
     */
    void increment(Map<String, Number> userData) {
        int stats = 0;
        Object newValue, value;
        Number incValue;

        for (Map.Entry<String, Number> pair : userData.entrySet()) {
            String key = pair.getKey();
            if(!isKeyCorrect(key)) continue;

            incValue = pair.getValue();
            if (incValue == null){
                CoreLog.i("ElteNix","Increment value can't be null");
                continue;
            }

            value = preferences.get(key);
            if (value == null) {
                // A missing key counts from 0. Incrementing an absent "coins" by 5 stores Integer
                // 5.
                value = 0;
            } else if(!(value instanceof Number)) {
                CoreLog.i("ElteNix","The property value you want to increment is not a Number.");
                continue;
            }

            newValue = add(value, incValue);
            preferences.put(key, newValue);
            changedKeys.add(key);

            stats++;
            CoreLog.d("ElteNix","\tnew value '" + key + "' is " + newValue);
        }

        if (stats > 0) CoreLog.i("ElteNix","User data was successfully incremented");
    }

    /**
     * The result type is the widest operand, in the order Double, Float, Long, then int. Integer 3
     * plus Long 4 gives Long 7. Integer.MAX_VALUE plus 1 wraps to Integer.MIN_VALUE. Other Number
     * types are truncated through intValue. Non-numbers return x unchanged.
     */
    public Object add(Object x, Object y)
    {
        if (x instanceof Number && y instanceof Number) {
            if (x instanceof Double || y instanceof Double) {
                return ((Number) x).doubleValue() + ((Number) y).doubleValue();
            } else if (x instanceof Float || y instanceof Float) {
                return ((Number) x).floatValue() + ((Number) y).floatValue();
            } else if (x instanceof Long || y instanceof Long) {
                return ((Number) x).longValue() + ((Number) y).longValue();
            } else {
                return ((Number) x).intValue() + ((Number) y).intValue();
            }
        }//end if-isNumber

        CoreLog.e("ElteNix", "invalid operands for mathematical operator [+]");
        return x;
    }

    /**
     * Generate PeopleMetric from the changed keys and reset them
     */
    public PeopleMetric generatePeopleMetric() {
        // Returns null when nothing changed. Removed keys are sent as "[eltenix_null]", and the
        // reported keys leave changedKeys so each change is reported once; a key first changed by
        // another thread meanwhile stays for the next metric.
        if (changedKeys.size() > 0) {
            HashMap<String, Object> metricParams = new HashMap<>();
            for (String key : changedKeys)
                metricParams.put(key, (preferences.get(key) == null)? "[eltenix_null]" : preferences.get(key));
            PeopleMetric peopleMetric = new PeopleMetric(metricParams);
            changedKeys.removeAll(metricParams.keySet());
            return peopleMetric;
        }
        return null;
    }

    private boolean isKeyIgnored(String key) {
        // Requires SDKClient to already hold a network storage.
        if (SDKClient.getInstance().getNetworkStorage().isProfileKeyExcluded(key)) {
            CoreLog.i("ElteNix", "Key '" + key + "' was ignored");
            return true;
        }
        return false;
    }

    private boolean isKeyCorrect(String key) {
        if (key.length() == 0) {
            CoreLog.i("ElteNix", "Key can't be empty");
            return false;
        }
        return true;
    }
    private boolean isReservedCheckCompleted(String key, Object value) {
        for (int index = 0; index < reservedKeys.length; index++) {
            if (reservedKeys[index].equalsIgnoreCase(key) && !checkValueForType(value, index)) {
                CoreLog.i("ElteNix","Key '" + key + "' must be a '" + reservedTypes[index].getClass().getSimpleName() + "' type");
                return false;
            }
        }
        return true;
    }
    private boolean checkValueForType(Object value, int index) {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                return value instanceof String;
            case 4:
                // Only Integer passes for age, so a Long age is rejected.
                return value instanceof Integer;
            case 5:
                return value instanceof Gender;
            case 6:
                return value instanceof Boolean;
        }
        return true;
    }
}
