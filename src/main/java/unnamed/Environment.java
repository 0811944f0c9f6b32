package unnamed;

/**
 * The application context under the name that the settings screens use: the same object as
 * {@link AppEnvironment} and {@link AppContext2} (the context of the run is created as an
 * Environment).
 */
public class Environment extends AppEnvironment {

    protected Environment() {
    }

    /** The context of this run. */
    public static Environment get() {
        return (Environment) AppContext2.getInstance();
    }

    /** The context of this run (another name of {@link #get()}). */
    public static Environment getInstance() {
        return get();
    }

    /** The context of this run (another name of {@link #get()}). */
    public static Environment current() {
        return get();
    }

    /**
     * The user's profile of the run: its folder is the profile's folder, or the settings folder
     * when the run has no profile (see {@link #getSettingsPath(String, boolean)}).
     */
    public PlayerProfile getProfile() {
        return new PlayerProfile(getSettingsPath(null, false));
    }
}
