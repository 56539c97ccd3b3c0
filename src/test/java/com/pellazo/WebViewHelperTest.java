package com.pellazo;

import static com.lanmenix.RSEngine.GameViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmenix.RSEngine.GameViewTest;
import com.lanmenix.RSEngine.NativeInterface;
import com.lanmenix.it3.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class WebViewHelperTest {

    @After
    public void tearDown() {
        CrossPromoHelper.mWebView = null;
        GameViewTest.stop();
    }

    /** The game as started, with the engine's page shown over it. */
    private static MainActivity showOverlay() throws Exception {
        MainActivity main = GameViewTest.start();
        NativeInterface.onCreate(main);
        WebViewHelper.show("https://example.com/promo");
        idle();
        return main;
    }

    // The page is shown over the game, each loaded URL reaches the engine and links stay in
    // the overlay; back steps back through it, then removes it, then is the game's own again.
    @Test
    public void overlayShownAndClosedByBack() throws Exception {
        MainActivity main = showOverlay();
        WebView web = CrossPromoHelper.mWebView;
        View overlay = (View) web.getParent();
        assertSame(main.findViewById(android.R.id.content), overlay.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
        assertEquals("https://example.com/promo", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next"));
        idle();
        assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
        assertTrue(EngineLog.has("nativeOnUrlLoad https://example.com/next"));
        // Robolectric's WebView keeps no history by itself: the two visited pages.
        shadowOf(web).pushEntryToHistory("https://example.com/promo");
        shadowOf(web).pushEntryToHistory("https://example.com/next");

        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        main.onBackPressed();
        assertNull(overlay.getParent());
        assertNull(CrossPromoHelper.mWebView);
        assertNull(ShadowToast.getLatestToast());
        main.onBackPressed();
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    // Device queries: the release as the device reports it, with ".0" added to a two-part one, the
    // connection as it is when asked, and a seven-inch screen (6.4 by 3.75 inches) as a tablet.
    @Test
    public void deviceInfoAnswersFromTheDevice() throws Exception {
        RuntimeEnvironment.setQualifiers("w1024dp-h600dp-land-mdpi");
        MainActivity main = GameViewTest.start();
        assertEquals(1.0f, DeviceInfoHelper.isTablet(), 0);
        ShadowBuild.setVersionRelease("8.1");
        assertEquals("8.1.0", DeviceInfoHelper.getDeviceOS());
        ShadowBuild.setVersionRelease("6.0.1");
        assertEquals("6.0.1", DeviceInfoHelper.getDeviceOS());

        assertEquals(1, DeviceInfoHelper.getIsConnect());
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, DeviceInfoHelper.getIsConnect());
    }

    // The engine closes the overlay itself; back is then the game's own again.
    @Test
    public void hideRemovesOverlay() throws Exception {
        MainActivity main = showOverlay();
        View overlay = (View) CrossPromoHelper.mWebView.getParent();

        WebViewHelper.hide();
        idle();
        assertNull(overlay.getParent());
        assertNull(CrossPromoHelper.mWebView);
        main.onBackPressed();
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
