package unnamed;

/** Obfuscator leftover of the item dialog: keeps the flag state it hands over when its flag is unset. */
public final class StateStore {

    private static int[] state;

    private StateStore() {
    }

    public static void store(int[] values) {
        state = values;
    }
}
