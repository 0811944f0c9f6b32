package unnamed;

/**
 * The program's debug switches: whether the run is in debug mode, in which extra checks and
 * extra fields are shown.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    /** Whether the run is in debug mode ({@link App2#setDebug(boolean)}). */
    public static boolean isEnabled() {
        return App2.debugEnabled;
    }
}
