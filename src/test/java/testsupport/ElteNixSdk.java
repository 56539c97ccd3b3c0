package testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.lifetime.EventsQueue;

import java.lang.reflect.Field;

/** The analytics SDK lives as long as the process: a test waits for its start and leaves it unstarted. */
public final class ElteNixSdk {
    private ElteNixSdk() {}

    /** The config answer comes back on a request thread and is posted to the main looper. */
    public static void awaitInit() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!SDKClient.getInstance().isInitialized() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("SDK not initialized within 30 s", SDKClient.getInstance().isInitialized());
    }

    /** The SDK's requests run on threads of their own, named after it. */
    public static void awaitRequests() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (requestsRunning() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertFalse("SDK requests still running after 30 s", requestsRunning());
    }

    private static boolean requestsRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("ElteNix"));
    }

    public static void reset() throws Exception {
        awaitRequests();
        set("config", null);
        set("initialized", false);
        set("eventsQueue", new EventsQueue());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = SDKClient.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(SDKClient.getInstance(), value);
    }
}
