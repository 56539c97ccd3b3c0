/*
 * Starts MainActivity once and checks what that start sets up: the engine's init, MRGAdsPresenter
 * as MRGS's server-data delegate, the visible prepare fragment, and the statistics and offerwall
 * entry points the engine calls.
 */
package com.lanmenix.it3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.caldavo.MRGAdsPresenter;
import com.lanmenix.RSEngine.OfferwallManager;
import com.lanmenix.RSEngine.PrepareResourcesFragmentBase;
import com.lanmenix.RSEngine.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.mail.mrgservice.MRGService;
import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class MainActivityTest {
    // The app starts: cross-promo and the ad presenters are initialised, the prepare screen
    // shows, and the engine's statistics and offerwall calls find their managers joined to the
    // activity.
    @Test
    public void startShowsPrepareScreenAndJoinsServices() {
        // The log is cleared first, so the "jniInit" check can only match a line written by this
        // start.
        EngineLog.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs the work posted to the main looper during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EngineLog.has("jniInit"));
        assertTrue(MRGService.instance().getServerDataDelegate() instanceof MRGAdsPresenter);
        Fragment prepare = activity.getSupportFragmentManager().findFragmentByTag(PrepareResourcesFragmentBase.FRAGMENT_TAG);
        assertTrue(prepare instanceof GamePrepareResourcesFragment);
        assertTrue(prepare.isVisible());
        // A statistics call as the engine makes it; it has to return without error once the
        // activity is up.
        StatisticsManager.nativeLogTutorialStepEvent(1);
        // Expected to answer 1 for argument 0, which shows the offerwall manager is joined to the
        // running activity.
        assertEquals(1f, OfferwallManager.nativeIsHasOfferwall(0), 0f);
        controller.pause().stop().destroy();
    }
}
