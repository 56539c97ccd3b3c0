/*
 * Checks whether Google Play services can be used on the device, returning true only for
 * ConnectionResult.SUCCESS.
 */
package com.eltenix.push.utils;

import android.content.Context;

import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.push.PushListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PushUtils {

    public static boolean checkPlayServices(Context context, PushListener pushListener) {
        try {
            int resultCode =
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            // Any other status is logged, and the listener, if one is given, gets a failure
            // message with the numeric code appended.
            if (resultCode != ConnectionResult.SUCCESS) {
                CoreLog.i("ElteNix", "This device is not supported. Code: " + resultCode);
                if (pushListener != null) {
                    pushListener.onFailedToRegisteredForPushNotifications("This device is not supported. Code: " + resultCode);
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            CoreLog.e("ElteNix", "Google play services not available");
            if (pushListener != null) {
                pushListener.onFailedToRegisteredForPushNotifications(e.getMessage());
            }
            return false;
        } catch (Error err) {
            err.printStackTrace();
            if (pushListener != null) {
                pushListener.onFailedToRegisteredForPushNotifications(err.getMessage());
            }
            return false;
        }
    }
}
