package unnamed;

/**
 * The distribution (edition) in force: the licence sets it when it is read, and the feature
 * matrix sets each distribution in turn to ask which features it offers
 * ({@link Feature#isAvailable()}).
 */
public final class LevelGate {

    private static volatile Distribution current = Distribution.UNDEFINED;

    private LevelGate() {
    }

    /** The distribution in force (UNDEFINED until one is set). */
    public static Distribution current() {
        return current;
    }

    /** Puts {@code distribution} in force, so that feature checks answer for it. */
    public static void check(Distribution distribution) {
        current = distribution != null ? distribution : Distribution.UNDEFINED;
    }
}
