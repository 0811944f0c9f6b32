package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Finds the files of the program's folders.
 */
public final class FileLocator {

    private FileLocator() {
    }

    /** The file of the given name in the folder, creating the folder if it is missing. */
    public static File resolveFile(final Path directory, final String name) {
        final File folder = directory.toFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.logger.warn("Cannot create folder " + folder);
        }
        return new File(folder, name);
    }
}
