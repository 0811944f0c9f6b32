package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.geom.Rectangle2D;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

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
            EventQueue.invokeLater(() -> onEvent(new XmlContext(START_LOG)));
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

    /** The mouse's zoom settings, read from the navigation settings when first asked for. */
    private Integer zoomSpeed;
    private Boolean zoomInverted;
    private Integer zoomSpeed3D;
    private Boolean zoomInverted3D;

    /** The zoom speed of the mouse in the views (1 to 40). */
    public int getZoomSpeed() {
        if (zoomSpeed == null) {
            zoomSpeed = UfoSettings.getZoomSpeed();
        }
        return zoomSpeed;
    }

    public void setZoomSpeed(final int speed) {
        this.zoomSpeed = speed;
    }

    /** Whether moving the mouse up zooms out instead of in. */
    public boolean isZoomInverted() {
        if (zoomInverted == null) {
            zoomInverted = UfoSettings.isZoomInverted();
        }
        return zoomInverted;
    }

    public void setZoomInverted(final boolean inverted) {
        this.zoomInverted = inverted;
    }

    public void setZoomSpeed3D(final int speed) {
        this.zoomSpeed3D = speed;
    }

    public void setZoomInverted3D(final boolean inverted) {
        this.zoomInverted3D = inverted;
    }

    /** The log of the start: it follows the steps of the opening of the main window (see {@link #onEvent}). */
    private static final TaskListener START_LOG = new TaskListener() {
        @Override
        public void step(final String title, final Message message) {
            Log.info("{}: {}", title, message);
        }

        @Override
        public void message(final Message message) {
            Log.info("{}", message);
        }

        @Override
        public void fail(final String reason) {
            Log.error(reason);
        }
    };

    /**
     * The controller's main window was made, in the context of the start: the context's listener
     * is told, and the windows the controller hosts come to the front over the main window.
     */
    public void onEvent(final XmlContext context) {
        final TaskListener listener = context == null ? null : context.getListener();
        if (listener != null) {
            final String title = getFrame() == null ? getClass().getSimpleName() : getFrame().getTitle();
            listener.step(title, new Message(getFrame() != null && getFrame().isShowing() ? "main window open" : "no main window"));
        }
        for (final Window window : windows) {
            if (window.isShowing()) {
                window.toFront();
            }
        }
    }

    /**
     * Runs a command given as parameters (by the command server of the controller, or by a second
     * start of the program that hands its options over): the document files named among its
     * values (store files, see {@link Session#EXTENSION}) are opened in the views.
     *
     * @param args the command's parameters
     * @param results where the command puts what it gives back (each file opened, with the id of its record), or null
     * @return whether the command did something
     */
    public boolean execute(final Map<String, String> args, final Placement results) {
        boolean done = false;
        for (final String value : new ArrayList<>(args.values())) {
            if (value == null || !value.endsWith(Session.EXTENSION)) {
                continue;
            }
            final Record record = Session.getInstance().open(value);
            if (record != null) {
                openRecord(record, false, false);
                done = true;
                if (results != null) {
                    results.put(value, record.getId());
                }
            }
        }
        return done;
    }

    /**
     * Runs an action of the controller on the event thread; what it throws is logged.
     *
     * @param name the name of the action, for the log
     */
    public void postAction(final Consumer<? super AppController2> action, final TextKey name) {
        EventQueue.invokeLater(() -> {
            Log.debug("Action {}", name == null ? "" : name.getKey());
            try {
                action.accept(this);
            } catch (RuntimeException e) {
                Log.error(Log.stackTrace(e));
            }
        });
    }

    /** The scene of the main window: the documents the controller shows (see {@link AppContext4#getScene()}). */
    public Scene2 getComponentModel() {
        return AppContext4.getInstance().getScene();
    }

    /**
     * A record of a document, to be shown in a view (see {@link #openRecord}).
     *
     * @param document the document
     * @param extent the part of it in view, or null for all of it
     * @param fit whether the view fits the part in (else it is shown at scale 1)
     * @param readOnly whether the record may not be changed in the view
     */
    public Record createRecord(final Document2 document, final Rectangle2D extent, final boolean fit,
                               final boolean readOnly) {
        if (document == null) {
            return null;
        }
        final String id = document instanceof Document3 stored ? String.valueOf(stored.getId()) : document.getName();
        final Record record = new Record(id,
                new RecordContext(null, document instanceof Document3 stored ? stored : null),
                ContentKind.ViewportObjects);
        record.setDocument(document);
        record.setName(document.getName());
        record.setExtent(extent);
        record.setScale(fit ? null : 1.0);
        record.setReadOnly(readOnly);
        return record;
    }

    /**
     * The record the user works on: that of the view in use; without one (or without a view),
     * when {@code create} is set, a new record of the document the user works on (see
     * {@link EventBus#activeDocument()}); else null.
     */
    public Record getCurrentRecord(final boolean create) {
        final AppState state = AppState.current();
        final Record record = state == null ? null : state.getRecord();
        if (record != null || !create) {
            return record;
        }
        return createRecord(EventBus.activeDocument(), null, true, false);
    }

    /**
     * Shows a record: the view in use takes it (a new view when asked for or when none is in
     * use), the scene shows its document and the view looks at the record's point, if it has one.
     *
     * @param newView whether the record opens in a new view
     * @param select whether the record's document becomes the program's selection
     */
    public void openRecord(final Record record, final boolean newView, final boolean select) {
        if (record == null) {
            return;
        }
        AppState state = newView ? null : AppState.current();
        if (state == null) {
            state = new AppState();
            state.activate();
        }
        state.setRecord(record);
        final Entity entity = record.getEntity();
        final Document2 document = entity == null ? null : entity.getDocument();
        getComponentModel().show(document, record.getExtent(), record.getScale(), select);
        if (select && document != null) {
            select(document);
        }
        if (record.getLookAt() != null) {
            final CameraView view = state.view();
            view.moveTo(view.getCamera(null), null, record.getLookAt(), getActiveProject(), true, true);
        }
        refresh();
    }

    /**
     * Applies parameters posted to the controller: the records among the values are shown (see
     * {@link #openRecord}), then the view in use looks at the point among them, if there is one
     * (in the coordinates of the open project).
     */
    public void apply(final Placement parameters) {
        for (final Object value : new ArrayList<>(parameters.values())) {
            if (value instanceof Record record) {
                openRecord(record, false, false);
            }
        }
        final AppState state = AppState.current();
        if (state == null) {
            return;
        }
        for (final Object value : new ArrayList<>(parameters.values())) {
            if (value instanceof geometry.Point3d point) {
                final CameraView view = state.view();
                view.moveTo(view.getCamera(null), null, point, getActiveProject(), true, true);
            }
        }
    }

    /**
     * Posts parameters to the controller's views, on the event thread: with
     * {@link ExportMode#REFRESH} the groups referenced among the values are drawn again; else the
     * parameters are applied (see {@link #apply}).
     */
    public void postParams(final Placement parameters, final ExportMode mode) {
        EventQueue.invokeLater(() -> {
            if (mode == ExportMode.REFRESH) {
                for (final Object value : new ArrayList<>(parameters.values())) {
                    if (value instanceof ItemRef ref && ref.group() != null) {
                        ref.group().fireChange(ChangeType.GROUP_MODIFIED_LIGHT, true);
                    }
                }
                refresh();
            } else {
                apply(parameters);
            }
        });
    }

    /** The widths of the columns of the controller's tables, by column key (see {@link ObjectTreeTable#setTableState}). */
    private final Placement tableState = new Placement();

    /** The state of the controller's tables: the widths of their columns, by column key. */
    public Placement getTableState() {
        return tableState;
    }

    /** The panel that shows the progress of the controller's jobs: the program's notice panel ({@link FilterDialog}). */
    public ExpandableController getProgressPanel() {
        return FilterDialog.getInstance();
    }

    /** Whether the document views show their preview (see {@link #togglePreview()}). */
    private volatile boolean previewActive;

    /** The window the controller's dialogs open over: its main window (null before it is open). */
    public javax.swing.JFrame getHost() {
        return getFrame();
    }

    /**
     * The views of the controller that can be docked in its main window or float (see
     * {@link DockableView}), in the order they were made: those registered with the run's context.
     */
    public List<DockableView> getViews() {
        return getSettings().getRegistered(DockableView.class);
    }

    /** The view of the given index among {@link #getViews()}. */
    public DockableView getDockable(final int index) {
        return getViews().get(index);
    }

    /** The views now docked in the main window (the others float or are not shown). */
    public List<DockableView> getDockLayout() {
        final List<DockableView> docked = new ArrayList<>();
        for (final DockableView view : getViews()) {
            if (view.getDockParent() != null) {
                docked.add(view);
            }
        }
        return docked;
    }

    /** Docks the given views in the main window and takes the others out of it. */
    public void applyDockLayout(final List<DockableView> docked) {
        for (final DockableView view : getViews()) {
            final boolean isDocked = view.getDockParent() != null;
            if (docked.contains(view) && !isDocked) {
                view.dock();
            } else if (!docked.contains(view) && isDocked) {
                view.undock();
            }
        }
    }

    /** Whether the document views show their preview. */
    public boolean isPreviewActive() {
        return previewActive;
    }

    /** Switches the preview of the document views on or off; the views are shown again. */
    public void togglePreview() {
        previewActive = !previewActive;
        refresh();
    }

    /**
     * Shows or hides the controller's own panel beside the main window's content (the side of
     * the split pane that {@link View#setContent} made); nothing while there is none.
     */
    public void setSidebarVisible(final boolean visible) {
        final JSplitPane split = getView().getSplitPane();
        if (split == null || split.getRightComponent() == null) {
            return;
        }
        split.getRightComponent().setVisible(visible);
        split.revalidate();
        if (visible) {
            split.setDividerLocation(split.getResizeWeight());
        }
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

        /**
         * The split pane of the main window that holds its content beside the component that
         * {@link #setContent} added, or null while there is none.
         */
        public JSplitPane getSplitPane() {
            if (!(component instanceof RootPaneContainer)) {
                return null;
            }
            final Container pane = ((RootPaneContainer) component).getContentPane();
            if (pane.getLayout() instanceof BorderLayout border
                    && border.getLayoutComponent(BorderLayout.CENTER) instanceof JSplitPane split) {
                return split;
            }
            return null;
        }

        /** The window the view's dialogs open over: the main window (null before it is open). */
        public ParentFrame getParentFrame() {
            return new ParentFrame(component instanceof Window ? (Window) component
                    : component == null ? null : SwingUtilities.getWindowAncestor(component));
        }

        /**
         * Shows a component in the main window: in its centre when the window shows nothing
         * there, else beside what it shows there (the two share the centre). A component the
         * window shows already stays where it is.
         */
        public void setContent(final Component content) {
            if (!(component instanceof RootPaneContainer) || content == null
                    || SwingUtilities.isDescendingFrom(content, component)) {
                return;
            }
            final RootPaneContainer window = (RootPaneContainer) component;
            final Container pane = window.getContentPane();
            if (pane.getLayout() instanceof BorderLayout border) {
                final Component centre = border.getLayoutComponent(BorderLayout.CENTER);
                if (centre == null) {
                    pane.add(content, BorderLayout.CENTER);
                } else {
                    pane.remove(centre);
                    pane.add(beside(centre, content), BorderLayout.CENTER);
                }
                pane.revalidate();
            } else {
                final JPanel newPane = new JPanel(new BorderLayout());
                newPane.add(beside(pane, content), BorderLayout.CENTER);
                window.setContentPane(newPane);
                newPane.revalidate();
            }
            component.repaint();
        }

        private static JSplitPane beside(final Component main, final Component content) {
            final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, main, content);
            split.setResizeWeight(0.75);
            split.setOneTouchExpandable(true);
            return split;
        }

        /** Lays the main window out and draws it again, with the look the program has now (e.g. after a change of theme). */
        public void rebuild() {
            if (component == null) {
                return;
            }
            SwingUtilities.updateComponentTreeUI(component);
            component.revalidate();
            component.repaint();
        }
    }
}
