package unnamed;

/**
 * Holder of a flag array that obfuscated callers hand over (see {@link Checks} for the
 * others): it keeps the last array.
 */
public final class IntArrayHandler {

    private static int[] state;

    private IntArrayHandler() {
    }

    /** Keeps the array. */
    public static void handle(int[] values) {
        state = values;
    }

    /** The array kept last, or null. */
    public static int[] getState() {
        return state;
    }
}
