/*
 * Starts an SDK session when the callback is created and ends it once every tracked activity has
 * stopped, then starts a new one when an activity next starts. Activities are tracked in a map
 * keyed by hash code, holding true while started and false once stopped. The flag that endSession
 * sets lets the next onActivityStarted begin a session.
 */
package com.eltenix.core.logic.lifetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltenix.core.logic.SDKClient;

import java.util.HashMap;

public class ElteNixActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "DTDLifecycleCallback";
    private boolean isFirstForeground = true;
    /**
     * Keyed by Activity.hashCode(); destroyed activities are removed, so they no longer count as
     * background entries.
     */
    private HashMap<Integer, Boolean> activityStates;
    public ElteNixActivityLifecycleCallback() {
        activityStates = new HashMap<>();
        startSession();
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStates.put(activity.hashCode(),true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStates.put(activity.hashCode(),true);
        if (isFirstForeground) startSession();
        activityStates.put(activity.hashCode(),true);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        isFirstForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: with A and B started, stopping A leaves B true, so nothing ends; stopping B as
        // well leaves only false values and ends the session.
        activityStates.put(activity.hashCode(),false);
        if (isAllActivitiesInBackground()) endSession();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStates.remove(activity.hashCode());
    }

    private void startSession() {
        SDKClient.getInstance().startSession();
        isFirstForeground = false;
    }
    private void endSession() {
        SDKClient.getInstance().endSession();
        isFirstForeground = true;
    }

    private boolean isAllActivitiesInBackground() {
        for (Boolean state : activityStates.values()) if (state) return false;
        return true;
    }
}
