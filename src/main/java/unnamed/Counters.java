package unnamed;

/** Holder of a counter array that obfuscated callers hand over (see {@link Checks}): it keeps the last one. */
public final class Counters {

    private static int[] counters;

    private Counters() {
    }

    /** Keeps the array. */
    public static void update(int[] values) {
        counters = values;
    }

    /** The array kept last, or null. */
    public static int[] get() {
        return counters;
    }
}
