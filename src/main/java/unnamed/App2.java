package unnamed;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running application: the host of the program's windows and of its messages to the user.
 * There is one per run; the launcher hands the start over to it ({@link #execute}).
 */
public class App2 {

    /** The datasets the open project keeps (see {@link #addDataset}). */
    private final List<Dataset> datasets = new CopyOnWriteArrayList<>();


    private static App2 instance;

    /** Whether the run logs at debug level. */
    public static boolean debugEnabled;

    /*
     * Options of the user's settings file that SettingsManager reads and mirrors here, where the
     * parts of the application look them up (all off until the file sets them).
     */
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    public static boolean flagW;
    public static boolean flagX;
    public static boolean flagY;
    public static boolean flagZ;

    /** The user's navigation preferences: zoom and pan speeds, under the keys of {@link SettingsManager}. */
    private final Placement preferences = new Placement();

    /** What the scene shows, and the views of it (see {@link #addElement}, {@link #addView}). */
    private final java.util.List<SceneElement> sceneElements = new CopyOnWriteArrayList<>();
    private final java.util.List<SceneNode> sceneViews = new CopyOnWriteArrayList<>();
    private final IconLoader iconLoader = new IconLoader(32);
    private final ParameterEditor parameterEditor = new ParameterEditor();
    /** The two options of the general preferences (off until the user sets them). */
    private boolean firstOption;
    private boolean secondOption;

    private JFrame frame;
    private boolean debug;
    private boolean active;
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private boolean keyDispatcherInstalled;
    private final java.util.List<OverlayPainter> overlayPainters = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<Lockable> lockables = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<ChangeListener2> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<java.util.function.BiConsumer<ToolAction, Object>> toolListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Set<FileOptions> openItems = new java.util.LinkedHashSet<>();

    protected App2() {
        instance = this;
    }

    /** The application of this run, or null before it is created. */
    public static App2 getInstance() {
        return instance;
    }

    /** The application of this run (another name of {@link #getInstance()}). */
    public static App2 current() {
        return instance;
    }

    /** The application of this run (another name of {@link #getInstance()}). */
    public static App2 getActive() {
        return instance;
    }

    /** The application of this run (another name of {@link #getInstance()}). */
    public static App2 get() {
        return instance;
    }

    /** The project open in this run, or null. */
    public Context getActiveProject() {
        return AppContext2.getInstance().getContext();
    }

    /** Selects an item in the views. */
    public void select(final FileOptions item) {
        Session.getInstance().select(item);
    }

    /**
     * Opens a document of the project: it is selected and kept among the open items.
     *
     * @param document the document
     * @param project the project it belongs to
     * @param options how to open it, or null
     */
    public void open(final Document2 document, final Context project, final Object options) {
        openItem(document);
    }

    /** Brings a document of the open project before the user: it is opened and selected (see {@link #open}). */
    public void focusDocument(final Document2 document) {
        open(document, getActiveProject(), null);
    }

    /** Brings a layer group of the open project before the user: it is opened and selected (see {@link #openBone}). */
    public void focusGroup(final Bone group) {
        openBone(group, getActiveProject(), null);
    }

    /** Opens a layer group of the project, as {@link #open} does a document. */
    public void openBone(final Bone bone, final Context project, final Object options) {
        openItem(bone);
    }

    private void openItem(final FileOptions item) {
        if (item == null) {
            return;
        }
        synchronized (openItems) {
            openItems.add(item);
        }
        select(item);
        refresh();
    }

    /**
     * Opens an item of the project (see {@link #open}).
     *
     * @param item the item
     * @param project the project it belongs to, or null for the open one
     * @param inBackground whether the main window stays where it is (else it comes to the front)
     * @param mode what the item is opened for
     */
    public void openItem(final Item item, final Context project, final boolean inBackground, final OpenMode mode) {
        open(item, project != null ? project : getActiveProject(), mode);
        if (!inBackground && frame != null) {
            frame.toFront();
        }
    }

    /**
     * Opens an item of the project and has a panel that shows documents show it too, among
     * those it shows.
     *
     * @param item the item
     * @param panel the panel, or null
     * @param project the project it belongs to, or null for the open one
     */
    public void openItemWithOptions(final Item item, final OptionsPanel2 panel, final Context project) {
        open(item, project != null ? project : getActiveProject(), null);
        if (panel != null && item != null) {
            panel.showDocuments(java.util.Collections.singleton(item), null, true);
        }
    }

    /** The panel of the main window that shows documents (the first one it holds), or null. */
    public OptionsPanel2 getOptions() {
        return frame == null ? null : findOptions(frame.getContentPane());
    }

    private static OptionsPanel2 findOptions(final java.awt.Container container) {
        for (final Component child : container.getComponents()) {
            if (child instanceof OptionsPanel2 panel) {
                return panel;
            }
            if (child instanceof java.awt.Container inner) {
                final OptionsPanel2 found = findOptions(inner);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the user may change the project: one is open and its folder can be written. */
    public boolean canEdit() {
        final Context project = getActiveProject();
        return project != null && project.getDirectory() != null
                && java.nio.file.Files.isWritable(project.getDirectory());
    }

    /** The items opened in this run, in the order they were opened. */
    public java.util.List<FileOptions> getOpenItems() {
        synchronized (openItems) {
            return new java.util.ArrayList<>(openItems);
        }
    }

    /** Closes an item opened with {@link #open} or {@link #openBone}: it is no longer among the open items. */
    public void close(final FileOptions item) {
        synchronized (openItems) {
            openItems.remove(item);
        }
        refresh();
    }

    /** The target the user works on: the first selected object that is a target, or null. */
    public Target getCurrent() {
        for (final Object selected : Session.getInstance().getSelection()) {
            if (selected instanceof Target target) {
                return target;
            }
        }
        return null;
    }

    /**
     * Assigns the documents among the files to a target (see {@link Document2#setTarget}); the
     * views are shown again.
     *
     * @param files the files; those that are no documents are left as they are
     * @param target the target, or null to assign them to none
     */
    public void assign(final List<?> files, final Target target) {
        for (final Object file : files) {
            if (file instanceof Document2 document) {
                document.setTarget(target);
            }
        }
        refresh();
    }

    /** Assigns the documents among the files to a target (the same as {@link #assign(List, Target)}). */
    public void assign(final Target target, final List<?> files) {
        assign(files, target);
    }

    /** Adds a painter that draws on top of the views. */
    public void addOverlayPainter(final OverlayPainter painter) {
        if (painter != null && !overlayPainters.contains(painter)) {
            overlayPainters.add(painter);
        }
    }

    /**
     * Has the views shown again: the window is drawn again, the selection's listeners are told and
     * so are the windows registered with {@link #register} (see {@link #refreshViews()}).
     */
    public void refresh() {
        refreshViews();
    }

    /**
     * Has the views shown again after a change of what they show: the window is drawn again, the
     * selection's listeners are told and so are the windows registered with {@link #register}.
     */
    public void refreshViews() {
        if (frame != null) {
            frame.repaint();
        }
        for (final SceneElement element : sceneElements) {
            element.refreshDisplay();
        }
        for (final SceneNode view : sceneViews) {
            view.repaintView();
        }
        Session.getInstance().refresh();
        final ChangeEvent3 event = new ChangeEvent3(this);
        for (final Lockable window : lockables) {
            window.refresh(event);
        }
    }

    /**
     * Tells the listeners that the project's model changed (an editor saved its changes to an
     * item's own data) and has the views shown again.
     */
    public void fireModelChanged() {
        fireChange(new ChangeEvent2(this, ChangeType.SPECIFIC_DATA_MODIFIED, null));
        refresh();
    }

    /** Registers an open window that follows the changes of the project (until {@link #unregister}). */
    public void register(final Lockable window) {
        if (window != null && !lockables.contains(window)) {
            lockables.add(window);
        }
    }

    public void unregister(final Lockable window) {
        lockables.remove(window);
    }

    /**
     * Registers an open window or dialog with the application, as what it is: a window that
     * follows the changes of the project ({@link Lockable}) and a key handler ({@link KeyHandler}).
     */
    public void register(final Object window) {
        if (window instanceof Lockable) {
            register((Lockable) window);
        }
        if (window instanceof KeyHandler) {
            registerKeyHandler((KeyHandler) window);
        }
    }

    /** Takes back a {@link #register(Object)}. */
    public void unregister(final Object window) {
        if (window instanceof Lockable) {
            unregister((Lockable) window);
        }
        if (window instanceof KeyHandler) {
            unregisterKeyHandler((KeyHandler) window);
        }
    }

    /** Adds a listener to the changes of the project's items. */
    public void addChangeListener(final ChangeListener2 listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(final ChangeListener2 listener) {
        changeListeners.remove(listener);
    }

    /** Tells the listeners that an item of the project changed. */
    public void fireChange(final ChangeEvent2 event) {
        for (final ChangeListener2 listener : changeListeners) {
            listener.onModelChange(event);
        }
    }

    /** Tells the listeners that groups of the project changed. */
    public void fireModelEvent(final ModelUpdateEvent event) {
        for (final ChangeListener2 listener : changeListeners) {
            listener.onModelEvent(event);
        }
    }

    /** Whether the licence grants the full edition of the program (see {@link LevelValidator#isFullEdition()}). */
    public boolean isFullVersion() {
        return LevelValidator.isFullEdition();
    }

    /**
     * Switches the program's optional tool on or off (the option of the user's configuration, see
     * {@link AppContext2#isOptionEnabled()}, which the preferences offer too) and keeps the choice.
     */
    public void toggleTool() {
        final AppContext2 context = AppContext2.getInstance();
        context.setOptionEnabled(String.valueOf(!context.isOptionEnabled()));
        context.save();
        refresh();
    }

    /** Tells the views' tools something (see {@link ToolAction}); the argument depends on it. */
    public void fire(final ToolAction action, final Object argument) {
        if (action == ToolAction.RELEASE_MANIPULATOR) {
            ManipulatorManager.getInstance().release();
        }
        for (final java.util.function.BiConsumer<ToolAction, Object> listener : toolListeners) {
            listener.accept(action, argument);
        }
    }

    /** Applies the function to the application, or gives the fallback when there is none. */
    public static <T> T withInstance(final Function<App2, T> function, final T fallback) {
        return instance == null ? fallback : function.apply(instance);
    }

    /** Whether there is an application and it passes the test. */
    public static boolean test(final Predicate<App2> predicate) {
        return instance != null && predicate.test(instance);
    }

    /** How the program was started. */
    public static LaunchOptions getLaunchOptions() {
        return new LaunchOptions(GraphicsEnvironment.isHeadless());
    }

    /** Sets the level of the program's log. */
    public static void setLevel(final Level level) {
        Configurator.setRootLevel(level);
        Configurator.setLevel(Log.logger.getName(), level);
    }

    /** The Java runtime that runs the program. */
    public static RuntimeInfo getRuntimeInfo() {
        final Runtime runtime = Runtime.getRuntime();
        return new RuntimeInfo(System.getProperty("java.version"), System.getProperty("java.vendor"),
                System.getProperty("os.name") + ' ' + System.getProperty("os.arch"),
                runtime.availableProcessors(), runtime.maxMemory());
    }

    /** Runs the action when the process ends, in the given shutdown hook. */
    public static void addShutdownHook(final Consumer<ShutdownHook> action, final ShutdownHook hook) {
        hook.add(action);
        Runtime.getRuntime().addShutdownHook(hook);
    }

    /** Adds something to the scene: it is drawn again whenever the views are refreshed. */
    public void addElement(final SceneElement element) {
        if (element != null && !sceneElements.contains(element)) {
            sceneElements.add(element);
        }
    }

    /** Registers a view of the scene: it is drawn again whenever the views are refreshed. */
    public void addView(final SceneNode view) {
        if (view != null && !sceneViews.contains(view)) {
            sceneViews.add(view);
        }
    }

    /** Gets the file dialogs ready, so that the next one opens at once. */
    public void prepareFileDialog() {
        FileDialogs.prepare();
    }

    /** Sets the first option of the general preferences. */
    public void setFirstOption(final boolean on) {
        this.firstOption = on;
    }

    /** Sets the second option of the general preferences. */
    public void setSecondOption(final boolean on) {
        this.secondOption = on;
    }

    /** Moves and turns the held item by steps (the nudge panels). */
    public ParameterEditor getParameterEditor() {
        return parameterEditor;
    }

    /** Loads the icons of the application's views and buttons (32 pixels). */
    public IconLoader getIconLoader() {
        return iconLoader;
    }

    /** A setting of the run, by name (those the start made, see {@link AppContext2#setSetting}), or null. */
    public Object getProperty(final String key) {
        return AppContext2.getInstance().getSetting(key);
    }

    /** The application whose frame is the main view, or null before it is created. */
    public static App2 getMainView() {
        return instance;
    }

    /** The user's navigation preferences: zoom and pan speeds, by name. */
    public Placement getPreferences() {
        return preferences;
    }

    /** The zoom speed of the primary (horizontal) navigation. */
    public double getPrimaryZoom() {
        return preferences.getOrDefault(SettingsManager.PRIMARY_ZOOM, 10.0);
    }

    /** The zoom speed of the secondary (vertical) navigation. */
    public double getSecondaryZoom() {
        return preferences.getOrDefault(SettingsManager.SECONDARY_ZOOM, 10.0);
    }

    /** The pan speed of the primary (horizontal) navigation. */
    public double getPrimaryPanSpeed() {
        return preferences.getOrDefault(SettingsManager.PRIMARY_PAN_SPEED, 0.1);
    }

    /** The pan speed of the secondary (vertical) navigation. */
    public double getSecondaryPanSpeed() {
        return preferences.getOrDefault(SettingsManager.SECONDARY_PAN_SPEED, 0.1);
    }

    /** Sets the zoom speed of the primary navigation; with {@code save} the settings file is written. */
    public void setPrimaryZoom(final double speed, final boolean save) {
        setPreference(SettingsManager.PRIMARY_ZOOM, speed, save);
    }

    /** Sets the zoom speed of the secondary navigation; with {@code save} the settings file is written. */
    public void setSecondaryZoom(final double speed, final boolean save) {
        setPreference(SettingsManager.SECONDARY_ZOOM, speed, save);
    }

    /** Sets the pan speed of the primary navigation; with {@code save} the settings file is written. */
    public void setPrimaryPanSpeed(final double speed, final boolean save) {
        setPreference(SettingsManager.PRIMARY_PAN_SPEED, speed, save);
    }

    /** Sets the pan speed of the secondary navigation; with {@code save} the settings file is written. */
    public void setSecondaryPanSpeed(final double speed, final boolean save) {
        setPreference(SettingsManager.SECONDARY_PAN_SPEED, speed, save);
    }

    private void setPreference(final String key, final double value, final boolean save) {
        preferences.put(key, value);
        if (save) {
            SettingsManager.saveToFile(this);
        }
    }

    /** The application's main frame, or null before it is shown. */
    public JFrame getFrame() {
        return frame;
    }

    /** The application's main window, or null before it is shown. */
    public JFrame getMainWindow() {
        return frame;
    }

    /** The window the application's dialogs belong to: its main frame, or null before it is shown. */
    public java.awt.Window getWindow() {
        return frame;
    }

    private final MessageSink messageSink = FilterDialog.getInstance();
    private final ProgressDialog4 progressPanel = new ProgressDialog4();
    private boolean sharedMode;

    /** The application (the same as {@link #getInstance()}). */
    public static App2 instance() {
        return getInstance();
    }

    /** Where the application's messages and the messages of its tasks go. */
    public MessageSink getMessageSink() {
        return messageSink;
    }

    /** The panel that shows the progress of the application's tasks. */
    public ProgressDialog4 getProgressDialog() {
        return progressPanel;
    }

    /** Whether the project is worked on by several users at once (its items are shared). */
    public boolean isSharedMode() {
        return sharedMode;
    }

    /** The central component of the application's main frame, or null before it is shown. */
    public Component getMainComponent() {
        return frame == null ? null : frame.getContentPane();
    }

    /** The user pressed Escape in a filter bar: the focus goes back to the main component. */
    public void onEscape() {
        final Component main = getMainComponent();
        if (main != null) {
            main.requestFocusInWindow();
        }
    }

    /**
     * A filter bar applied or cleared its filter: the main component is drawn again.
     *
     * @param source what changed, or null
     */
    public void filterChanged(final Object source) {
        final Component main = getMainComponent();
        if (main != null) {
            main.repaint();
        }
    }

    /** Opens a scene object in the program's views (see {@link FileOptions#execute()}). */
    public void openNode(final FileOptions node) {
        if (node != null) {
            node.execute();
        }
    }

    /**
     * Registers a key handler: while it is registered, the key events of its window (of the
     * whole application, if the handler is no component) are offered to it before they go on.
     * The handler registered last is asked first.
     */
    public synchronized void registerKeyHandler(final KeyHandler handler) {
        if (handler == null || keyHandlers.contains(handler)) {
            return;
        }
        keyHandlers.add(0, handler);
        if (!keyDispatcherInstalled) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this::dispatchKey);
            keyDispatcherInstalled = true;
        }
    }

    /** Removes a key handler. */
    public void unregisterKeyHandler(final KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    /** Same as {@link #registerKeyHandler(KeyHandler)}. */
    public void addHandler(final KeyHandler handler) {
        registerKeyHandler(handler);
    }

    /** Same as {@link #unregisterKeyHandler(KeyHandler)}. */
    public void removeHandler(final KeyHandler handler) {
        unregisterKeyHandler(handler);
    }

    private boolean dispatchKey(final KeyEvent event) {
        final Component source = event.getComponent();
        for (final KeyHandler handler : keyHandlers) {
            if (handler instanceof Component) {
                final Component owner = (Component) handler;
                final Window window = owner instanceof Window ? (Window) owner : javax.swing.SwingUtilities.getWindowAncestor(owner);
                if (source == null || window == null
                        || (source != window && javax.swing.SwingUtilities.getWindowAncestor(source) != window)) {
                    continue;
                }
            }
            if (handler.isKeyActive(event) && handler.handleKey(event)) {
                return true;
            }
        }
        return false;
    }

    /** Gives back a database connection that the program no longer needs: it is closed. */
    public void release(final Connection connection) {
        try {
            if (!connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** Shows the application's window again after a change that it depends on, such as the licence. */
    public void update() {
        if (frame != null) {
            frame.getContentPane().revalidate();
            frame.repaint();
        }
    }

    /** How far the application has come: initialized once its main frame has been made. */
    public ComponentState getState() {
        return frame != null ? ComponentState.INITIALIZED : ComponentState.CREATED;
    }

    /** Whether the application's window is open. */
    public boolean isActive() {
        return active;
    }

    /** Prepares the application before the start sequence: the look of its windows. */
    public void prepare() {
        if (!GraphicsEnvironment.isHeadless()) {
            JFrame.setDefaultLookAndFeelDecorated(false);
        }
    }

    public void setDebug(final boolean debug) {
        this.debug = debug;
        debugEnabled |= debug;
    }

    /**
     * Whether the licence unlocks the whole program (e.g. scans from UHD panoramas): a valid
     * licence that is no evaluation licence.
     */
    public boolean isUnlocked() {
        final AppInfo licence = AppContext2.getInstance().getSession();
        return licence != null && licence.isValid() && !Feature.EVAL.isEnabled();
    }

    /** Keeps a dataset (a set of photos) in the open project. */
    public void addDataset(final Dataset dataset) {
        if (!datasets.contains(dataset)) {
            datasets.add(dataset);
        }
    }

    /** Whether the run is hosted: it runs on the hosted licence of an account ({@link LicenseMode#HOSTED}). */
    public boolean isEducational() {
        return LicenseMode.HOSTED.isValid();
    }

    /** Shows an error to the user. */
    public void showError(final Messages message, final Messages title, final MessageLevel level, final Icon icon) {
        showMessage(message, title, level, icon);
    }

    /** Shows a message to the user. */
    public void showMessage(final Messages message, final Messages title, final MessageLevel level, final Icon icon) {
        Log.logger.info(title + ": " + message);
        JOptionPane.showMessageDialog(frame, String.valueOf(message), String.valueOf(title),
                level.getMessageType(), icon);
    }

    /** Shows a message to the user with the details of what happened below it (e.g. what a task reported). */
    public void showMessage(final Messages title, final Messages message, final String details) {
        final String text = details == null || details.isBlank() ? String.valueOf(message)
                : message + "\n\n" + details;
        showMessage(new Messages(null, text), title, MessageLevel.INFO, null);
    }

    /** Asks the user a yes/no question; true for yes. */
    public boolean askConfirm(final Messages message, final Messages title, final MessageLevel level) {
        return JOptionPane.showConfirmDialog(frame, String.valueOf(message), String.valueOf(title),
                JOptionPane.YES_NO_OPTION, level.getMessageType()) == JOptionPane.YES_OPTION;
    }

    /**
     * Lets the user choose the project to open, in the project dialog (modal).
     *
     * @return the chosen project profile, or null if the user cancelled
     */
    public AppConfig2 selectProject(final Map<String, String> options, final AppEnvironment env,
                                    final BookmarkLibrary library) {
        final ProjectSettingsDialog[] dialog = new ProjectSettingsDialog[1];
        final Runnable open = () -> dialog[0] = new ProjectSettingsDialog(env, library);
        try {
            if (EventQueue.isDispatchThread()) {
                open.run();
            } else {
                EventQueue.invokeAndWait(open);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException e) {
            Log.logger.error(Log.stackTraceOf(e.getCause()));
            return null;
        }
        return dialog[0].confirmed ? dialog[0].getProfile() : null;
    }

    /**
     * Takes over from the launcher: opens the application's window on the project.
     */
    public RunResult execute(final AppEnvironment env, final AppConfig2 source, final Map<String, String> options) {
        try {
            EventQueue.invokeAndWait(() -> {
                frame = createFrame(env, source);
                frame.setVisible(true);
                active = true;
            });
            return RunResult.SUCCESS;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return RunResult.FAILED;
        } catch (InvocationTargetException e) {
            Log.logger.error(Log.stackTraceOf(e.getCause()));
            return RunResult.FAILED;
        }
    }

    /**
     * Creates the application's main frame for the project: the timeline window when the licence
     * grants the timeline (4D) program, else the inspection frame of the 3D program's items
     * ({@link MainFrame}), shown with the project's working set.
     */
    protected JFrame createFrame(final AppEnvironment env, final AppConfig2 source) {
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            // the licence grants the timeline (4D) program: its main window, on the project's data
            final MainWindow2 timeline = MainWindow2.getInstance() != null ? MainWindow2.getInstance()
                    : new MainWindow2(env, env.getPlacements());
            final Context project = env.getContext();
            if (project != null) {
                ListenerRegistry.getInstance().fireFileSelected(project);
            }
            return timeline;
        }
        // else the 3D program's window on the project: the inspection frame of its items, with the
        // run's options, the project's name (the title of its reports) and the user's preferences
        final ActionLogger preferences = new ActionLogger();
        preferences.putAll(getPreferences());
        final MainFrame inspection = new MainFrame(env, env.getOptions(), env.getProjectName(), preferences);
        inspection.activate(true);
        return inspection;
    }

    /** How the program was started. */
    public static final class LaunchOptions {

        private final boolean headless;

        LaunchOptions(final boolean headless) {
            this.headless = headless;
        }

        /** Whether the program runs without a display. */
        public boolean isHeadless() {
            return headless;
        }
    }

    /** The Java runtime that runs the program. */
    public record RuntimeInfo(String javaVersion, String vendor, String system, int processors, long maxMemory) {
    }
}
