package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Thrown when a member of an archive can't be read or written.
 */
public class IOFailedException extends IOException {

    private static final long serialVersionUID = 1L;

    public IOFailedException(final ZipArchive archive, final Path member, final Exception cause) {
        super(archive.getArchivePath() + ": " + member, cause);
    }
}
