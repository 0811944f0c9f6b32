package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The application controller that the launcher hands the run over to: it opens the program's
 * main window on the chosen project and is the host of the program's windows while it runs.
 */
public class AppController2 extends App2 {

    private static AppState2[] states;

    /** The windows the controller hosts besides its main window; they close with it. */
    private final List<Window> windows = new CopyOnWriteArrayList<>();

    /** The data folder of an older installation whose data the user may take over, or null. */
    private java.nio.file.Path migrationSource;

    public AppController2() {
        super();
    }

    /** The data folder of an older installation whose data can be taken over, or null when there is none. */
    public java.nio.file.Path getMigrationSource() {
        return migrationSource;
    }

    /** Records the data folder of an older installation found at the start (null: none). */
    public void setMigrationSource(final java.nio.file.Path folder) {
        this.migrationSource = folder;
    }

    /** What takes over the data of the older installation, or null when there is none. */
    public PathMigrator getPathMigrator() {
        return migrationSource == null ? null : new PathMigrator(migrationSource);
    }

    /** The controller of this run, or null if the run has none. */
    public static AppController2 getInstance() {
        final App2 app = App2.getInstance();
        return app instanceof AppController2 ? (AppController2) app : null;
    }

    /**
     * Deletes a layer group from the project: it leaves its parent group, it and everything below
     * it are closed and no longer selected, the listeners are told and the views shown again.
     */
    public void deleteBone(final Bone bone) {
        final Bone parent = bone.getParent();
        if (parent != null) {
            parent.remove(bone);
        }
        final List<FileOptions> deleted = new ArrayList<>();
        deleted.add(bone);
        bone.forEachNode(deleted::add);
        final Session session = Session.getInstance();
        boolean wasSelected = false;
        for (final FileOptions item : deleted) {
            close(item);
            wasSelected |= session.getSelection().contains(item);
        }
        if (wasSelected) {
            session.select(null);
        }
        fireChange(new ChangeEvent2(this, ChangeType.ITEM_DELETED, null));
        refresh();
    }

    /** The timeline window of the run, or null when it is not open. */
    public MainWindow2 getMainWindow() {
        return MainWindow2.getInstance();
    }

    /** The state markers of the controller; null while none are set. */
    public static AppState2[] getStates() {
        return states;
    }

    /** The application the controller runs: the controller itself, which is the run's application. */
    public App2 getApplication() {
        return this;
    }

    /** Hosts a window (a dialog the controller opened): it is closed when the main window closes. */
    public void addWindow(final Window window) {
        if (window != null && !windows.contains(window)) {
            windows.add(window);
        }
    }

    /** Ends hosting a window (it closed on its own). */
    public void removeWindow(final Window window) {
        windows.remove(window);
    }

    /** The windows the controller hosts, in the order they were opened. */
    public List<Window> getWindows() {
        return new ArrayList<>(windows);
    }

    /**
     * Shows the report of a finished job in a dialog over the owner: the title, a summary and the
     * details (e.g. the log of an import).
     */
    public void showReport(final Window owner, final Messages title, final Messages summary, final String details) {
        final HtmlMessageDialog dialog = new HtmlMessageDialog(owner != null ? owner : getFrame(),
                String.valueOf(title), String.valueOf(summary), details);
        dialog.setVisible(true);
    }

    /** The settings of the run (the context the start sequence filled). */
    public AppContext2 getSettings() {
        return AppContext2.getInstance();
    }

    /**
     * A chooser of the import folder (see {@link AppContext2#getImportPath()}): the folder chosen
     * becomes the import folder and the views that show it are told.
     */
    public PathChooser getPathChooser() {
        final AppContext2 settings = getSettings();
        return new PathChooser(getFrame(), settings.getImportPath(), path -> {
            settings.setImportPath(path);
            AppContext3.getInstance().settingsChanged();
        });
    }

    /** The controller's main window, or null before it is open. */
    public Window getWindow() {
        return getFrame();
    }

    /**
     * Opens the main window, tells the launcher that it is open, and ends the launcher's part of
     * the run when the window closes.
     */
    @Override
    public RunResult execute(final AppEnvironment env, final AppConfig2 source, final Map<String, String> options) {
        final RunResult result = super.execute(env, source, options);
        if (result == RunResult.SUCCESS && getFrame() != null) {
            CliLauncher.showMainWindow(this);
            getFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent event) {
                    for (final Window window : windows) {
                        window.dispose();
                    }
                    CliLauncher.shutdown();
                }
            });
        }
        return result;
    }

    /** Applies the action to each application of the run that hosts windows (there is one per run). */
    public static void forEachFrame(final Consumer<? super App2> action) {
        final App2 app = App2.getInstance();
        if (app != null) {
            action.accept(app);
        }
    }

    private int zoomSpeed = UfoSettings.getZoomSpeed();
    private boolean zoomInverted = UfoSettings.isZoomInverted();
    private int zoomSpeed3D = NavigationSettings3D.getZoomSpeed();
    private boolean zoomInverted3D = NavigationSettings3D.isZoomInverted();

    /** The zoom speed of the mouse in the views (1 to 40). */
    public int getZoomSpeed() {
        return zoomSpeed;
    }

    public void setZoomSpeed(final int speed) {
        this.zoomSpeed = speed;
    }

    /** Whether moving the mouse up zooms out instead of in. */
    public boolean isZoomInverted() {
        return zoomInverted;
    }

    public void setZoomInverted(final boolean inverted) {
        this.zoomInverted = inverted;
    }

    /** The zoom speed of the mouse when walking through a 3D view. */
    public int getZoomSpeed3D() {
        return zoomSpeed3D;
    }

    public void setZoomSpeed3D(final int speed) {
        this.zoomSpeed3D = speed;
    }

    /** Whether the zoom of the mouse is inverted when walking through a 3D view. */
    public boolean isZoomInverted3D() {
        return zoomInverted3D;
    }

    public void setZoomInverted3D(final boolean inverted) {
        this.zoomInverted3D = inverted;
    }

    /** The controller's view: what it shows to the user. */
    public View getView() {
        return new View(getFrame());
    }

    /** What a controller shows to the user: its main window. */
    public static final class View {

        private final Component component;

        View(final Component component) {
            this.component = component;
        }

        /** The top component of the view (the main window), or null before it is open. */
        public Component getComponent() {
            return component;
        }
    }
}
