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

    /** The context these settings belong to; its id is the owner id the record tables store. */
    public AppContext2 getOwner() {
        return context;
    }

    /** The installation folder of the program. */
    public Path getDirectory() {
        return context.getBaseLocation();
    }

    /** The language of the user interface (see {@link AppContext2#getLocale()}). */
    public String getLocale() {
        return context.getLocale();
    }

    /** The name of the installed program whose settings these are. */
    public String getName() {
        return BuildInfo.getProductName();
    }

    /** The version of the installed program whose settings these are. */
    public String getRevision() {
        return BuildInfo.getVersionInfo();
    }

    /** The folder of the installed settings files, relative to {@link #getDirectory()}. */
    public String getSubDirectory() {
        return SETTINGS_FOLDER;
    }
}
