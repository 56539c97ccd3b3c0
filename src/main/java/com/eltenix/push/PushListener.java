/*
 * Callbacks for the outcome of registering this device for push notifications.
 */
package com.eltenix.push;

public interface PushListener {
    void onRegisteredForPushNotifications(String token);

    /**
     * reason may be null.
     */
    void onFailedToRegisteredForPushNotifications(String reason);
}
