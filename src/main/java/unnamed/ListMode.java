package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * What a listing of an archive folder returns.
 */
public enum ListMode {
    /** Files and folders, recursively. */
    BOTH(false, true, true),
    /** Files only, recursively. */
    FILES(false, true, false),
    /** The folder's own files and folders. */
    FLAT(true, true, true);

    private final boolean flat;
    private final boolean files;
    private final boolean folders;

    ListMode(final boolean flat, final boolean files, final boolean folders) {
        this.flat = flat;
        this.files = files;
        this.folders = folders;
    }

    public boolean isFlat() {
        return flat;
    }

    /** Keeps the entries of the listing that this mode returns. */
    public Stream<Path> apply(final Stream<Path> entries) {
        return entries.filter(p -> Files.isDirectory(p) ? folders : files);
    }
}
