package com.lanmenix.it3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.IslandTribe3.R;
import com.lanmenix.RSEngine.DefaultResourceWizard;
import com.lanmenix.RSEngine.GameViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class ResourcePreparationTest {
    private static final long OBB_SIZE = 193179948L;

    private final File obb = new File(ShadowObbDir.dir(), "main.26." + RuntimeEnvironment.getApplication().getPackageName() + ".obb");

    @After
    public void tearDown() {
        obb.delete();
    }

    // Unpacking runs on its own thread and reports through the main looper.
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private void setObbSize(long size) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(size);
        }
    }

    private static boolean gameShown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(GameViewFragment.FRAGMENT_TAG) != null;
    }

    // An expansion file one byte short counts as missing, so the download starts, the licence
    // is refused and the screen shows the failure with Try Again. With the file at its exact size
    // Try Again runs the wizard again: old data is erased, res.jet unpacked, the game view shown.
    // The next start finds res.jet's signature and does not unpack it again.
    @Test
    public void licenceRefusedThenExpansionFileReachesGameView() throws Exception {
        EngineLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        File unpacked = new File(DefaultResourceWizard.getUnpackedDataPath(app));
        File old = new File(unpacked, "data/old.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        setObbSize(OBB_SIZE - 1);

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = first.get();
        TextView progress = activity.findViewById(R.id.tvProgress);
        final Button tryAgain = activity.findViewById(R.id.btTryAgain);
        waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(com.lanmenix.RSEngine.R.string.string_rwiz_failed) + "\r\n(STATE_FAILED_UNLICENSED)",
                progress.getText().toString());
        assertEquals(GameDownloaderServiceImpl.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(old.exists());

        setObbSize(OBB_SIZE);
        tryAgain.performClick();
        waitUntil(() -> gameShown(activity));
        assertFalse(old.exists());
        assertTrue(new File(unpacked, "config.txt").exists());
        assertTrue(EngineLog.has("nativeCreate"));
        File signature = new File(unpacked, "unpacked-apk-res.jet");
        assertTrue(signature.setLastModified(1000));
        first.pause().stop().destroy();

        final MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> gameShown(second));
        assertEquals(1000, signature.lastModified());
    }

    // Try Again pressed while the file is still missing is refused again and offers Try Again; the
    // Try Again after the file is in place reaches the game view.
    @Test
    public void tryAgainWhileFileMissingIsRefusedAgain() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView progress = activity.findViewById(R.id.tvProgress);
        final Button tryAgain = activity.findViewById(R.id.btTryAgain);
        final String refused = progress.getContext().getString(com.lanmenix.RSEngine.R.string.string_rwiz_failed)
                + "\r\n(STATE_FAILED_UNLICENSED)";
        waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);

        progress.setText("");
        tryAgain.performClick();
        waitUntil(() -> refused.equals(progress.getText().toString()) && tryAgain.getVisibility() == View.VISIBLE);

        setObbSize(OBB_SIZE);
        tryAgain.performClick();
        waitUntil(() -> gameShown(activity));
    }

    // A file that cannot be written fails the unpack: failure text with Try Again and no
    // signature; once it can be written, Try Again unpacks and reaches the game view.
    @Test
    public void unpackWriteErrorFailsAndTryAgainUnpacks() throws Exception {
        File unpacked = new File(DefaultResourceWizard.getUnpackedDataPath(RuntimeEnvironment.getApplication()));
        File blocked = new File(unpacked, "config.txt/taken");
        assertTrue(blocked.mkdirs());
        setObbSize(OBB_SIZE);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView progress = activity.findViewById(R.id.tvProgress);
        final Button tryAgain = activity.findViewById(R.id.btTryAgain);
        waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertTrue(progress.getText().toString().contains("Failed to unpack: res.jet"));
        assertFalse(new File(unpacked, "unpacked-apk-res.jet").exists());

        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        tryAgain.performClick();
        waitUntil(() -> gameShown(activity));
        assertTrue(new File(unpacked, "config.txt").isFile());
    }
}
