package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * What the workspace chooser keeps between runs: the row size the user chose, the favourite
 * entries ({@link Catalog}) and the settings of its table (column widths). They are kept in the
 * file {@value #FILE_NAME} of the user's settings folder of an installation.
 */
public class SessionSettings {

    /** The file the settings are kept in. */
    public static final String FILE_NAME = "workspace-session.properties";

    private static final String MODE = "mode";
    private static final String FAVORITE = "favorite.";
    private static final String TABLE = "table.";

    private String mode = "";
    private final Catalog catalog = new Catalog();
    private final Placement tableSettings = new Placement();

    /** The settings kept for the installation; none yet if it has no file. */
    public static SessionSettings load(AppSettings installation) {
        SessionSettings session = new SessionSettings();
        Path file = fileOf(installation, false);
        Properties values = new Properties();
        if (file == null || !PropertiesFiles.read(values, file)) {
            return session;
        }
        session.mode = values.getProperty(MODE, "");
        Set<String> favorites = new LinkedHashSet<>();
        for (int index = 0; values.getProperty(FAVORITE + index) != null; index++) {
            favorites.add(values.getProperty(FAVORITE + index));
        }
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(TABLE)) {
                session.tableSettings.put(key.substring(TABLE.length()), values.getProperty(key));
            }
        }
        session.catalog.setFavorites(favorites);
        return session;
    }

    /** The row size chosen last ("" if none was). */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode == null ? "" : mode;
    }

    /** The favourite entries of the workspace. */
    public Catalog getCatalog() {
        return catalog;
    }

    /** The settings of the table (values by key, e.g. column widths). */
    public Placement getTableSettings() {
        return tableSettings;
    }

    /** The folder the entries are in: the workspace folder of the installation's context. */
    public Path resolvePath(AppSettings installation) {
        return installation.getOwner().getWorkspace();
    }

    /** Writes the settings into the user's settings folder of the installation. */
    public boolean save(AppSettings installation) {
        Properties values = new Properties();
        values.setProperty(MODE, mode);
        int index = 0;
        for (String favorite : catalog.getFavorites()) {
            values.setProperty(FAVORITE + index++, favorite);
        }
        for (Map.Entry<Object, Object> entry : tableSettings.entrySet()) {
            values.setProperty(TABLE + entry.getKey(), String.valueOf(entry.getValue()));
        }
        return PropertiesFiles.write(values, fileOf(installation, true));
    }

    private static Path fileOf(AppSettings installation, boolean create) {
        AppContext2 context = installation == null ? AppContext2.getInstance() : installation.getOwner();
        return context.getSettingsPath(FILE_NAME, create);
    }
}
