package unnamed;

/** How the views zoom in steps, kept in the user's settings file (see {@link SettingsManager}). */
public final class Zoom {

    /** The number of steps of one zoom. */
    public static int steps = 10;

    /** The time between two steps, in milliseconds. */
    public static int delay = 20;

    /** The zoom factor of one step. */
    public static double speed = 1.1;

    private Zoom() {
    }
}
