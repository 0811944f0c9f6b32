package unnamed;

/** The tuning factor of the view's motion, kept in the user's settings file (see {@link SettingsManager}). */
public final class Tuning {

    /** The factor (1 leaves the motion as it is). */
    public static double value = 1.0;

    private Tuning() {
    }
}
