package unnamed;

/**
 * The application context under the name the launcher and the start windows use.
 */
public class AppEnvironment extends AppContext2 {

    /** The display options of this run (appearance settings and the like). */
    private final ActionLogger options = new ActionLogger();

    /** Whether the 3D views draw polygons as wireframes. */
    private boolean wireframe;

    protected AppEnvironment() {
    }

    public ActionLogger getOptions() {
        return options;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public void setWireframe(final boolean wireframe) {
        this.wireframe = wireframe;
    }

    /** The context of this run. */
    public static AppEnvironment getInstance() {
        return (AppEnvironment) AppContext2.getInstance();
    }

    /** The language saved by the user, or null. */
    public static String getSavedLanguage() {
        return getSelectedLanguage();
    }

    /** Saves the language chosen by the user for the next runs. */
    public static void saveLanguage(final String language) {
        setLanguage(language);
    }
}
