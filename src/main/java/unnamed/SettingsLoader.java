package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The settings of the timeline window's tabs, read from the settings file {@value #FILE_NAME}
 * (a properties file in the profile's settings folder). For each tab ({@code context},
 * {@code controller}, {@code document}, {@code object}, {@code node}, {@code script},
 * {@code screen}, {@code layer}, {@code project}) it gives:
 * <ul>
 * <li>{@code <tab>.columns}: the column keys, comma-separated (see {@link Codec} for flags);</li>
 * <li>{@code <tab>.sortable}: whether the rows may be sorted ({@code true}/{@code false});</li>
 * <li>{@code <tab>.expand}: how many tree levels are open at the start;</li>
 * <li>{@code <tab>.mode}: how the tab opens ({@code tree} or {@code flat});</li>
 * <li>{@code <tab>.hidden}: the keys of the columns hidden at the start;</li>
 * <li>{@code <tab>.widths}: column widths, as {@code key=width} pairs, comma-separated.</li>
 * </ul>
 * {@code default.hidden} and {@code default.widths} serve the tabs that give none. The file's
 * other entries (for example the filter bars' last values) are in {@link #source}.
 */
public final class SettingsLoader {

    /** The name of the settings file. */
    public static final String FILE_NAME = "timeline.properties";

    /** The columns of a tab that gives none. */
    private static final String[] DEFAULT_COLUMNS = { "name", PartTreeModel.ID, PartTreeModel.START, PartTreeModel.END };

    /** All entries of the settings file. */
    public static final Placement source = new Placement();

    static {
        load();
    }

    private SettingsLoader() {
    }

    /** Reads the settings file again; entries it lacks keep their defaults. */
    public static synchronized void load() {
        source.clear();
        Path file = AppContext2.getInstance().getSettingsPath(FILE_NAME, false);
        if (file == null || !Files.isRegularFile(file)) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            Log.logger.warn(Log.stackTraceOf(e));
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            source.put(key, properties.getProperty(key));
        }
    }

    private static String text(String key) {
        Object value = source.get(key);
        return value == null ? null : value.toString().trim();
    }

    private static String[] columns(String tab) {
        String value = text(tab + ".columns");
        if (value == null || value.isEmpty()) {
            return DEFAULT_COLUMNS.clone();
        }
        String[] columns = value.split(",");
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columns[i].trim();
        }
        return columns;
    }

    private static boolean sortable(String tab) {
        String value = text(tab + ".sortable");
        return value == null || Boolean.parseBoolean(value);
    }

    private static int expand(String tab) {
        String value = text(tab + ".expand");
        try {
            return value == null ? 1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String mode(String tab) {
        String value = text(tab + ".mode");
        return value == null ? "tree" : value;
    }

    private static ArrayList<String> hidden(String tab) {
        String value = text(tab + ".hidden");
        if (value == null) {
            value = text("default.hidden");
        }
        ArrayList<String> keys = new ArrayList<>();
        if (value != null) {
            for (String key : value.split(",")) {
                if (!key.isBlank()) {
                    keys.add(key.trim());
                }
            }
        }
        return keys;
    }

    private static Placement widths(String tab) {
        String value = text(tab + ".widths");
        if (value == null) {
            value = text("default.widths");
        }
        Placement widths = new Placement();
        if (value != null) {
            for (String pair : value.split(",")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    try {
                        widths.put(pair.substring(0, at).trim(), Integer.valueOf(pair.substring(at + 1).trim()));
                    } catch (NumberFormatException e) {
                        Log.logger.warn(pair);
                    }
                }
            }
        }
        return widths;
    }

    /** The hidden columns of the tabs that give none. */
    public static ArrayList<String> getDefaultSelection() {
        return hidden("default");
    }

    /** The column widths of the tabs that give none. */
    public static Placement getDefaultPolicy() {
        return widths("default");
    }

    public static String[] getContextColumns() {
        return columns("context");
    }

    public static boolean isContextSortable() {
        return sortable("context");
    }

    public static int getContextValue() {
        return expand("context");
    }

    public static String getContextMode() {
        return mode("context");
    }

    public static ArrayList<String> getContextSelection() {
        return hidden("context");
    }

    public static String[] getControllerColumns() {
        return columns("controller");
    }

    public static boolean isControllerSortable() {
        return sortable("controller");
    }

    public static int getControllerValue() {
        return expand("controller");
    }

    public static String getControllerMode() {
        return mode("controller");
    }

    public static String[] getDocumentColumns() {
        return columns("document");
    }

    public static boolean isDocumentSortable() {
        return sortable("document");
    }

    public static int getDocumentValue() {
        return expand("document");
    }

    public static String getDocumentMode() {
        return mode("document");
    }

    public static String[] getObjectColumns() {
        return columns("object");
    }

    public static boolean isObjectSortable() {
        return sortable("object");
    }

    public static int getObjectValue() {
        return expand("object");
    }

    public static String getObjectMode() {
        return mode("object");
    }

    public static ArrayList<String> getObjectSelection() {
        return hidden("object");
    }

    public static String[] getNodeColumns() {
        return columns("node");
    }

    public static boolean isNodeSortable() {
        return sortable("node");
    }

    public static int getNodeValue() {
        return expand("node");
    }

    public static String getNodeMode() {
        return mode("node");
    }

    public static ArrayList<String> getNodeSelection() {
        return hidden("node");
    }

    public static Placement getNodePolicy() {
        return widths("node");
    }

    public static String[] getScriptColumns() {
        return columns("script");
    }

    public static boolean isScriptSortable() {
        return sortable("script");
    }

    public static int getScriptValue() {
        return expand("script");
    }

    public static String getScriptMode() {
        return mode("script");
    }

    public static ArrayList<String> getScriptSelection() {
        return hidden("script");
    }

    public static String[] getScreenColumns() {
        return columns("screen");
    }

    public static boolean isScreenSortable() {
        return sortable("screen");
    }

    public static int getScreenValue() {
        return expand("screen");
    }

    public static String getScreenMode() {
        return mode("screen");
    }

    public static ArrayList<String> getScreenSelection() {
        return hidden("screen");
    }

    public static String[] getLayerColumns() {
        return columns("layer");
    }

    public static boolean isLayerSortable() {
        return sortable("layer");
    }

    public static int getLayerValue() {
        return expand("layer");
    }

    public static String getLayerMode() {
        return mode("layer");
    }

    public static ArrayList<String> getLayerSelection() {
        return hidden("layer");
    }

    public static Placement getLayerPolicy() {
        return widths("layer");
    }

    public static String[] getProjectColumns() {
        return columns("project");
    }

    public static boolean isProjectSortable() {
        return sortable("project");
    }

    public static int getProjectValue() {
        return expand("project");
    }

    public static String getProjectMode() {
        return mode("project");
    }

    public static Placement getProjectPolicy() {
        return widths("project");
    }
}
