package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * {@link AppPaths} under another name, with the emptying of a path: the file that a path names
 * goes when it is no longer wanted.
 */
public class EmptyPath extends AppPaths {

    protected EmptyPath() {
    }

    /**
     * Removes the file or folder of the path, if there is one.
     *
     * @return whether nothing is left at the path
     */
    public static boolean process(final Path path) {
        if (path == null || !Files.exists(path)) {
            return true;
        }
        final boolean removed = delete(path);
        if (removed) {
            Log.logger.info("Removed " + path);
        } else {
            Log.logger.warn("Cannot remove " + path);
        }
        return removed;
    }
}
