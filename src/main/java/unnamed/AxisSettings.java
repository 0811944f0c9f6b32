package unnamed;

/**
 * The axis choice of the two navigation settings of the user's settings file (see
 * {@link SettingsManager}): one value for the primary and one for the secondary navigation.
 */
public final class AxisSettings {

    private static int primary = 0;
    private static int secondary = 0;

    private AxisSettings() {
    }

    /** The axis of the secondary navigation when {@code secondary}, else of the primary one. */
    public static int get(boolean secondary) {
        return secondary ? AxisSettings.secondary : primary;
    }

    /** Sets the axis of the secondary navigation when {@code secondary}, else of the primary one. */
    public static void set(boolean secondary, int axis) {
        if (secondary) {
            AxisSettings.secondary = axis;
        } else {
            primary = axis;
        }
    }
}
