package unnamed;

/**
 * Tells whether the program runs with Java assertions enabled (a development run, {@code -ea}):
 * then build information comes from the class path's properties files instead of the jar.
 */
public final class AssertionSettings {

    private static final boolean ENABLED = AssertionSettings.class.desiredAssertionStatus();

    private AssertionSettings() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }
}
