package unnamed;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * What the scene dialog keeps between runs, in the file {@value #FILE_NAME} of the user's
 * settings folder: the path of the scene it shows and the layout of the program's windows when
 * it was closed.
 */
public class SceneViewSettings {

    /** The file the settings are kept in. */
    public static final String FILE_NAME = "scene-view.properties";

    private static final String PATH = "path";
    private static final String LAYOUT = "layout.";

    private final Properties values = new Properties();

    /** The settings kept last (none when there is no file yet). */
    public SceneViewSettings() {
        PropertiesFiles.read(values, AppContext2.getInstance().getSettingsPath(FILE_NAME, false));
    }

    /** The path of the scene shown: the one kept, else the workspace folder. */
    public Path getPath() {
        String kept = values.getProperty(PATH);
        if (kept != null && !kept.isEmpty()) {
            try {
                return Paths.get(kept);
            } catch (InvalidPathException e) {
                Log.logger.debug("Not a path: " + kept);
            }
        }
        return AppContext2.getInstance().getWorkspace();
    }

    /** Keeps the layout of the windows (see {@link AppContext4#getLayout()}) with the path, in the file. */
    public boolean saveLayout(Placement layout) {
        values.stringPropertyNames().stream().filter(key -> key.startsWith(LAYOUT)).forEach(values::remove);
        if (layout != null) {
            for (Map.Entry<Object, Object> entry : layout.entrySet()) {
                values.setProperty(LAYOUT + entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        values.setProperty(PATH, String.valueOf(getPath()));
        return PropertiesFiles.write(values, AppContext2.getInstance().getSettingsPath(FILE_NAME, true));
    }
}
