// Stand-in for the Facebook SDK's FacebookSdk: nothing to set up, as no Facebook server is reached.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String applicationId) {
    }
}
