/*
 * Gives tests a text log file found through the ENGINE_LOG environment variable: clear deletes it,
 * lines reads it whole as UTF-8, and has looks for a substring in any line. Each call looks the
 * variable up again, so a missing variable fails every method with IllegalStateException.
 */
package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads the lines the native engine stand-in (stubs/native) appends to the file named by ENGINE_LOG. */
public final class EngineLog {
    private EngineLog() {}

    private static File file() {
        String path = System.getenv("ENGINE_LOG");
        if (path == null)
            throw new IllegalStateException("ENGINE_LOG is not set; run the tests through Maven");
        return new File(path);
    }

    public static void clear() {
        file().delete();
    }

    public static List<String> lines() {
        try {
            // A file that is absent, as after clear, reads as an empty list instead of failing.
            return file().exists() ? Files.readAllLines(file().toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean has(String text) {
        for (String line : lines())
            if (line.contains(text))
                return true;
        return false;
    }
}
