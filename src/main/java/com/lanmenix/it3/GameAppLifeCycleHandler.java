/*
 * Turns activity start and stop callbacks and trim-memory signals into one background notice and
 * one foreground notice per transition. The handler counts started activities. When the count
 * drops to zero, or the system reports the UI hidden, toBackground sets mInBackground and calls
 * onAppBackground. The next onActivityStarted clears the flag and calls onAppForeground. Both
 * signals can report the same move to the background, and the flag keeps the callback from firing
 * twice. The activity callbacks and onTrimMemory only arrive once the handler is registered with
 * the Application for both.
 */
package com.lanmenix.it3;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the app when it goes to the background (no started activity left, or its UI hidden) and
 * when it comes back, once per transition.
 */
public class GameAppLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface AppLifeCycleCallback {
        void onAppBackground();
        void onAppForeground();
    }

    private final AppLifeCycleCallback mCallback;
    /**
     * Activities started and not yet stopped; onActivityStopped never takes it below zero.
     */
    private int mStartedActivities = 0;
    private boolean mInBackground = false;

    public GameAppLifeCycleHandler(AppLifeCycleCallback callback) {
        mCallback = callback;
    }

    private void toBackground() {
        // Only the first of the two background signals calls back; a second one finds the flag set
        // and does nothing.
        if (!mInBackground) {
            mInBackground = true;
            mCallback.onAppBackground();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++mStartedActivities;
        // The first start at launch calls nothing, because the flag starts false; a foreground
        // notice always follows a background one.
        if (mInBackground) {
            mInBackground = false;
            mCallback.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check stops a stop with no counted start from driving the count negative; only the
        // step from 1 to 0 sends the app to the background.
        if (mStartedActivities > 0 && --mStartedActivities == 0)
            toBackground();
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored; UI hidden sends the app to the background even while an
        // activity is still counted as started.
        if (level == TRIM_MEMORY_UI_HIDDEN)
            toBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
