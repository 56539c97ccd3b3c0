/*
 * Checks that a Firebase token refresh, arriving before analytics starts, is kept in the
 * "ElteNixPush" preferences under "registrationId" and later reaches the analytics server. The
 * test loads the engine libraries, starts a local AnalyticsServer and then MainActivity. It
 * resolves the refresh service through the manifest's intent filter and calls onTokenRefresh
 * directly. Analytics then starts through StatisticsManager.nativeInit, and after the activity
 * ends, the first upload's body is parsed for the token event. tearDown stops the server and
 * resets the SDK so later tests start without this state.
 */
package com.eltenix.push.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.eltenix.server.AnalyticsServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanmenix.RSEngine.StatisticsManager;
import com.lanmenix.it3.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.ElteNixSdk;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class DTDFcmInstanceIdServiceTest {
    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private AnalyticsServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        ElteNixSdk.reset();
    }

    // A token refreshed before the game starts analytics is stored, and goes out as a
    // metric with the first upload once analytics runs.
    @Test
    public void refreshedTokenIsStoredAndSentAsMetric() throws Exception {
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        // Uploads must land on this server, since awaitUploads below reads them from it.
        server = AnalyticsServer.start().useAsBalancer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Firebase reaches the service through the manifest's filter.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(controller.get().getPackageName());
        // Resolving through the package manager checks that the manifest routes the refresh action
        // to DTDFcmInstanceIdService, not just that the class can be built.
        ResolveInfo resolved = controller.get().getPackageManager().resolveService(refresh, 0);
        assertEquals(DTDFcmInstanceIdService.class.getName(), resolved.serviceInfo.name);
        DTDFcmInstanceIdService service = Robolectric.buildService(DTDFcmInstanceIdService.class, refresh).create().get();
        // Runs before nativeInit, so analytics is not up yet and the token can only be stored.
        service.onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), service.getSharedPreferences("ElteNixPush", Context.MODE_PRIVATE)
                .getString("registrationId", null));

        // Starting analytics now has the stored token picked up and queued as a metric.
        StatisticsManager.nativeInit("{\"dev2devAppId\":\"app-1\",\"dev2devSecret\":\"secret-1\"}", 1, "player-1");
        ElteNixSdk.awaitInit();
        controller.pause().stop().destroy();
        // Waits up to 10000 ms for one upload, expected after the activity ends.
        String body = server.awaitUploads(1, 10000).get(0).body;
        // The token event is the first entry of "pt" under key "1" and "events"; its token must
        // match Firebase's, and its timestamp must be set.
        JSONObject token = new JSONObject(body).getJSONObject("1").getJSONObject("events").getJSONArray("pt").getJSONObject(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.getString("token"));
        assertTrue(token.getLong("timestamp") > 0);
    }
}
