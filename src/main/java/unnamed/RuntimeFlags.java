package unnamed;

/**
 * A leftover of the obfuscator: a flag array that {@link LicenseChecker} only tests for null.
 * It is set, the value under which the licence check takes its normal path (a licence inside
 * its grace period is warned about, not refused).
 */
public final class RuntimeFlags {

    private static final String[] flags = new String[0];

    private RuntimeFlags() {
    }

    /** The flag array: never null. */
    public static String[] get() {
        return flags;
    }
}
