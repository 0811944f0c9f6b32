package unnamed;

import java.nio.file.Path;

/**
 * Where the program finds the settings files it is installed with: the installation folder
 * and the folder of the settings in it. The user's own settings are kept elsewhere, in the
 * work folder (see {@link CacheLocator}), and override these.
 */
public class AppSettings {

    private static final String SETTINGS_FOLDER = "settings";

    private final AppContext2 context;

    public AppSettings(AppContext2 context) {
        this.context = context;
    }

    /** The installation folder of the program. */
    public Path getDirectory() {
        return context.getBaseLocation();
    }

    /** The folder of the installed settings files, relative to {@link #getDirectory()}. */
    public String getSubDirectory() {
        return SETTINGS_FOLDER;
    }
}
