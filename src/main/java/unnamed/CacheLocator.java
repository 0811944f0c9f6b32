package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Finds the folders where the program keeps the user's files (under the work folder of
 * {@link AppContext2}) and keeps the user's small choices that outlive a run, such as the
 * language, in a preferences file there.
 */
public class CacheLocator {

    private static final String LOCAL_FOLDER = "local";
    private static final String CACHE_FOLDER = "cache";
    private static final String PREFERENCES_FILE = "preferences.properties";
    private static final String LANGUAGE_KEY = "language";
    private static final String LOOK_AND_FEEL_KEY = "lookAndFeel";

    private static CacheLocator instance;

    private final AppContext2 context;
    private Properties preferences;
    private PresetState presetState;

    protected CacheLocator(AppContext2 context) {
        this.context = context;
    }

    /** The locator of this run. */
    public static synchronized CacheLocator getInstance() {
        if (instance == null) {
            instance = new CacheLocator(AppContext2.getInstance());
        }
        return instance;
    }

    /**
     * A name made fit to be the name of a folder: trimmed, with the characters that file names may
     * not hold replaced by '_'.
     */
    public static String normalize(String name) {
        return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** The folder of the files that belong to this machine only (created if missing). */
    public Path getLocalDir() {
        return ensure(context.getWorkDir().resolve(LOCAL_FOLDER));
    }

    /** The folder of the files the program is installed with (its bundled pages among them). */
    public String getBaseDirectory() {
        return String.valueOf(context.getBaseLocation());
    }

    /** The root of the cache, as text (see {@link #getCacheRoot()}). */
    public String getCachePath() {
        return getCacheRoot().toString();
    }

    /** The root of the cache: each of its sub-folders holds the files of one source (created if missing). */
    public Path getCacheRoot() {
        return ensure(context.getWorkDir().resolve(CACHE_FOLDER));
    }

    /**
     * The cache folder of the files made with the installation that {@code settings} describes:
     * the cache root's sub-folder named after the installation folder (created if missing).
     */
    public Path getDirectory(AppSettings settings) {
        Path installation = settings == null ? null : settings.getDirectory();
        Path name = installation == null ? null : installation.toAbsolutePath().normalize().getFileName();
        return ensure(name == null ? getCacheRoot() : getCacheRoot().resolve(name.toString()));
    }

    /** The cache folder of an installation (another name of {@link #getDirectory(AppSettings)}). */
    public Path getPath(AppSettings settings) {
        return getDirectory(settings);
    }

    /** The folder of the user's settings files: the profile's when there is one (created if missing). */
    public Path getSettingsDir() {
        return context.getSettingsPath(null, true);
    }

    /** The 3D effect values the user chose last (read from the settings folder once). */
    public synchronized PresetState getPresetState() {
        if (presetState == null) {
            presetState = new PresetState(getSettingsDir().resolve(PresetState.FILE_NAME));
        }
        return presetState;
    }

    /** The language the user chose, or null if none was saved. */
    public synchronized String getStoredLanguage() {
        return loadPreferences().getProperty(LANGUAGE_KEY);
    }

    /** Saves the language the user chose for the next runs (null or empty forgets it). */
    public synchronized void storeLanguage(String language) {
        Properties prefs = loadPreferences();
        if (language == null || language.isEmpty()) {
            prefs.remove(LANGUAGE_KEY);
        } else {
            prefs.setProperty(LANGUAGE_KEY, language);
        }
        savePreferences(prefs);
    }

    /** Saves the look and feel the user chose for the next runs. */
    public synchronized void storeLookAndFeel(String lookAndFeel) {
        Properties prefs = loadPreferences();
        prefs.setProperty(LOOK_AND_FEEL_KEY, lookAndFeel);
        savePreferences(prefs);
    }

    private Path preferencesFile() {
        return context.getWorkDir().resolve(PREFERENCES_FILE);
    }

    private Properties loadPreferences() {
        if (preferences == null) {
            Properties loaded = new Properties();
            Path file = preferencesFile();
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    loaded.load(in);
                } catch (IOException e) {
                    Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
                    return loaded;
                }
            }
            preferences = loaded;
        }
        return preferences;
    }

    private void savePreferences(Properties prefs) {
        if (preferences == null) {
            return; // the file could not be read: writing it would lose the choices it holds
        }
        Path file = preferencesFile();
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                prefs.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot write " + file + ": " + e.getMessage());
        }
    }

    private static Path ensure(Path folder) {
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Log.logger.warn("Cannot create folder " + folder + ": " + e.getMessage());
        }
        return folder;
    }

    /** The root folder of the user's workspace: the folders that validated documents are stored in lie under it (created if missing). */
    public Path getRootDirectory() {
        return ensure(context.getWorkspace());
    }

    /** The name of the workspace's user. */
    public String getName() {
        return context.getUserName();
    }

    /** The user's name as the dialogs show it: with the user's domain when there is one. */
    public String getDisplayName() {
        String domain = context.getUserDomain();
        return domain == null || domain.isEmpty() ? getName() : domain + "\\" + getName();
    }

    /** The account documents are filed under: the user's, qualified by the domain when there is one. */
    public String getAccount() {
        return getDisplayName();
    }
}
