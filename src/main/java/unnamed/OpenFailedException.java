package unnamed;

import java.io.IOException;

/**
 * Thrown when the archive could not be opened.
 */
public class OpenFailedException extends IOException {

    private static final long serialVersionUID = 1L;

    public OpenFailedException(final ZipArchive archive) {
        super(String.valueOf(archive.getArchivePath()));
    }
}
