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
