// Stand-in for the AppsFlyer SDK: records what it is given; no attribution server is reached.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey = null;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void startTracking(Application application, String devKey) {
        mDevKey = devKey;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        mEvents.add(eventName + " " + eventValues);
    }

    public String getDevKey() {
        return mDevKey;
    }

    // Each event as "name {key=value, ...}".
    public List<String> getTrackedEvents() {
        return mEvents;
    }
}
