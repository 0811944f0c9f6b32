package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Thrown when a member of an archive can't be moved.
 */
public class MoveException extends IOException {

    private static final long serialVersionUID = 1L;

    public MoveException(final ZipArchive archive, final Path source, final Path destination,
                         final IOException cause) {
        super(archive.getArchivePath() + ": " + source + " -> " + destination, cause);
    }
}
