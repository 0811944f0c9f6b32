package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Folders on disk. */
public final class Folders {

    private Folders() {
    }

    /** Creates the folder and the missing folders above it; nothing happens if it exists. */
    public static Path create(Path folder) throws IOException {
        return Files.createDirectories(folder);
    }
}
