package unnamed;

/**
 * A holder of state flags that code reads only to test for null: it takes its normal path
 * while no flags are set.
 */
public final class Flags3 {

    private static int[] flags;

    private Flags3() {
    }

    /** The flags, or null while none are set. */
    public static int[] get() {
        return flags;
    }

    /** Sets the flags. */
    public static void set(final int[] value) {
        flags = value;
    }
}
