package com.caldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnebex.ads.rwvideo.AdRewardedVideo;
import com.belnebex.mediation.admob.AdmobModuleRewardedVideo;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanmenix.it3.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        assertTrue(AdmobModuleRewardedVideo.getInstance().isReadyAd());
        EngineLog.clear();
        AdsManager.nativePlayVideoAd();
        AdsManager.nativePlayVideoAd(); // while the first one plays: ignored
        idle();
        assertEquals(REWARDED, adLines());
        // The played ad is dropped; asking for the next one loads it.
        assertFalse(AdmobModuleRewardedVideo.getInstance().isReadyAd());
        assertFalse(AdRewardedVideo.isReady());
        idle();
        assertTrue(AdRewardedVideo.isReady());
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
        assertFalse(AdmobModuleRewardedVideo.getInstance().isReadyAd());
        // BelneBex has no ad until its poller finds the next one: the MRGS advert plays.
        EngineLog.clear();
        assertTrue(AdsManager.nativeCanPlayVideoAd());
        AdsManager.nativePlayVideoAd();
        idle();
        assertEquals(REWARDED, adLines());

        EngineLog.clear();
        assertTrue(AdsManager.nativeCanShowBanner());
        AdsManager.nativeShowBanner();
        idle();
        assertEquals(Arrays.asList("[engine] jniOnStaticBannerShown", "[engine] jniOnStaticBannerHidden"), adLines());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The presenters poll readiness on timers (first after 1 s) and post the answer to the UI thread. */
    private static void waitForVideo() throws InterruptedException {
        for (int i = 0; i < 100 && !AdsManager.nativeCanPlayVideoAd(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Both presenters poll at about the same moment: let the later answer arrive too.
        Thread.sleep(500);
        idle();
        assertTrue(AdsManager.nativeCanPlayVideoAd());
    }

    private static List<String> adLines() {
        List<String> lines = new ArrayList<>();
        for (String line : EngineLog.lines())
            if (line.startsWith("[engine] jniOn"))
                lines.add(line);
        return lines;
    }
}
