/*
 * Serializes Android runtime permission requests so that only one system prompt is active at a
 * time. A singleton keeps a weak reference to the current activity, one active request and a
 * first-in, first-out queue of pending ones, each with its own request code and a weakly held
 * listener. requestPermissions drops permissions that are already granted and answers at once when
 * none remain; otherwise it shows the prompt or queues the request. The activity must forward
 * onActivityCreated, onActivityDestroyed and onRequestPermissionsResult. A result for the active
 * request's code settles it, and after a 1 s timer the next queued request is shown on the UI
 * thread.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class PermissionsManager {

    private static PermissionsManager instance = null;

    private Timer mRequestTimer = null;

    /**
     * Shared counter: each new request takes the next value, so codes start at 0 and rise by one
     * per request created.
     */
    private static int permissionRequestCode;

    public interface IPermissionsRequestListener {
        void OnPermissionsRequestDone(boolean granted);
    }

    private class PermissionsRequest {

        /**
         * Held weakly, so a listener that has already been collected is silently not called.
         */
        private WeakReference<IPermissionsRequestListener> listenerRef;
        private int requestCode;

        public PermissionsRequest(ArrayList<String> permissions, IPermissionsRequestListener listener) {
            requestCode = PermissionsManager.permissionRequestCode++;
            listenerRef = new WeakReference<>(listener);
            // Holds only the permissions still missing; grants seen in later results remove
            // entries from it.
            permissionsList.addAll(permissions);
        }

        public ArrayList<String> permissionsList = new ArrayList<>();

        public int getRequestCode() {
            return requestCode;
        }
        public void OnPermissionsRequestDone(boolean result) {
            IPermissionsRequestListener listener = listenerRef.get();
            if (listener != null) {
                listener.OnPermissionsRequestDone(result);
            }
        }

        public void removePermission(String permissionName) {
            if (permissionName != null) {
                permissionsList.remove(permissionName);
            }
        }
    }

    private ArrayList<PermissionsRequest> mPendingRequests = new ArrayList<>();
    private PermissionsRequest mActiveRequest = null;

    /**
     * Starts empty and is replaced in onActivityCreated; it is held weakly so the manager does not
     * keep a destroyed activity alive.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);

    private Activity getActivity() {
        return (activityWeakReference != null ? activityWeakReference.get() : null);
    }

    private PermissionsManager() {

    }

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }

        return instance;
    }

    public boolean checkPermissionGranted(String permissionName) {
        Activity activity = getActivity();
        if (activity == null || permissionName == null) {
            return false;
        }
        return (ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Null input gives false. Below Android M (API 23) permissions are granted at install, so the
     * method answers true without checking.
     */
    public boolean checkPermissionsGranted(String[] permissionNamesArray) {
        if (permissionNamesArray == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permissionName : permissionNamesArray) {
            if (!checkPermissionGranted(permissionName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits 1 s before starting the next queued request on the UI thread, where the queue is kept.
     * If a timer is already pending, nothing is added, so repeated results do not stack timers.
     */
    private void scheduleRequestTimer() {
        if (mRequestTimer != null) {
            return;
        }
        mRequestTimer = new Timer();
        mRequestTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Without an activity nothing is posted; the next activity's creation goes on.
                performOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        performNextPendingRequest();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Cancels any pending timer first, so a direct call from onActivityCreated and a later timer
     * tick do not both start a request. The head of the queue is taken only when nothing is active
     * and an activity exists; otherwise it stays queued for the next call.
     */
    private void performNextPendingRequest() {
        if (mRequestTimer != null) {
            mRequestTimer.cancel();
            mRequestTimer = null;
        }
        if (mActiveRequest == null && !mPendingRequests.isEmpty()) {
            Activity activity = getActivity();
            if (activity != null) {
                mActiveRequest = mPendingRequests.get(0);
                mPendingRequests.remove(0);
                performRequest(activity, mActiveRequest);
            }
        }
    }

    private void performRequest(@NonNull Activity activity, @NonNull PermissionsRequest request) {
        String[] permissions = new String[request.permissionsList.size()];
        ActivityCompat.requestPermissions(activity, request.permissionsList.toArray(permissions),
                request.getRequestCode());
    }

    public void requestPermission(String permissionName, IPermissionsRequestListener listener) {
        requestPermissions(new String[]{permissionName}, listener);
    }

    /**
     * A null activity or array answers false at once. For example, asking for A and B with A
     * already granted creates a request for B alone; with both granted, the listener gets true and
     * nothing is queued.
     */
    public void requestPermissions(String[] permissionNamesArray, IPermissionsRequestListener listener) {
        Activity activity = getActivity();
        if (activity == null || permissionNamesArray == null) {
            if (listener != null) {
                listener.OnPermissionsRequestDone(false);
            }
            return;
        }

        ArrayList<String> permissionsList = new ArrayList<>();
        for (String permissionName : permissionNamesArray) {
            if (!checkPermissionGranted(permissionName)) {
                permissionsList.add(permissionName);
            }
        }
        if (permissionsList.isEmpty()) {
            if (listener != null) {
                listener.OnPermissionsRequestDone(true);
            }
            return;
        }
        PermissionsRequest newRequest = new PermissionsRequest(permissionsList, listener);
        // Only one prompt is shown at a time, and later requests wait in arrival order.
        if (mActiveRequest == null) {
            mActiveRequest = newRequest;
            performRequest(activity, mActiveRequest);
        } else {
            mPendingRequests.add(newRequest);
        }
    }

    public void onActivityCreated(@NonNull Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        performNextPendingRequest();
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the reference only for the same activity, so a late destroy of an old activity
        // cannot drop a newer one that is already registered.
        if (activityWeakReference.get() == activity) {
            activityWeakReference.clear();
        }
    }

    private void performOnUIThread(Runnable runnable) {
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Grants are applied across all requests before the active one is settled. Each granted
     * permission is removed from the active request and from every pending one, and a pending
     * request left empty is answered true and dropped from the queue.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result means the request was interrupted
        if (mActiveRequest != null && mActiveRequest.getRequestCode() == requestCode
                && permissions.length == 0) {
            mActiveRequest.OnPermissionsRequestDone(false);
            mActiveRequest = null;
            scheduleRequestTimer();
            return;
        }

        // Example: active request 3 asks for A and B, and a pending request asks for B. A result
        // granting only B leaves A in the active request, which is answered false, and empties the
        // pending request, which is answered true.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                String permissionName = permissions[i];
                if (mActiveRequest != null) {
                    mActiveRequest.removePermission(permissionName);
                }
                ListIterator<PermissionsRequest> iterator = mPendingRequests.listIterator();
                while (iterator.hasNext()) {
                    PermissionsRequest request = iterator.next();
                    request.removePermission(permissionName);
                    if (request.permissionsList.isEmpty()) {
                        request.OnPermissionsRequestDone(true);
                        iterator.remove();
                    }
                }
            }
        }

        // The active request succeeds only when no permission is left in it. A result carrying
        // another request code still applies its grants but leaves the active request waiting.
        if (mActiveRequest != null && mActiveRequest.getRequestCode() == requestCode) {
            mActiveRequest.OnPermissionsRequestDone(mActiveRequest.permissionsList.isEmpty());
            mActiveRequest = null;
            scheduleRequestTimer();
        }
    }
}
