package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The file that keeps the mouse navigation settings ({@link NavigationSettings3D},
 * {@link UfoSettings}, {@link ScrollSettings}) in the user's settings folder. Each change is
 * written at once.
 */
public final class NavigationPreferences {

    /** The name of the file, in the settings folder of the user (or of a profile). */
    public static final String FILE_NAME = "navigation.properties";

    private static Properties values;

    private NavigationPreferences() {
    }

    static synchronized String get(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    static int getInt(String key, int defaultValue) {
        Integer value = ColorParser.parseInteger(get(key, null), defaultValue);
        return value.intValue();
    }

    static double getDouble(String key, double defaultValue) {
        String text = get(key, null);
        return ColorParser.isNumber(text) ? ColorParser.parseDouble(text) : defaultValue;
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = ColorParser.parseBoolean(get(key, null));
        return value != null ? value : defaultValue;
    }

    static synchronized void put(String key, Object value) {
        load().setProperty(key, String.valueOf(value));
        save();
    }

    /**
     * Takes over the navigation settings of another settings folder (e.g. of a profile), if
     * it has any, and saves them as the user's.
     *
     * @return whether the folder had navigation settings
     */
    public static synchronized boolean readFrom(Path folder) {
        Path file = folder.resolve(FILE_NAME);
        if (!Files.isRegularFile(file)) {
            return false;
        }
        Properties read = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            read.load(in);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            return false;
        }
        load().putAll(read);
        save();
        return true;
    }

    private static Path file() {
        return CacheLocator.getInstance().getSettingsDir().resolve(FILE_NAME);
    }

    private static Properties load() {
        if (values == null) {
            values = new Properties();
            Path file = file();
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
                }
            }
        }
        return values;
    }

    private static void save() {
        Path file = file();
        try (OutputStream out = Files.newOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            Log.logger.warn("Cannot write " + file + ": " + e.getMessage());
        }
    }
}
