package unnamed;

import javax.swing.JFrame;

/**
 * The context of the program's main window: the running application and its controller, the
 * environment of the run and the settings the windows read. There is one per run.
 */
public class AppContext4 {

    private static AppContext4 instance;

    private final AppSettings appSettings;

    protected AppContext4() {
        this.appSettings = new AppSettings(AppEnvironment.getInstance());
    }

    /** The context of this run. */
    public static synchronized AppContext4 getInstance() {
        if (instance == null) {
            instance = new AppContext4();
        }
        return instance;
    }

    /**
     * The settings of the run that holds a document (the record tables store their owner), or
     * null when there is no document or the context of the run is not created yet.
     */
    public static synchronized AppSettings settingsFor(Document2 document) {
        return document == null || instance == null ? null : instance.getAppSettings();
    }

    /** Where the program's installed settings files are. */
    public AppSettings getAppSettings() {
        return appSettings;
    }

    /** Same as {@link #getAppSettings()}. */
    public AppSettings getSettings() {
        return appSettings;
    }

    /** The running application, or null before it is created. */
    public App2 getApp() {
        return App2.getInstance();
    }

    /** The application controller of the run, or null if the run has none. */
    public AppController2 getController() {
        return AppController2.getInstance();
    }

    /** The main frame of the application, or null before it is shown. */
    public JFrame getFrame() {
        App2 app = getApp();
        return app == null ? null : app.getFrame();
    }
}
