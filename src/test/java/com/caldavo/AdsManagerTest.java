package com.caldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnebex.ads.rwvideo.AdRewardedVideo;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanmenix.it3.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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
public class AdsManagerTest {
    private static final List<String> REWARDED = Arrays.asList(
            "[engine] jniOnVideoOpened", "[engine] jniOnVideoClosed false", "[engine] jniOnVideoRewardReceived 1");

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The engine, as it would be once the game view is up.
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        RewardedVideoAd.nextLoadError = -1;
        RewardedVideoAd.nextShowSkipped = false;
        controller.pause().stop().destroy();
    }

    @Test
    public void belneBexPlaysTheAdmobAdAndTheEngineIsRewarded() throws Exception {
        waitForVideo();
        EngineLog.clear();
        AdsManager.nativePlayVideoAd();
        AdsManager.nativePlayVideoAd(); // while the first one plays: ignored
        idle();
        assertEquals(REWARDED, adLines());
    }

    @Test
    public void skippedVideoClosesWithoutReward() throws Exception {
        RewardedVideoAd.nextShowSkipped = true;
        waitForVideo();
        EngineLog.clear();
        AdsManager.nativePlayVideoAd();
        idle();
        assertEquals(Arrays.asList("[engine] jniOnVideoOpened", "[engine] jniOnVideoClosed true"), adLines());
    }

    @Test
    public void failedLoadIsSilentForAWhileThenLoadsAgain() {
        // The activity's end drops its ad; the next start's load fails.
        controller.pause().stop().destroy();
        RewardedVideoAd.nextLoadError = 3;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(AdRewardedVideo.isReady());
        idle();
        assertFalse(AdRewardedVideo.isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(AdRewardedVideo.isReady());
        idle();
        assertTrue(AdRewardedVideo.isReady());
    }

    @Test
    public void mrgPresenterServesVideoWhileBelneBexHasNoneAndTheBanner() throws Exception {
        waitForVideo();
        AdsManager.nativePlayVideoAd();
        idle();
        // The played ad is dropped; asking for the next one loads it.
        assertFalse(AdRewardedVideo.isReady());
        idle();
        assertTrue(AdRewardedVideo.isReady());
        // BelneBex learns of it only at its next poll: until then only the MRGS advert can answer.
        waitUntil(AdsManager::nativeCanPlayVideoAd);
        assertFalse(belneBex().canPlayVideoAd());
        EngineLog.clear();
        AdsManager.nativePlayVideoAd();
        idle();
        assertEquals(REWARDED, adLines());

        // Paused and resumed while the banner shows: no video was interrupted.
        EngineLog.clear();
        assertTrue(AdsManager.nativeCanShowBanner());
        AdsManager.nativeShowBanner();
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("[engine] jniOnStaticBannerShown", "[engine] jniOnStaticBannerHidden"), adLines());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BelneBex, first in the manager's list, so it plays whenever it has an ad. */
    @SuppressWarnings("unchecked")
    private static AdsPresenter belneBex() throws Exception {
        Field presenters = AdsManager.class.getDeclaredField("adsPresentersList");
        presenters.setAccessible(true);
        return ((List<AdsPresenter>) presenters.get(AdsManager.getInstance())).get(0);
    }

    /** The presenters poll readiness on timers (first after 1 s) and post the answer to the UI thread. */
    private static void waitForVideo() throws Exception {
        waitUntil(belneBex()::canPlayVideoAd);
        // As the engine asks before it plays.
        assertTrue(AdsManager.nativeCanPlayVideoAd());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> adLines() {
        List<String> lines = new ArrayList<>();
        for (String line : EngineLog.lines())
            if (line.startsWith("[engine] jniOn"))
                lines.add(line);
        return lines;
    }
}
