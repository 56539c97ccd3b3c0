package com.caldavo.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanmenix.RSEngine.GameViewTest;
import com.lanmenix.it3.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class CrossPromoActivityTest {

    @After
    public void tearDown() {
        GameViewTest.stop();
    }

    private static String title(CrossPromoActivity screen, int row, int index) {
        return ((TextView) ((TableRow) screen.findViewById(row)).getChildAt(index)).getText().toString();
    }

    // The announced games and banner are laid out; a game with a store URL opens it, one
    // without or a click past the last banner opens nothing, and Start closes the screen.
    @Test
    public void screenShowsGamesAndOpensStore() throws Exception {
        MainActivity main = GameViewTest.start();
        CrossPromo.nativeInputInfo("Alpha,Beta,Gamma", "[11,12,13]", "[21]");
        // What the engine's model data would bring: every game loaded, a store URL for Beta.
        for (int i = 0; i < 3; i++)
            CrossPromo.getInstance().getGameModel(i).setLoaded(true);
        CrossPromo.getInstance().getGameModelById(12).setUrlStore("market://details?id=beta");

        assertTrue(CrossPromo.open());
        assertTrue(EngineLog.has("jniOnOpenedCallback"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CrossPromoActivity.class.getName(), intent.getComponent().getClassName());
        CrossPromoActivity screen = Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().get();

        // Games alternate between the two lines.
        assertEquals("Alpha", title(screen, R.id.Line_1_Title, 0));
        assertEquals("Gamma", title(screen, R.id.Line_1_Title, 1));
        assertEquals("Beta", title(screen, R.id.Line_2_Title, 0));
        assertEquals(1, ((TableRow) screen.findViewById(R.id.BannerIco)).getChildCount());

        ((TableRow) screen.findViewById(R.id.Line_2_Ico)).getChildAt(0).performClick();
        assertEquals("market://details?id=beta", shadowOf(screen).getNextStartedActivity().getDataString());
        ((TableRow) screen.findViewById(R.id.Line_1_Ico)).getChildAt(0).performClick();
        View pastLastBanner = new View(screen);
        pastLastBanner.setId(4);
        View start = screen.findViewById(R.id.StartGameBtn);
        shadowOf(start).getOnClickListener().onClick(pastLastBanner);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        start.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(EngineLog.has("jniOnClosedCallback"));
    }

    private static Rect shown(CrossPromoActivity screen, int id) {
        Rect r = new Rect();
        screen.findViewById(id).getGlobalVisibleRect(r);
        return r;
    }

    // On a 960x540 landscape screen the games, the banner row and the scaled bottom panel do not
    // overlap, and the panel, its icon and Start lie wholly on the screen.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void screenPartsFitLandscape() throws Exception {
        MainActivity main = GameViewTest.start();
        CrossPromo.nativeInputInfo("Alpha,Beta", "[11,12]", "[11,12]");
        assertTrue(CrossPromo.open());
        CrossPromoActivity screen = Robolectric.buildActivity(CrossPromoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        Rect games = shown(screen, R.id.ScrollParent);
        Rect banners = shown(screen, R.id.ScrollBannerParent);
        Rect panel = shown(screen, R.id.BottomPanel);
        assertTrue(games.bottom <= banners.top && banners.bottom <= panel.top);
        assertEquals(new Rect(0, 420, 960, 540), panel);
        int[] icon = new int[2];
        screen.findViewById(R.id.SelectedGame).getLocationOnScreen(icon);
        assertTrue(icon[0] >= 0);
        assertTrue(new Rect(0, 0, 960, 540).contains(shown(screen, R.id.StartGameBtn)));
    }
}
