/*
 * Folds mount options into one int by OR-ing together each given option's flag.
 */
package unnamed;

/**
 * Combines options into bit flags.
 */
public final class OptionUtil {

    private OptionUtil() {
    }

    public static int toFlags(final MountOption... options) {
        // With no options the result is 0; a repeated option sets the same bits again and changes
        // nothing.
        int flags = 0;
        for (final MountOption option : options) {
            flags |= option.flag();
        }
        return flags;
    }
}
