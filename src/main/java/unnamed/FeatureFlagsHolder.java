package unnamed;

import java.util.prefs.Preferences;

/**
 * The display factors of the file-index window's table, kept for the next runs: the scale of
 * its rows (1 to 10, 1 the normal height) and the zoom of its text (1 to 20, in tenths: 10 the
 * normal size). A change is shown at once by the tables registered with the run's global context
 * (see {@link ObjectTreeTable#applyDisplayFactors()}).
 */
public final class FeatureFlagsHolder {

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(FeatureFlagsHolder.class).node("fileindex");
    private static final String SCALE = "scale";
    private static final String ZOOM = "zoom";

    private FeatureFlagsHolder() {
    }

    /** The scale of the rows (1 to 10). */
    public static double getScale() {
        return Math.max(1, Math.min(10, PREFERENCES.getDouble(SCALE, 1)));
    }

    public static void setScale(double scale) {
        PREFERENCES.putDouble(SCALE, Math.max(1, Math.min(10, scale)));
        applyToTables();
    }

    /** The zoom of the text, in tenths (1 to 20). */
    public static double getZoom() {
        return Math.max(1, Math.min(20, PREFERENCES.getDouble(ZOOM, 10)));
    }

    public static void setZoom(double zoom) {
        PREFERENCES.putDouble(ZOOM, Math.max(1, Math.min(20, zoom)));
        applyToTables();
    }

    private static void applyToTables() {
        javax.swing.SwingUtilities.invokeLater(() -> {
            for (final ObjectTreeTable table : GlobalContext.getInstance().getRegistered(ObjectTreeTable.class)) {
                table.applyDisplayFactors();
            }
        });
    }
}
