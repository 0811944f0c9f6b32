package unnamed;

/** Holds the {@link SessionSettings} of an installation, read from its file when first asked for. */
public class SettingsStore {

    private final AppSettings installation;
    private SessionSettings state;

    /** @param installation the installation whose user settings folder holds the file */
    public SettingsStore(AppSettings installation) {
        this.installation = installation;
    }

    /** The settings, read from their file the first time. */
    public synchronized SessionSettings getState() {
        if (state == null) {
            state = SessionSettings.load(installation);
        }
        return state;
    }
}
