/*
 * Drives OfferwallManager's static native calls against a MainActivity built by Robolectric. Fyber
 * shows and MRGS cross-promo are observed through intents started for a result and through the
 * engine's reward lines in EngineLog. The main looper is idled after each call so that work queued
 * on it runs before the checks. setUp creates the activity, idles, passes the activity to
 * NativeInterface.onCreate and clears the log. tearDown halts the poll timer before destroying the
 * activity, and stops the analytics server only in the test that started one.
 */
package com.lanmenix.RSEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RewardedVideoRequester;
import com.eltenix.server.AnalyticsServer;
import com.lanmenix.it3.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testsupport.ElteNixSdk;
import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class OfferwallManagerTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by the cross-promo test; tearDown skips the SDK reset and server stop while it is
     * null.
     */
    private AnalyticsServer server;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The engine's calls follow the game view's start.
        NativeInterface.onCreate(activity);
        EngineLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the poll timer that nativeInit started from posting into later tests.
        activity.getOfferwallManager().is_init = 0;
        controller.pause().stop().destroy();
        if (server != null) {
            // The SDK is reset before its server is stopped.
            ElteNixSdk.reset();
            server.stop();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, so posted callbacks take effect before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The offerwall and a rewarded video are requested and shown through Fyber; each close
    // polls the next currency, and the answer reaches the engine with its type.
    @Test
    public void offerwallAndVideoRewardsReachEngine() {
        OfferwallManager.nativeInit("app", "token");
        idle();
        // Before any offerwall close, no video is reported, read back as the float 0.
        assertEquals(0f, OfferwallManager.nativeIsHasVideo(0), 0f);

        OfferwallManager.nativeDoShowOfferwall(0);
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OfferWallRequester.ACTION_SHOW, shown.intent.getAction());
        // Both offerwall and video are started with OFFERWALL_REQUEST_CODE, so both results come
        // back under the same code.
        assertEquals(OfferwallManager.OFFERWALL_REQUEST_CODE, shown.requestCode);

        // receiveResult hands RESULT_OK for that intent back to the activity, as the platform
        // would when the offerwall closes.
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(EngineLog.has("nativeOnReceiveReward 30 0"));
        // After the offerwall's close, nativeIsHasVideo reads 1.
        assertEquals(1f, OfferwallManager.nativeIsHasVideo(0), 0f);

        OfferwallManager.nativeDoShowVideo(0);
        idle();
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RewardedVideoRequester.ACTION_SHOW, shown.intent.getAction());
        assertEquals(OfferwallManager.OFFERWALL_REQUEST_CODE, shown.requestCode);
        // Showing the video sets the flag back to 0 before any result arrives.
        assertEquals(0f, OfferwallManager.nativeIsHasVideo(0), 0f);

        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_OK, null);
        idle();
        // The second close brings 40, where the first brought 30.
        assertTrue(EngineLog.has("nativeOnReceiveReward 40 0"));
    }

    // MRGS cross-promo: the video advert loads on the first check, and starting it shows an
    // advert whose unskipped finish gives the video reward.
    @Test
    public void crossPromoAdvertsLoadAndShow() throws Exception {
        // The analytics server is started and set as balancer before StatisticsManager.nativeInit
        // runs.
        server = AnalyticsServer.start().useAsBalancer();
        StatisticsManager.nativeInit("{\"dev2devAppId\":\"app-1\",\"dev2devSecret\":\"secret-1\","
                + "\"mrgsAppId\":\"mrgs-1\",\"mrgsSecret\":\"mrgs-secret\"}", 1, "player-1");
        idle();
        ElteNixSdk.awaitInit();
        // The first check reads 0 and, after the looper idles, the second reads 1, so the advert
        // is ready only after a check has been made.
        assertEquals(0f, OfferwallManager.nativeIsCanShowVideoCrosspromo(), 0f);
        idle();
        assertEquals(1f, OfferwallManager.nativeIsCanShowVideoCrosspromo(), 0f);

        OfferwallManager.nativeStartVideoCrosspromoAds();
        idle();
        // After idling, starting the advert ends in a reward line of 30 and 3.
        assertTrue(EngineLog.has("nativeOnReceiveReward 30 3"));
    }
}
