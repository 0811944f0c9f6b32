package unnamed;

import java.io.IOException;

/**
 * Thrown when the archive is already open.
 */
public class AlreadyOpenException extends IOException {

    private static final long serialVersionUID = 1L;

    public AlreadyOpenException(final ZipArchive archive) {
        super(String.valueOf(archive.getArchivePath()));
    }
}
