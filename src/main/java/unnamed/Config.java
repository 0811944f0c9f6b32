package unnamed;

/**
 * The obfuscator's flag holder of the settings classes: {@link #getChecks()} gives the flag that
 * {@link SettingsManager} tests for null. It is unset (null), the value under which the callers'
 * normal path runs; {@link #setChecks(Checks[])} stores what a caller hands over.
 */
public class Config {

    private static Checks[] checks;

    /** The smallest size of a solid of the scene, in metres. */
    public static double minSize = 0.001;

    /** The step of the scene's grid, in metres. */
    public static double gridStep = 0.01;

    /** How far a solid's shell reaches beyond its surface (inwards and outwards) in a lookup, in metres. */
    public static double extraOffset = 0.005;

    /** How far a point may lie from a fitted plane before the fit leaves it out, in metres (see {@link PlaneFitResult}). */
    public static double fitTolerance = 0.005;

    private Config() {
    }

    /** The flag: null unless a caller set it. */
    public static Checks[] getChecks() {
        return checks;
    }

    /** The flag (the same as {@link #getChecks()}), as the export dialogs ask for it. */
    public static Checks[] get() {
        return getChecks();
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
