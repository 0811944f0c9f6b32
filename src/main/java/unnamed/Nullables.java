package unnamed;

import java.nio.file.Path;

/**
 * {@link CollectionUtil}'s tests of values that may be unset, under the name the settings files
 * use.
 */
public class Nullables extends CollectionUtil {

    /** True for no path and for the empty path. */
    public static boolean test(final Path path) {
        return check(path);
    }

    /** The value of a flag that may be unset (unset counts as false). */
    public static boolean test(final Boolean flag) {
        return check(flag);
    }
}
