package unnamed;

import java.nio.file.Path;

/** Paths that may be missing. */
public final class Path2 {

    private Path2() {
    }

    /** Whether the path is missing: null or empty. */
    public static boolean isUndefined(Path path) {
        return path == null || path.toString().isEmpty();
    }
}
