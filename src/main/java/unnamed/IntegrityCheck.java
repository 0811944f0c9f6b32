package unnamed;

/**
 * A leftover of the obfuscator: a check array that a licence dialog hands over only on a path its
 * flag holder never takes. It stores the array.
 */
public final class IntegrityCheck {

    private static IntegrityCheck[] checks;

    private IntegrityCheck() {
    }

    /** Stores the check array. */
    public static void run(final IntegrityCheck[] newChecks) {
        checks = newChecks;
    }
}
