package unnamed;

/**
 * The flags of {@link Flags3} under the name some callers use.
 */
public final class FlagStore {

    private FlagStore() {
    }

    public static void set(final int[] value) {
        Flags3.set(value);
    }
}
