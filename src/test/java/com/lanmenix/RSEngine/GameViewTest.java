/*
 * Drives MainActivity under Robolectric and asserts on the engine calls recorded in EngineLog.
 * start builds the activity on a fresh LocalBroadcastManager. startGame first creates an expansion
 * file of the required length, so resource preparation gets through, then waits for
 * "nativeResume". stop deletes the file and ends the activity, and CrossPromoActivityTest reuses
 * start and stop as well. The tests cover rendering and input forwarding, the keyboard, the
 * message box and openUrl, and the absence of a game view before resources are ready.
 */
package com.lanmenix.RSEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.lanmenix.it3.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class GameViewTest {
    /**
     * Sits in the shadowed OBB directory; startGame sets its length and stop deletes it.
     */
    static final File OBB = new File(ShadowObbDir.dir(), "main.26.com.lanmenix.IslandTribe3.obb");

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 30 s and runs the main looper on each pass, so posted tasks that lead to the
     * line get to run; on timeout it fails with the line as the message.
     */
    public static void waitFor(String engineLine) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!EngineLog.has(engineLine) && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(engineLine, EngineLog.has(engineLine));
    }

    /**
     * Static so that stop, also called from other test classes' teardowns, can end the activity
     * that start built.
     */
    private static ActivityController<MainActivity> controller;

    /** MainActivity as started, on a fresh broadcast manager so no earlier test's wizard answers. */
    public static MainActivity start() throws Exception {
        // Clearing the static singleton makes the next getInstance build a new manager, so
        // receivers an earlier test registered are gone.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        EngineLog.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks posted during setup before the activity is handed back.
        idle();
        return controller.get();
    }

    /** MainActivity with the expansion file in place, through resource preparation to the game view. */
    public static MainActivity startGame() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(OBB, "rw")) {
            // Only the length is set; the same 193179948 comes back in the engine line checked
            // after the first frame.
            f.setLength(193179948L);
        }
        MainActivity activity = start();
        waitFor("nativeResume");
        return activity;
    }

    /** Ends the activity and its fragments and removes the expansion file. */
    public static void stop() {
        OBB.delete();
        // The guard lets stop run more than once, and after a test has already destroyed the
        // activity.
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        controller = null;
    }

    @After
    public void tearDown() {
        stop();
    }

    private static SensorEvent accel(Sensor sensor, float x, float y, float z) {
        // 5000000 ns is 5 ms, the leading 5 in the nativeAccelerometerEvent lines checked below.
        return SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).setTimestamp(5000000).build();
    }

    // The game view comes up on the engine; rendering, touch, keys, IME text and the
    // accelerometer reach it; a back press toasts and a second one within 1.5 s exits.
    @Test
    public void gameViewForwardsRenderingAndInput() throws Exception {
        MainActivity activity = startGame();
        assertTrue(EngineLog.has("nativeCreate obj obj "));
        assertTrue(EngineLog.has("nativeStart"));
        RSEngineSurface surface = (RSEngineSurface) activity.getGameView();

        // Robolectric runs no GL thread: the test plays its part.
        surface.getRender().onSurfaceCreated(null, null);
        // These sizes reach the engine as "nativeResize 800 480 1".
        surface.getRender().onSurfaceChanged(null, 800, 480);
        surface.getRender().onDrawFrame(null);
        assertTrue(EngineLog.has("nativeOGLCreated"));
        // The first frame registers resource containers: one logged as -1 null 0 0, then the
        // expansion file at offset 0 with its full length.
        assertTrue(EngineLog.has("nativeAddResourceContainer -1 null 0 0"));
        assertTrue(EngineLog.has(OBB.getAbsolutePath() + " 0 193179948"));
        assertTrue(EngineLog.has("nativeResize 800 480 1"));
        assertTrue(EngineLog.has("nativeRender"));

        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 31, 42, 0));
        // DOWN and UP arrive as actions 1 and 3, with their raw coordinates.
        assertTrue(EngineLog.has("nativeTouch 0 1 30 40 true"));
        assertTrue(EngineLog.has("nativeTouch 0 3 31 42 true"));

        InputConnection ic = surface.onCreateInputConnection(new EditorInfo());
        ic.setComposingText("h", 1);
        // After composing "h", committing "hi\n" sends "i" as a character and the newline as key
        // 13, down then up; KEYCODE_DEL arrives as key 8.
        ic.commitText("hi\n", 1);
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertTrue(EngineLog.has("nativeComposingText h"));
        assertTrue(EngineLog.has("nativeCharacter i"));
        assertTrue(EngineLog.has("nativeKey 13 true"));
        assertTrue(EngineLog.has("nativeKey 13 false"));
        assertTrue(EngineLog.has("nativeKey 8 true"));
        assertTrue(EngineLog.has("nativeKey 8 false"));

        // At rest one g down; a jolt of three g counts as a shake.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);
        assertTrue(NativeInterface.accelerometerStart(20));
        sensors.sendSensorEventToListeners(accel(sensor, 0, 0, SensorManager.GRAVITY_EARTH));
        // At rest, z of one g is logged as -0 -0 -1 (axes in g, signs flipped) with no shake;
        // three g along x is above ShakeDetector's 2.7 g, so the event is a shake.
        sensors.sendSensorEventToListeners(accel(sensor, 3 * SensorManager.GRAVITY_EARTH, 0, 0));
        assertTrue(EngineLog.has("nativeAccelerometerEvent 5 -0 -0 -1 false"));
        assertTrue(EngineLog.has("nativeAccelerometerEvent 5 -3 -0 -0 true"));

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.string_back_pressed_again), ShadowToast.getTextOfLatestToast());
        ((MainActivityBase) activity).backPressedMillis -= 2000;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((MainActivityBase) activity).backPressedMillis -= 1;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // The keyboard opens and closes on the game view, the message box answers Yes/No/Cancel
    // as 0/1/2 with the engine's pointer, and openUrl opens the page.
    @Test
    public void engineServicesReachTheGameView() throws Exception {
        MainActivity activity = startGame();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        NativeInterface.showKeyboard();
        // Showing and hiding the keyboard only take effect once the main looper has run.
        idle();
        assertTrue(activity.getGameView().isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        NativeInterface.hideKeyboard();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        // Positive, negative and neutral come back as 0, 1 and 2, each with its own pointer 4200 +
        // i; waitFor allows for the callback arriving after a posted task.
        for (int i = 0; i < 3; i++) {
            NativeInterface.showMessageBox("Title", "Sure?", "Yes", "No", "Cancel", 4200 + i);
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(buttons[i]).performClick();
            waitFor("nativeMessageBoxCallback " + i + " " + (4200 + i));
        }

        MainActivityBase.openUrl("https://example.com/a");
        MainActivityBase.openUrl("example.com/b");
        idle();
        ShadowActivity.IntentForResult second = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, first.intent.getAction());
        assertEquals("https://example.com/a", first.intent.getDataString());
        assertEquals("http://example.com/b", second.intent.getDataString());
    }

    // The keyboard has no view to open on before the game view exists.
    @Test
    public void noGameViewBeforeResourcesAreReady() throws Exception {
        MainActivity activity = start();
        // start alone, with no expansion file, leaves no game view for the keyboard to open on.
        assertNull(activity.getGameView());
    }
}
