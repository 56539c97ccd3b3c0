package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** The device's part: Robolectric gives the app no OBB directory, so this one hands out a folder. */
@Implements(className = "android.app.ContextImpl")
public class ShadowObbDir extends ShadowContextImpl {
    private static File dir;

    public static synchronized File dir() {
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("obb").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return dir;
    }

    @Implementation
    protected File getObbDir() {
        return dir();
    }
}
