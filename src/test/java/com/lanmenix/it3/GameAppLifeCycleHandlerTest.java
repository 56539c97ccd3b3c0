/*
 * Checks that leaving and re-entering the app reach the engine once per transition, read back from
 * the engine's log lines in order.
 */
package com.lanmenix.it3;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.lanmenix.RSEngine.GameViewTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class GameAppLifeCycleHandlerTest {

    private static List<String> transitions() {
        // Keeps only the lines naming an onAppDid transition, with the "[engine] " prefix cut off.
        List<String> found = new ArrayList<>();
        for (String line : EngineLog.lines())
            if (line.contains("onAppDid"))
                found.add(line.replace("[engine] ", ""));
        return found;
    }

    // Leaving the app and coming back reaches the engine once per transition, whether the
    // system reports it by the last activity stopping, the UI being hidden, or both.
    @Test
    public void backgroundAndForegroundReportedOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup work runs and the log is cleared before anything else, so only the transitions
        // below are counted.
        GameViewTest.idle();
        EngineLog.clear();
        // The UI-hidden signal arrives before the stop, so this first background is signalled
        // twice yet must give one entry.
        controller.get().getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.pause().stop();
        controller.restart().resume();
        // This second background comes from the stop alone, with no trim signal.
        controller.pause().stop();
        assertEquals(Arrays.asList("onAppDidEnterBackground", "onAppDidEnterForeground", "onAppDidEnterBackground"), transitions());
        controller.destroy();
    }
}
