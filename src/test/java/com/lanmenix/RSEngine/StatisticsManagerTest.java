/*
 * Drives the statistics bridge the way the engine does, through StatisticsManager's static calls,
 * and checks what reaches a local AnalyticsServer and the tracker doubles. Each test loads the two
 * native libraries, starts the server and sets up MainActivity. Pausing and stopping the activity
 * ends the session, and the session's end makes the SDK upload. The server's status code and send
 * limits steer refusal, resending and timing. ElteNixSdk.reset between starts drops the SDK's
 * in-memory state, so only its files carry over. Uploads are read back as JSON keyed by level,
 * then by event group.
 */
package com.lanmenix.RSEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.server.AnalyticsServer;
import com.facebook.appevents.AppEventsLogger;
import com.lanmenix.it3.MainActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.mail.mrgservice.MRGSGoogleBilling;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGService;
import testsupport.ElteNixSdk;
import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class StatisticsManagerTest {
    /**
     * Each key is checked somewhere: the app id as the "id" query value, the MRGS id as
     * MRGService's app id, and the AppsFlyer id as its dev key; dev2devSecret is the one key the
     * last test changes.
     */
    private static final String KEYS = "{\"dev2devAppId\":\"app-1\",\"dev2devSecret\":\"secret-1\","
            + "\"mrgsAppId\":\"mrgs-1\",\"mrgsSecret\":\"mrgs-secret\",\"appsFlyerSecretId\":\"af-1\"}";

    private AnalyticsServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        // The server is set up as the balancer before the activity starts, so the SDK's requests
        // go to this local server and not to its given address.
        server = AnalyticsServer.start().useAsBalancer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is ended while the server is still running, and reset leaves the next test
        // with a fresh SDK.
        controller.pause().stop().destroy();
        server.stop();
        ElteNixSdk.reset();
    }

    // What the engine reports is stored per level and arrives at the analytics server with
    // the session's end; an event sent before init waits for it. Facebook, AppsFlyer and MRGS get
    // their share, and MRGS server data reaches the engine.
    @Test
    public void engineEventsReachAnalyticsServerAndTrackers() throws Exception {
        // This is logged before nativeInit, yet it shows up exactly once among level 1's custom
        // events, so the SDK holds it until init.
        StatisticsManager.nativeLogD2DCustomEvent("early");
        StatisticsManager.nativeInit(KEYS, 1, "player-1");
        awaitInit();
        StatisticsManager.nativeLogD2DCustomEvent2("shop", "item", "sword");
        StatisticsManager.nativeLogEvent("quest_done", "{\"quest\":\"q7\",\"gold\":25}");
        // The third argument sorts the accrual: with 1 the 5 gold counts as "earned" and with 0
        // the 2 gems count as "bought" in level 2's totals, while the gold entry itself stays in
        // level 1's "ca" list because it was logged before the level-up.
        StatisticsManager.nativeCurrencyAccrual("gold", 5, 1);
        StatisticsManager.nativeCurrencyAccrual("gems", 2, 0);
        // Everything logged after this call is filed under level 2, and the JSON argument becomes
        // that level's balance, so gold reads 10 there.
        StatisticsManager.nativeLevelUp(2, "{\"gold\":10}");
        // The receipt is Base64 of a JSON object, and its INAPP_PURCHASE_DATA value is what MRGS
        // billing is later expected to have been sent.
        String receipt = Base64.encodeToString(
                "{\"INAPP_PURCHASE_DATA\":\"order-data\",\"INAPP_DATA_SIGNATURE\":\"sig\"}".getBytes(), Base64.NO_WRAP);
        StatisticsManager.nativeLogPaymentEvent("{\"is_sandbox\":\"0\",\"token\":\"order-1\",\"key\":\"pack\","
                + "\"price\":\"0.99\",\"receipt\":\"" + receipt + "\"}");
        StatisticsManager.nativeLogTutorialStepEvent(3);
        StatisticsManager.nativeLogTutorialStartEvent();
        StatisticsManager.nativeSetCustomProperty("coins", 7);
        // Ending the session triggers the single upload checked below; no send interval passes in
        // this test.
        controller.pause().stop();

        AnalyticsServer.Exchange upload = server.awaitUploads(1, 10000).get(0);
        assertEquals("app-1", upload.query.get("id"));
        assertTrue(upload.query.containsKey("uid") && upload.query.containsKey("s"));
        JSONObject level1 = new JSONObject(upload.body).getJSONObject("1").getJSONObject("events");
        JSONArray events = level1.getJSONArray("ce");
        // Level 1 holds three custom events, "early", "shop" and "quest_done", because
        // tutorial_start comes after the level-up and lands in level 2.
        assertEquals(3, events.length());
        assertEquals("sword", find(events, "shop").getJSONArray("entries").getJSONObject(0)
                .getJSONObject("p").getJSONObject("t1").getJSONObject("string").getString("item"));
        // The event's JSON parameters are split by type: the string "q7" goes under "string" and
        // the number 25 under "double".
        JSONObject quest = find(events, "quest_done").getJSONArray("entries").getJSONObject(0)
                .getJSONObject("p").getJSONObject("t1");
        assertEquals("q7", quest.getJSONObject("string").getString("quest"));
        assertEquals(25, quest.getJSONObject("double").getInt("gold"));
        assertEquals(1, find(events, "early").getJSONArray("entries").length());
        assertEquals(5.0, find(level1.getJSONArray("ca"), "gold").getJSONArray("entries")
                .getJSONObject(0).getDouble("amount"), 0);

        JSONObject level2 = new JSONObject(upload.body).getJSONObject("2");
        assertEquals(10, level2.getJSONObject("balance").getInt("gold"));
        assertEquals(5, level2.getJSONObject("earned").getInt("gold"));
        assertEquals(2, level2.getJSONObject("bought").getInt("gems"));
        JSONObject level2Events = level2.getJSONObject("events");
        assertEquals(2, level2Events.getJSONArray("lu").getJSONObject(0).getInt("level"));
        assertEquals("order-1", level2Events.getJSONArray("rp").getJSONObject(0).getString("id"));
        assertEquals(3, level2Events.getJSONArray("tr").getJSONObject(0).getInt("step"));
        JSONArray level2Custom = level2Events.getJSONArray("ce");
        assertEquals(1, level2Custom.length());
        assertEquals(1, find(level2Custom, "tutorial_start").getJSONArray("entries").length());
        assertEquals(7, level2Events.getJSONArray("pl").getJSONObject(0).getJSONObject("data").getInt("coins"));

        List<String> facebook = AppEventsLogger.logged();
        assertTrue(facebook.contains("level_up 2.0") && facebook.contains("tutorial_step_complete 3.0")
                && facebook.contains("tutorial_start {}"));
        // The price travels as a float, and 0.99f widened to double prints as 0.9900000095367432,
        // so the expected text carries that value.
        assertTrue(facebook.contains("purchase 0.9900000095367432 USD"));
        assertEquals("af-1", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().getTrackedEvents().contains("af_level_achieved {af_level=2}"));
        assertEquals("mrgs-1", MRGService.instance().getAppId());
        assertTrue(MRGSGoogleBilling.instance().getSentPurchaseData().contains("order-data"));

        // Plays the MRGS server answering with data; its delegate is expected to hand the map on
        // to the engine as JSON.
        MRGSMap bonuses = new MRGSMap();
        bonuses.addObject("bonus", 5);
        MRGService.instance().getServerDataDelegate().loadServerDataDidFinished(bonuses);
        assertTrue(EngineLog.has("receivedMRGSBonusesJson {\"bonus\":5}"));
    }

    // An upload the server refuses is kept and goes out, ahead of newer data, with the next send.
    @Test
    public void refusedUploadIsSentAgainWithTheNextOne() throws Exception {
        // A 500 from the server makes it refuse the first upload, which the SDK has to keep.
        server.setCoreStatus(500);
        StatisticsManager.nativeInit(KEYS, 1, "player-1");
        awaitInit();
        StatisticsManager.nativeLogD2DCustomEvent("first");
        controller.pause().stop();
        server.awaitUploads(1, 10000);
        // Waits until the refused attempt has been answered before the status turns to 200.
        ElteNixSdk.awaitRequests();

        server.setCoreStatus(200);
        controller.restart().resume();
        StatisticsManager.nativeLogD2DCustomEvent("second");
        controller.pause().stop();
        // Three uploads are expected: the refused one with "first", a resend holding "first"
        // alone, then a separate one with "second".
        List<AnalyticsServer.Exchange> uploads = server.awaitUploads(3, 10000);
        assertEquals(3, uploads.size());
        assertTrue(uploads.get(1).body.contains("\"first\"") && !uploads.get(1).body.contains("\"second\""));
        assertTrue(uploads.get(2).body.contains("\"second\""));
    }

    // The storages are kept in files: after a new start a refused upload goes out once, an
    // accepted one never again.
    @Test
    public void newStartSendsWhatWasNotYetAccepted() throws Exception {
        server.setCoreStatus(500);
        StatisticsManager.nativeInit(KEYS, 1, "player-1");
        awaitInit();
        StatisticsManager.nativeLogD2DCustomEvent("first");
        // Nothing ends the session here, so it is the 60 s send interval that carries "first" out
        // to be refused.
        awaitSend(1);

        server.setCoreStatus(200);
        // A fresh SDK reads the refused package back from its files and sends it as upload two.
        startAgain();
        assertTrue(awaitSend(2).get(1).body.contains("\"first\""));

        // Upload three may hold only "second", which shows that an accepted package is gone from
        // the files.
        startAgain();
        StatisticsManager.nativeLogD2DCustomEvent("second");
        List<AnalyticsServer.Exchange> uploads = awaitSend(3);
        assertEquals(3, uploads.size());
        assertTrue(uploads.get(2).body.contains("\"second\"") && !uploads.get(2).body.contains("\"first\""));
    }

    // A full package goes out at once, the rest with the send interval.
    @Test
    public void fullPackageAndSendIntervalTriggerUploads() throws Exception {
        // By the steps below, 30 acts as the send interval in seconds and 2 as the package size,
        // so the second event fills a package and uploads at once.
        server.setSendLimits(30, 2);
        StatisticsManager.nativeInit(KEYS, 1, "player-1");
        awaitInit();
        StatisticsManager.nativeLogD2DCustomEvent("one");
        StatisticsManager.nativeLogD2DCustomEvent("two");
        assertTrue(server.awaitUploads(1, 10000).get(0).body.contains("\"two\""));
        StatisticsManager.nativeLogD2DCustomEvent("three");
        ElteNixSdk.awaitRequests();
        assertEquals(1, server.getUploads().size());
        // Moving the main looper's clock on by the 30 s interval sends the half-full package
        // holding "three".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(server.awaitUploads(2, 10000).get(1).body.contains("\"three\""));
    }

    // Tried as a new user would: without a secret key the SDK stays off, and the game and the
    // other trackers go on.
    @Test
    public void emptySecretKeyLeavesAnalyticsOff() throws Exception {
        // Only dev2devSecret contains "secret-1", so the replace empties that key alone;
        // "mrgs-secret" is untouched and MRGS still starts.
        StatisticsManager.nativeInit(KEYS.replace("secret-1", ""), 1, "player-1");
        StatisticsManager.nativeLogD2DCustomEvent("first");
        StatisticsManager.nativeLogD2DCustomEvent("second");
        controller.pause().stop();
        ElteNixSdk.awaitRequests();
        // There is no awaitInit here, because init must never happen; idling runs any posted work
        // before the check that no request was made.
        idle();
        assertFalse(SDKClient.getInstance().isInitialized());
        assertTrue(server.getConfigRequests().isEmpty() && server.getUploads().isEmpty());
        assertEquals("mrgs-1", MRGService.instance().getAppId());
    }

    /**
     * Also checks that the first config request carried the app id from KEYS.
     */
    private void awaitInit() throws InterruptedException {
        ElteNixSdk.awaitInit();
        assertEquals("app-1", server.getConfigRequests().get(0).query.get("id"));
    }

    /** The SDK as a new process starts it: its storages come from the files. */
    private void startAgain() throws Exception {
        ElteNixSdk.reset();
        StatisticsManager.nativeInit(KEYS, 1, "player-1");
        awaitInit();
    }

    /** The send interval (60 s from the config answer) passes. */
    private List<AnalyticsServer.Exchange> awaitSend(int uploads) throws Exception {
        // Advances the clock 60 s, waits up to 10 s for the expected count, and returns every
        // upload so far, not only the new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        server.awaitUploads(uploads, 10000);
        ElteNixSdk.awaitRequests();
        return server.getUploads();
    }

    /**
     * Returns the first element whose "name" matches; on a miss the error message prints the whole
     * array.
     */
    private static JSONObject find(JSONArray named, String name) throws Exception {
        for (int i = 0; i < named.length(); i++)
            if (named.getJSONObject(i).getString("name").equals(name))
                return named.getJSONObject(i);
        throw new AssertionError(name + " not in " + named);
    }

    private static void idle() {
        // Runs what is already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
