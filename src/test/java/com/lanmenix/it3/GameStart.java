package com.lanmenix.it3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltenix.server.AnalyticsServer;
import com.lanmenix.IslandTribe3.R;
import com.lanmenix.RSEngine.RSEngineRenderer;
import com.lanmenix.RSEngine.RSEngineSurface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.ShadowObbDir;

/**
 * The start (README): the game as a user starts it, with Robolectric as the device. GameApp, then
 * MainActivity to resumed. Resource preparation runs twice: without the expansion file (the
 * download's licence is refused, Try Again shows), then, after Try Again, with a user-made expansion
 * file of the right size, which reaches the game view. Robolectric runs no GL thread, so the start
 * does its part once. The engine stand-in prints its own lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class GameStart {
    private static final long EXPANSION_SIZE = 193179948L;
    // Straight to the process's stdout, where the engine stand-in prints, so the lines keep their order.
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

    private String shown;

    @Test
    public void start() throws Exception {
        File obb = new File(ShadowObbDir.dir(), "main.26.com.lanmenix.IslandTribe3.obb");
        obb.delete();
        // The analytics SDK talks to the local replacement of its server, not the given address.
        AnalyticsServer.start().useAsBalancer();
        OUT.println("== run 1: no expansion file in " + obb.getParent());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        // Prints the prepare screen's text on every change, as the user sees it.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                TextView text = v.findViewById(R.id.tvProgress);
                if (text != null)
                    text.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}
                        public void afterTextChanged(Editable s) {
                            if (!s.toString().equals(shown))
                                OUT.println("prepare screen: " + (shown = s.toString()));
                        }
                    });
            }
        }, false);
        controller.setup();

        Button tryAgain = activity.findViewById(R.id.btTryAgain);
        runUntil(activity, tryAgain, null);

        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.setLength(EXPANSION_SIZE);
        }
        OUT.println("== run 2: user put " + obb.getName() + " (" + obb.length() + " bytes); Try Again");
        tryAgain.performClick();
        RSEngineSurface surface = runUntil(activity, null, RSEngineSurface.class);

        OUT.println("== game view: the GL thread's part, once");
        RSEngineRenderer renderer = surface.getRender();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        renderer.onDrawFrame(null);
    }

    /** Lets the main looper and the wizard's threads run until the view is visible or a viewClass is shown. */
    private <T extends View> T runUntil(MainActivity activity, View visible, Class<T> viewClass) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (visible != null && visible.getVisibility() == View.VISIBLE) {
                OUT.println("prepare screen: [" + ((TextView) visible).getText() + "] shown");
                return null;
            }
            T found = viewClass != null ? find(activity.getWindow().getDecorView(), viewClass) : null;
            if (found != null)
                return found;
            Thread.sleep(10);
        }
        throw new AssertionError("resource preparation did not end");
    }

    private static <T extends View> T find(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view))
            return viewClass.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), viewClass);
                if (found != null)
                    return found;
            }
        return null;
    }
}
