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

    /** The view mode of the windows (16 compact, 32 normal, 48 full), as the user chose it last. */
    private int viewMode = AppEnvironment.getInstance().getViewMode();

    /** The scene of the main window and its list (made on first use). */
    private final Scene2 scene = new Scene2();
    private SceneView sceneView;

    /** The list of the things of the scene (made on first use). */
    public synchronized SceneView getSceneView() {
        if (sceneView == null) {
            sceneView = new SceneView(scene);
        }
        return sceneView;
    }

    /** The options of the filter bar of the scene list (see {@link FilterPanel}): none. */
    public String[] getFilterSettings() {
        return new String[0];
    }

    /** The environment of the run (the user's configuration among it). */
    public AppEnvironment getEnvironment() {
        return AppEnvironment.getInstance();
    }

    /** The main window of the application, or null before it is shown. */
    public java.awt.Window getMainWindow() {
        return getFrame();
    }

    /** The view mode of the windows: 16 compact, 32 normal, 48 full. */
    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * Sizes the fonts of the look and feel for the view mode: smaller in the compact mode,
     * larger in the full one (the look and feel's own sizes in the normal mode).
     */
    public void refreshFonts() {
        float scale = viewMode == 16 ? 0.9f : viewMode == 48 ? 1.2f : 1f;
        javax.swing.UIDefaults defaults = javax.swing.UIManager.getLookAndFeelDefaults();
        for (Object key : java.util.Collections.list(defaults.keys())) {
            Object value = defaults.get(key);
            if (value instanceof javax.swing.plaf.FontUIResource font) {
                javax.swing.UIManager.put(key, new javax.swing.plaf.FontUIResource(font.deriveFont(font.getSize2D() * scale)));
            }
        }
    }

    /** Lays out the open windows again. */
    public void refreshLayout() {
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window.isDisplayable()) {
                window.revalidate();
            }
        }
    }

    /** Has the components of the open windows take the current look and feel and fonts. */
    public void refreshComponents() {
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window.isDisplayable()) {
                javax.swing.SwingUtilities.updateComponentTreeUI(window);
                window.repaint();
            }
        }
    }

    /** The main frame of the application, or null before it is shown. */
    public JFrame getFrame() {
        App2 app = getApp();
        return app == null ? null : app.getFrame();
    }

    /** The scene of the main window: what its list shows (see {@link #getSceneView()}). */
    public Scene2 getScene() {
        return scene;
    }

    /**
     * The layout of the program's windows: the bounds of each window that is shown, as
     * "x y width height", by its name (its title, for a window without a name).
     */
    public Placement getLayout() {
        Placement layout = new Placement();
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (!window.isShowing()) {
                continue;
            }
            String name = window.getName();
            if (window instanceof java.awt.Frame frame && frame.getTitle() != null && !frame.getTitle().isEmpty()) {
                name = frame.getTitle();
            } else if (window instanceof java.awt.Dialog dialog && dialog.getTitle() != null && !dialog.getTitle().isEmpty()) {
                name = dialog.getTitle();
            }
            java.awt.Rectangle bounds = window.getBounds();
            layout.put(name, bounds.x + " " + bounds.y + " " + bounds.width + " " + bounds.height);
        }
        return layout;
    }

    /** The display options of the run (see {@link AppEnvironment#getOptions()}). */
    public ActionLogger getActionLogger() {
        return getEnvironment().getOptions();
    }

    /**
     * Selects a record of a view.
     *
     * @param record the record
     * @param select whether its document becomes the program's selection
     * @param show whether the view in use shows it (see {@link AppController2#openRecord})
     */
    public void selectRecord(Record record, boolean select, boolean show) {
        if (record == null) {
            return;
        }
        AppController2 controller = getController();
        if (show && controller != null) {
            controller.openRecord(record, false, select);
            return;
        }
        Entity entity = record.getEntity();
        Document2 document = entity == null ? null : entity.getDocument();
        if (select && document != null && getApp() != null) {
            getApp().select(document);
        }
    }

    /**
     * Tells the main window what happened to one of its views: a view that comes to the front
     * ({@link ViewEvent#SHOW_POV_WINDOW}) has the side of the main window that holds the views
     * shown (see {@link AppController2#setSidebarVisible}).
     *
     * @param event what happened
     * @param source the view
     */
    public void fireViewEvent(ViewEvent event, Object source) {
        Log.logger.debug("View event {} from {}", event, source);
        AppController2 controller = getController();
        if (event == ViewEvent.SHOW_POV_WINDOW && controller != null) {
            controller.setSidebarVisible(true);
        }
    }
}
