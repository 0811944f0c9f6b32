package unnamed;

import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;

/**
 * How a member of an archive is written.
 */
public enum WriteMode {
    /** Append to the member, creating it (and its folders) if needed. */
    APPEND_OR_CREATE(true, StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE),
    /** Replace the member, creating it if needed (its folder must exist). */
    REPLACE(false, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);

    private final boolean createParents;
    private final OpenOption[] options;

    WriteMode(final boolean createParents, final OpenOption... options) {
        this.createParents = createParents;
        this.options = options;
    }

    public OpenOption[] openOptions() {
        return options.clone();
    }

    public boolean createsParentDirectories() {
        return createParents;
    }
}
