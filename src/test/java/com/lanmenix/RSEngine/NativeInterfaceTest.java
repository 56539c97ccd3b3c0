/*
 * Exercises NativeInterface's notification, media store and share calls against a MainActivity
 * started through GameViewTest. Each test checks the platform side (the MRGS push list, shared
 * preferences, Robolectric's content resolver and started intents) as well as the lines the engine
 * logs. setUp hands the started activity to NativeInterface.onCreate before any call, and tearDown
 * stops it again through GameViewTest. Notification results are read right after the call. The
 * media store result is waited for with waitFor, and the share result is read after the main
 * looper is idled.
 */
package com.lanmenix.RSEngine;

import static com.lanmenix.RSEngine.GameViewTest.idle;
import static com.lanmenix.RSEngine.GameViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lanmenix.it3.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSPushNotification;
import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class NativeInterfaceTest {
    /**
     * The activity started in setUp, used for its preferences, content resolver and started
     * intents.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameViewTest.start();
        NativeInterface.onCreate(activity);
    }

    @After
    public void tearDown() {
        GameViewTest.stop();
    }

    // A notification is scheduled with its body, due after its delay; cancel clears the
    // stored range even though this app has no alarm receiver.
    @Test
    public void notificationsScheduledWithBodyAndCancelled() {
        List<MRGSPushNotification> pushes = MRGSLocalPushService.getLocalPushes();
        // The list is cleared and then read at index 0, so the check relies on it being the same
        // list the notification is added to.
        pushes.clear();
        int now = MRGS.timeUnix();
        NativeInterface.createScheduledNotification("daily", 3600, 86400, "Come back", "Play", "{}");
        assertEquals("Come back", pushes.get(0).getText());
        // A delta of 1 allows the clock to tick during the call; with now at 1000 the expected
        // 4600 accepts 4599 to 4601.
        assertEquals(now + 3600, pushes.get(0).getSendTimeUnix(), 1);

        SharedPreferences prefs = activity.getSharedPreferences("notifications_prefs", 0);
        // One notification leaves max_intent_id at 1; after cancel, min_intent_id has moved up to
        // 1 and the entry notification_id_0 is gone.
        assertEquals(1, prefs.getInt("max_intent_id", 0));
        NativeInterface.cancelAllNotifications();
        assertEquals(1, prefs.getInt("min_intent_id", 0));
        assertFalse(prefs.contains("notification_id_0"));
    }

    // An image is stored in the media store and the engine gets its URI under the task id.
    @Test
    public void imageStoredAndResultReported() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 ARGB bitmap compressed to PNG gives real image bytes to store.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        NativeInterface.saveImageToMediaStore("shot1", png.toByteArray());
        // The result line must start with the external images URI plus a slash; the task id shot1
        // is checked separately.
        waitFor("nativeSaveImageToMediaStoreResult true " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/");
        assertTrue(EngineLog.has(" shot1"));
        ShadowContentResolver store = shadowOf(activity.getContentResolver());
        // The stored display name is Image, not the task id.
        assertEquals("Image", store.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Published once written: the pending flag is cleared.
        assertEquals(0, (int) store.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    // The Twitter share opens the system share sheet with message and URL, and the engine
    // hears that it was handed over.
    @Test
    public void twitterShareOpensShareSheet() {
        NativeInterface.twitterInit("key", "secret", "app://back");
        NativeInterface.twitterShareURL("https://example.com/game", "Come play");
        // The chooser is looked for only after the main looper has run its pending work.
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text puts the message first, then a space, then the URL, although the call passes
        // the URL first.
        assertEquals("Come play https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        // The engine's line is already there right after idling, without any result from the share
        // sheet.
        assertTrue(EngineLog.has("nativeGameOnShareDoneResult twitter null true false null"));
    }
}
