/*
 * Sets one profile field of the active user inside a task queued on the client. The task puts the
 * key and value into a one-entry map and passes it to the active user's preferences. It adds a
 * people metric only when the preferences report a change.
 */
package com.eltenix.core.logic.people;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;

import java.util.HashMap;

/**
 * The profile of the active user. Changes are recorded as a people metric.
 */
public class ActivePlayer {

    public void setUserData(final String key, final Object value) {
        try {
            SDKClient.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayerPreferences preferences = SDKClient.getInstance().getUsersStorages()
                                .getDataStorage().getPlayerPreferences();
                        HashMap<String, Object> userData = new HashMap<String, Object>();
                        userData.put(key, value);
                        preferences.setUserData(userData);
                        // Setting a value the profile already holds adds no metric.
                        if (preferences.wasChanged()) SDKClient.getInstance().addMetric(preferences.generatePeopleMetric());
                    } catch (Exception e) {
                        CoreLog.e("ElteNix", "", e);
                    }
                }
            });
        } catch (Exception e) {
            // Failures in queueing and in the task are logged, not thrown.
            CoreLog.e("ElteNix", "", e);
        }
    }
}
