package unnamed;

/** Obfuscator leftover: keeps the flag state that the dialogs hand over when their flag is unset. */
public final class StateHolder {

    private static int[] state;

    private StateHolder() {
    }

    public static void store(int[] values) {
        state = values;
    }
}
