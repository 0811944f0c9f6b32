package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * A project configuration: the folder that a project is read from, possibly below a parent
 * configuration. The launcher records here the project folders given on the command line, under
 * the type and key of the settings they are for.
 */
public class AppConfig2 implements DrawableItem {

    private static final Map<String, Path> registered = new HashMap<>();

    private final AppConfig2 parent;
    private final Path directory;
    private Projection projection = Projection.PERSPECTIVE;
    private Selection selection;
    private PointSource pointSource;
    private Path lastPublishFolder;

    /**
     * @param parent    the configuration this one is below, or null
     * @param directory the project folder (resolved against the parent's folder if relative)
     * @param create    whether to create the folder if it is missing
     */
    public AppConfig2(final AppConfig2 parent, final Path directory, final boolean create) {
        this.parent = parent;
        this.directory = parent != null && directory != null && !directory.isAbsolute()
                ? parent.getDirectory().resolve(directory) : directory;
        if (create && this.directory != null) {
            this.directory.toFile().mkdirs();
        }
    }

    /** The path the user selected as the project source: its folder. */
    public Path getSelectedPath() {
        return getDirectory();
    }

    /** The project folder, or null if there is none. */
    public Path getDirectory() {
        return directory;
    }

    /** The project's profile file (see {@link PlayerProfile}), or null when there is no project folder. */
    public Path getProjectFile() {
        return directory == null ? null : new PlayerProfile(directory).getSettingKey();
    }

    /** Records the folder of the settings of the given type under the given key. */
    public static void put(final Path directory, final Class<?> type, final String key) {
        registered.put(type.getName() + '/' + key, directory);
    }

    /** The folder recorded for the settings of the given type under the given key, or null. */
    public static Path get(final Class<?> type, final String key) {
        return registered.get(type.getName() + '/' + key);
    }

    /** Whether this is the project of the run (see {@link #open()}). */
    public boolean isOpen() {
        final AppContext2 context = AppContext2.getInstance();
        return context.hasContext() && context.getContext() == this;
    }

    /**
     * Opens the project: it becomes the project of the run and the views are shown again. A
     * configuration that is no project ({@link Context}) opens nothing.
     */
    public void open() {
        if (this instanceof Context project) {
            AppContext2.getInstance().setContext(project);
            refreshViews();
        }
    }

    /** Closes the project if it is the project of the run: the run has none then. */
    public void close() {
        if (isOpen()) {
            AppContext2.getInstance().setContext(null);
            refreshViews();
        }
    }

    private static void refreshViews() {
        final App2 app = App2.getInstance();
        if (app != null) {
            app.refreshViews();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(directory);
    }

    /** How the project's views project the scene. */
    public Projection getProjection() {
        return projection;
    }

    public void setProjection(final Projection projection) {
        this.projection = projection;
    }

    /**
     * Moves a point, in place, from the project's coordinates into the world's (or back when
     * {@code toProject}; see {@link Context#toWorld} and {@link Context#toLocal}).
     */
    public void moveTo(final org.jogamp.vecmath.Tuple3d point, final boolean toProject) {
        point.set(toProject ? Context.toLocal(point, this) : Context.toWorld(point, this));
    }

    /** The folder a project of this configuration was last published to, or null. */
    public Path getLastPublishFolder() {
        return lastPublishFolder;
    }

    public void setLastPublishFolder(final Path folder) {
        this.lastPublishFolder = folder;
    }

    /** The view the project's items are read and drawn for. */
    public Selection getSelection() {
        if (selection == null) {
            selection = new Selection();
        }
        return selection;
    }

    public void setSelection(final Selection selection) {
        this.selection = selection;
    }

    /** The points of the project's scans, as the views show them, or null before they are loaded. */
    public PointSource getPointSource() {
        return pointSource;
    }

    /** The folder the project keeps its data in (imported clouds, caches): "data" in the project folder. */
    public String getDataDirectory() {
        return getDefaultDirectory().resolve("data").toString();
    }

    /** The folder file dialogs of the project open in: the project folder, else the user's home. */
    public Path getDefaultDirectory() {
        return directory != null ? directory : java.nio.file.Paths.get(System.getProperty("user.home"));
    }

    /** The model of the file-index window's table for this project (made on first use). */
    private UIFactory tableFactory;

    /** The model of the file-index window's table for this project (see {@link UIFactory}). */
    public synchronized UIFactory getTableFactory() {
        if (tableFactory == null) {
            tableFactory = new UIFactory(App2.getInstance());
        }
        return tableFactory;
    }

    /**
     * The groups of a part of the open project's layer tree as they are now (see
     * {@link TagSnapshot}): those under the group {@code key} of the group {@code category} of
     * the project's layer (both made when missing).
     *
     * @param since only the groups changed since then (milliseconds; 0: all)
     * @param flags by flag, whether the groups flagged with it are taken
     */
    public TagSnapshot createSnapshot(final String category, final String key, final long since,
            final java.util.Map<FlagKind, Boolean> flags) {
        final Bone layer = EventBus.kernel().layers().getDefaultLayer();
        return new TagSnapshot(childGroup(childGroup(layer, category), key), since, flags);
    }

    /** The group of the name right under a group, made when it has none. */
    private static Bone childGroup(final Bone parent, final String name) {
        final ItemRef existing = parent.item().child(name, null);
        if (existing != null && existing.group() != null) {
            return existing.group();
        }
        final Bone group = Bone.createGroup(name);
        parent.add(group);
        return group;
    }
}
