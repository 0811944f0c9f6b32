package unnamed;

/** Obfuscator leftover of the dialogs and panels: the flag they test for null (set, so their normal path runs). */
public class CheckHolder {

    private static Checks[] checks = { Checks.current() };

    protected CheckHolder() {
    }

    public static Checks[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
