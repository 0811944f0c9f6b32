package unnamed;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import geometry.Point3d;

/**
 * The application controller of a windowed start (see {@link WindowFactory#createFactory}). It
 * opens the program's main window as every controller does (see {@link App2#createFrame}) and
 * shows beside its content its own panel (the documents that its commands show and its status,
 * see {@link ContentPanel}); it runs the
 * commands of its command server (on the loopback address, on the port of the user's settings,
 * see {@link AppContext2#getCommandPort()}) and of a second start of the program, and downloads
 * and imports the media sources they name (see {@link MediaLoader}).
 */
public class MediaController extends MediaLoader {

    /** The keys of the parameters the controller gives its command server's clients (see {@link #fillParams}). */
    public static final String PORT_KEY = "port";
    public static final String LOADED_KEY = "loaded";
    public static final String LABEL_KEY = "label";
    public static final String PROJECT_KEY = "project";
    public static final String TAG_KEY = "tag";
    public static final String TARGET_KEY = "target";
    /** The prefix of the keys of the sources loaded, one per source (its address after the prefix, its state as value). */
    public static final String SOURCE_KEY_PREFIX = "source.";

    /** The controller's content panel (see {@link #getComponent()}), made on first use. */
    private ContentPanel contentPanel;

    /** Whether the command server stops when the main window closes (see {@link #applyOptions}). */
    private volatile boolean stopServerOnClose;

    /** A controller; the run's command server (not yet listening) is made with the first one. */
    public MediaController() {
        super();
        synchronized (MediaLoader.class) {
            if (handler == null) {
                setHandler(new CommandServer((args, results) -> getInstance().execute(args, results)));
            }
        }
    }

    /**
     * Opens the main window on the project, then applies the controller's options (see
     * {@link #applyOptions}): with a port in the settings, the command server listens.
     */
    @Override
    public RunResult execute(final AppEnvironment env, final AppConfig2 source, final Map<String, String> options) {
        label = env.getProjectName();
        final RunResult result = super.execute(env, source, options);
        if (result == RunResult.SUCCESS) {
            applyOptions(false, true);
            if (getFrame() != null) {
                getFrame().addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(final WindowEvent event) {
                        if (stopServerOnClose) {
                            getHandler().stop();
                        }
                    }
                });
            }
        }
        return result;
    }

    /** The main window is open and shows the controller's list (see {@link MediaLoader#onEvent}). */
    @Override
    public void onEvent(final XmlContext xml) {
        super.onEvent(xml);
        loaded = getFrame() != null;
    }

    /**
     * The controller's content panel, shown beside the main window's content: the documents its
     * commands show (see {@link TopPanel}), the colour-coded toggles and the project's folders
     * ({@link AccountSwitchPanel}), the status of its command server ({@link BottomPanel}) and the
     * program's notices ({@link FilterDialog}).
     */
    @Override
    protected Component getComponent() {
        if (contentPanel == null) {
            contentPanel = new ContentPanel(this);
        }
        return contentPanel;
    }

    /**
     * The sources named among the parameters: each value that is an http, https or file address,
     * or the path of a readable file (see {@link Media#of}), under its name as the download looks
     * it up (with the default extension when it has none).
     */
    @Override
    protected Map<String, Media.Source> loadSources(final Map<String, String> param) throws IOException {
        final Map<String, Media.Source> sources = new LinkedHashMap<>();
        for (final String value : param.values()) {
            final Media.Source source = Media.of(value);
            if (source == null) {
                continue;
            }
            String name = value;
            if ("".equals(FilenameUtils.getExtension(name))) {
                name = name + getDefaultExtension();
            }
            sources.put(name, source);
        }
        return sources;
    }

    /** The names of a layer path: its parts between '/' (or '\'); empty parts stand for the level they are at. */
    @Override
    protected String[] splitPath(final String input) {
        return input.split("[/\\\\]");
    }

    /** The imported sources go into the project's group of imported files. */
    @Override
    protected FlagKind getContext() {
        return FlagKind.ImportedFiles;
    }

    /**
     * The controller's parameters: the port of its command server, whether its window is open,
     * its label, the project folder, the tag of the selection, the point the view in use looks at
     * and the state of each source loaded.
     */
    @Override
    protected void fillParams(final Placement p) {
        if (p == null) {
            return;
        }
        p.put(PORT_KEY, handler == null ? -1 : handler.getPort());
        p.put(LOADED_KEY, loaded);
        p.put(LABEL_KEY, label);
        final Context project = AppFactory.get().context();
        if (project != null && project.getDirectory() != null) {
            p.put(PROJECT_KEY, project.getDirectory().toString());
        }
        p.put(TAG_KEY, Session.getInstance().getTag());
        final AppState state = AppState.current();
        if (state != null) {
            final Point3d target = state.view().getCamera(null).getTarget();
            p.put(TARGET_KEY, target.x + "," + target.y + "," + target.z);
        }
        for (final LoadState loadState : loadStates.values()) {
            p.put(SOURCE_KEY_PREFIX + loadState.getUrl(), loadState.getStatus().name());
        }
    }

    /**
     * Applies the controller's options: the port of the command server from the settings (see
     * {@link AppContext2#getCommandPort()}): when they name one, the server listens on it.
     *
     * @param useDefaults whether the settings are left aside: the server then listens only when a
     *                    command starts it (on the port the command gives, else the default one)
     * @param autoClose whether the command server stops when the main window closes
     */
    @Override
    public void applyOptions(final boolean useDefaults, final boolean autoClose) {
        stopServerOnClose = autoClose;
        if (useDefaults) {
            return;
        }
        final int configured = getSettings().getCommandPort();
        if (configured > 0) {
            setPort(configured);
        }
    }

    /** Has the views shown again, and gives the command server's clients the controller's parameters. */
    @Override
    public void refresh() {
        refreshViews();
        super.refresh();
    }
}
