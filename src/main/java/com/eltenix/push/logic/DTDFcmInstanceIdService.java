/*
 * Handles Firebase token refreshes. It fetches the new token and gives it to the registered
 * PushListener, or, when none is set, stores it as PushClient's device id. It then saves the token
 * as the registration id, queues a TokenSend metric and asks SDKClient to obtain push metrics.
 */
package com.eltenix.push.logic;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.push.PushClient;
import com.eltenix.push.PushListener;
import com.eltenix.push.data.metrics.TokenSend;
import com.eltenix.push.utils.MetricsSender;
import com.eltenix.push.utils.PushStorageUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class DTDFcmInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToListener(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToListener(String refreshedToken) {
        PushListener pushListener = PushClient.getInstance().getPushListener();
        // The two paths are exclusive: with a listener present, PushClient's device id is not set
        // here.
        if (pushListener != null) pushListener.onRegisteredForPushNotifications(refreshedToken);
        else PushClient.getInstance().setDeviceId(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        PushStorageUtils.storeRegistrationId(this, refreshedToken);
        MetricsSender.saveMetricToStorage(this, new TokenSend(refreshedToken));
        SDKClient.getInstance().obtainPushMetrics();
    }
}
