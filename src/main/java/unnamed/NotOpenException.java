package unnamed;

import java.io.IOException;

/**
 * Thrown when the archive is not open.
 */
public class NotOpenException extends IOException {

    private static final long serialVersionUID = 1L;

    public NotOpenException(final ZipArchive archive) {
        super(String.valueOf(archive.getArchivePath()));
    }
}
