package unnamed;

/**
 * The obfuscator's flag holder of the settings classes: {@link #getChecks()} gives the flag that
 * {@link SettingsManager} tests for null. It is unset (null), the value under which the callers'
 * normal path runs; {@link #setChecks(Checks[])} stores what a caller hands over.
 */
public class Config {

    private static Checks[] checks;

    private Config() {
    }

    /** The flag: null unless a caller set it. */
    public static Checks[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
