package unnamed;

/**
 * The level of use the licence grants: the viewer (look only), the full edition, or the full
 * edition with the expert tools. Windows show their tools by it. The level is the viewer's until
 * a valid licence raises it.
 */
public final class LevelValidator {

    /** The levels, lowest first. */
    public enum Level {
        VIEWER, FULL, EXPERT
    }

    private static volatile Level level = Level.VIEWER;

    private LevelValidator() {
    }

    /** The level of this run. */
    public static Level getLevel() {
        return level;
    }

    /** Sets the level of this run (from the licence). */
    public static void setLevel(Level newLevel) {
        level = newLevel == null ? Level.VIEWER : newLevel;
    }

    /** Whether only viewing is allowed. */
    public static boolean isViewerOnly() {
        return level == Level.VIEWER;
    }

    /** Whether the full edition is allowed (with or without the expert tools). */
    public static boolean isFullEdition() {
        return level != Level.VIEWER;
    }

    /** Whether the expert tools are allowed. */
    public static boolean isExpertMode() {
        return level == Level.EXPERT;
    }
}
