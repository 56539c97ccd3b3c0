package testsupport;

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
        for (int i = 0; i < 100 && !SDKClient.getInstance().isInitialized(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SDKClient.getInstance().isInitialized());
    }

    /** The SDK's requests run on threads of their own, named after it. */
    public static void awaitRequests() throws InterruptedException {
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("ElteNix")); i++)
            Thread.sleep(50);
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
