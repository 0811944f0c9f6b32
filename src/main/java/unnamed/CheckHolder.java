package unnamed;

/** Obfuscator leftover of {@link ListDialog}: the flag it tests for null (set, so its normal path runs). */
public final class CheckHolder {

    private static Checks[] checks = { Checks.current() };

    private CheckHolder() {
    }

    public static Checks[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
