package unnamed;

import java.util.ArrayList;
import java.util.prefs.Preferences;

/**
 * The settings of the file-index window's table, kept in the user's preferences: its columns
 * (keys with {@link Codec} flags), which are hidden, up to how many rows the columns are sized to
 * their content, the tags chosen last, the icons of its tree, and the parts of the window (see
 * {@link #components}).
 */
public final class TableSettings {

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(TableSettings.class).node("fileindex");
    private static final String COLUMNS = "columns";
    private static final String SHOW_HIDDEN = "showHidden";
    private static final String HIDDEN = "hidden";
    private static final String AUTO_WIDTH = "autoWidth";
    private static final String TAGS = "tags";

    /** The icons of the table's tree: "leaf", "open" and "closed" (folders), by name. */
    public static Placement iconNames = new Placement();

    /** The parts of the window (the table factory, the table, the table's panel, its texts), by name. */
    public static Placement components = new Placement();

    static {
        iconNames.put("leaf", "file");
        iconNames.put("open", "folder-open");
        iconNames.put("closed", "folder");
    }

    private TableSettings() {
    }

    /** The keys of the table's columns, the tree column first (by default the name, then the type). */
    public static String[] getColumnKeys() {
        return PREFERENCES.get(COLUMNS, "name:f,type:f").split(",");
    }

    /** Whether the hidden columns are shown all the same. */
    public static boolean isShowHiddenColumns() {
        return PREFERENCES.getBoolean(SHOW_HIDDEN, false);
    }

    /** Up to how many rows the columns are sized to their content. */
    public static int getAutoWidthThreshold() {
        return PREFERENCES.getInt(AUTO_WIDTH, 500);
    }

    /** The indexes of the hidden columns. */
    public static ArrayList<Integer> getHiddenColumnIndexes() {
        final ArrayList<Integer> indexes = new ArrayList<>();
        for (final String part : PREFERENCES.get(HIDDEN, "").split(",")) {
            try {
                if (!part.isBlank()) {
                    indexes.add(Integer.parseInt(part.trim()));
                }
            } catch (NumberFormatException e) {
                Log.logger.debug("hidden column " + part + " is no number");
            }
        }
        return indexes;
    }

    /** The cell renderers of the columns, by column key (none by default: the table's own). */
    public static Placement getColumnRenderers() {
        return new Placement();
    }

    /** The tags chosen last, or null. */
    public static String getLastTags() {
        return PREFERENCES.get(TAGS, null);
    }

    /** The scale of the rows (see {@link FeatureFlagsHolder#getScale()}). */
    public static double getScaleFactor() {
        return FeatureFlagsHolder.getScale();
    }

    /** The zoom of the text (see {@link FeatureFlagsHolder#getZoom()}). */
    public static double getZoomFactor() {
        return FeatureFlagsHolder.getZoom();
    }
}
