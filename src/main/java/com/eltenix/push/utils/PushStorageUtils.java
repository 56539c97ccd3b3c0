/*
 * Saves the push registration token in private shared preferences under a fixed key; apply writes
 * it in the background, so the caller does not wait.
 */
package com.eltenix.push.utils;

import android.content.Context;

public class PushStorageUtils {
    private static final String PREFERENCES = "ElteNixPush";
    private static final String REGISTRATION_ID = "registrationId";

    public static void storeRegistrationId(Context context, String token) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(REGISTRATION_ID, token).apply();
    }
}
