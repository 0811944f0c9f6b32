package unnamed;

/**
 * A leftover of the obfuscator: a value its callers only test for null. Their normal path runs
 * when it is set (they skip a second pass, read values in order and return after the first
 * step), so it is never null.
 */
public final class Sentinel {

    private static final String VALUE = Sentinel.class.getName();

    private Sentinel() {
    }

    public static String value() {
        return VALUE;
    }
}
