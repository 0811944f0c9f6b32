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

    /**
     * Sets the level from the edition of the licence, and puts the edition in force
     * ({@link LevelGate}). Only a valid licence session of the run raises the level: without one
     * the level stays the viewer's and no edition is in force.
     */
    public static void update(Distribution status) {
        AppInfo session = AppContext2.getInstance().getSession();
        Distribution granted = session != null && session.isValid() && status != null
                ? status : Distribution.UNDEFINED;
        LevelGate.check(granted);
        setLevel(granted == Distribution.UNDEFINED ? Level.VIEWER
                : Distribution.isAdvanced(granted) ? Level.EXPERT : Level.FULL);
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
