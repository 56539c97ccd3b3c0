package com.eltenix.push;

/**
 * The device's push registration: the listener told of a new token, or, without one, the token
 * kept here.
 */
public class PushClient {
    private static final PushClient instance = new PushClient();

    private PushListener pushListener;
    private String deviceId;

    public static PushClient getInstance() {
        return instance;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
