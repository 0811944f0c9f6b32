package unnamed;

/**
 * Options of opening an archive, combined as bit flags.
 */
public enum MountOption {
    /** Open the archive when it is created. */
    AUTO_MOUNT,
    /** Create the archive if it doesn't exist. */
    CREATE,
    /** Open the archive for reading only. */
    READONLY;

    /** The bit of this option. */
    public int flag() {
        return 1 << ordinal();
    }

    /** Whether the option is set in the flags. */
    public boolean isSet(final int flags) {
        return (flags & flag()) != 0;
    }
}
