package com.lanmenix.RSEngine;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanmenix.it3.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class PermissionsManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    // The manager holds listeners weakly; these keep them alive.
    private final List<PermissionsManager.IPermissionsRequestListener> listeners = new ArrayList<>();

    private PermissionsManager.IPermissionsRequestListener listener(final String name) {
        PermissionsManager.IPermissionsRequestListener l = granted -> answers.add(name + " " + granted);
        listeners.add(l);
        return l;
    }

    private static ShadowActivity.PermissionsRequest nextDialog(MainActivity main, ShadowActivity.PermissionsRequest previous) throws InterruptedException {
        // The next queued request is asked a second later: the manager's timer hands it to the UI
        // thread, so it is not asked before the main looper runs.
        long deadline = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < deadline) {
            assertEquals(previous, shadowOf(main).getLastRequestedPermission());
            Thread.sleep(10);
        }
        deadline += 20000;
        while (shadowOf(main).getLastRequestedPermission() == previous && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(main).getLastRequestedPermission();
    }

    /** The answer as the platform delivers it: an activity result, which also ends its dialog. */
    private static void answer(MainActivity main, ShadowActivity.PermissionsRequest request, int... results) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    @After
    public void tearDown() {
        GameViewTest.stop();
    }

    // Two requests are asked one at a time, and each listener gets its own answer.
    @Test
    public void requestsAskedOneAtATime() throws Exception {
        MainActivity main = GameViewTest.start();
        PermissionsManager.getInstance().requestPermission(CAMERA, listener("camera"));
        PermissionsManager.getInstance().requestPermission(AUDIO, listener("audio"));
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, first.requestedPermissions);
        answer(main, first, PERMISSION_GRANTED);

        ShadowActivity.PermissionsRequest second = nextDialog(main, first);
        assertArrayEquals(new String[] {AUDIO}, second.requestedPermissions);
        assertEquals(Arrays.asList("camera true"), answers);
        answer(main, second, PERMISSION_DENIED);
        assertEquals(Arrays.asList("camera true", "audio false"), answers);
    }

    // A permission granted in one dialog settles a queued request that wanted only it, and a
    // request for what is already granted is answered at once.
    @Test
    public void grantedPermissionsAnswerWithoutDialog() throws Exception {
        MainActivity main = GameViewTest.start();
        PermissionsManager pm = PermissionsManager.getInstance();
        pm.requestPermissions(new String[] {CAMERA, AUDIO}, listener("both"));
        pm.requestPermission(CAMERA, listener("camera"));
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        answer(main, first, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals(Arrays.asList("camera true", "both false"), answers);

        shadowOf(main.getApplication()).grantPermissions(AUDIO);
        pm.requestPermission(AUDIO, listener("audio"));
        assertEquals("audio true", answers.get(2));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, shadowOf(main).getLastRequestedPermission());
    }
}
