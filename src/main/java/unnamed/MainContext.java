package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The context the workspace chooser ({@link ConfigDialog}) works in: the workspace of the run,
 * with the user's favourites marked, and the store of the settings it keeps between runs.
 */
public class MainContext {

    private final SettingsStore settingsStore;
    private Workspace workspace;

    /** The context of the installation that the run uses. */
    public MainContext() {
        this(new SettingsStore(AppContext4.getInstance().getSettings()));
    }

    public MainContext(SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    /**
     * The workspace of the run. The first time, the favourites kept in the settings are marked
     * on it; later the marks are those the user set since.
     */
    public synchronized Workspace getWorkspace() {
        if (workspace == null) {
            workspace = Workspace.getInstance();
            workspace.setFavorites(settingsStore.getState().getCatalog().getFavorites());
        }
        return workspace;
    }

    /** The settings of the chooser's table (kept with the other settings of the store). */
    public Placement getSettings() {
        return settingsStore.getState().getTableSettings();
    }

    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    /**
     * The text the path field shows for a path the user gave: the real path of what is there
     * (absolute, links followed), or null if nothing can be read there.
     */
    public String readPathText(Path path) {
        try {
            return path.toRealPath().toString();
        } catch (IOException | SecurityException e) {
            Log.logger.debug("Cannot read " + path + ": " + e.getMessage());
            return null;
        }
    }
}
