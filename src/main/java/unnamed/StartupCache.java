package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The cache folder that a run fills while it starts; each start clears what the last one left.
 */
public final class StartupCache {

    private static final String FOLDER = "cache";

    private StartupCache() {
    }

    /** The cache folder under the work folder. */
    private static Path getDirectory() {
        return AppContext2.getInstance().getWorkDir().resolve(FOLDER);
    }

    /** Deletes the contents of the cache folder. */
    public static void clear() {
        final Path folder = getDirectory();
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(folder)).map(Path::toFile)
                    .forEach(File::delete);
        } catch (IOException e) {
            Log.logger.warn(Log.stackTraceOf(e));
        }
    }
}
