package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Checks on paths the user gives. */
public final class PathUtils {

    private PathUtils() {
    }

    /** Whether the path leads nowhere: missing, empty, or naming nothing on disk. */
    public static boolean isInvalid(Path path) {
        return path == null || path.toString().isEmpty() || !Files.exists(path);
    }
}
