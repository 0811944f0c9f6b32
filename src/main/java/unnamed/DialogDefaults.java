package unnamed;

/** Obfuscator leftover of the dialogs: the flag they test for null. */
public class DialogDefaults {

    private static final String[] values = new String[0];

    /** The flag: never null, so the dialogs' normal path runs. */
    public static String[] getValues() {
        return values;
    }
}
