package unnamed;

/** Obfuscator leftover of the dialogs: keeps the flag state they hand over when their flag is unset. */
public class StateHolder {

    private static int[] state;

    protected StateHolder() {
    }

    public static void store(int[] values) {
        state = values;
    }
}
