package unnamed;

/**
 * The application context under the name the launcher and the start windows use.
 */
public class AppEnvironment extends AppContext2 {

    /** The display options of this run (appearance settings and the like). */
    private final ActionLogger options = new ActionLogger();

    /** Whether the 3D views draw polygons as wireframes. */
    private boolean wireframe;

    /** Who is told of the tools' actions (see {@link #fire}). */
    private final java.util.List<java.util.function.BiConsumer<ToolAction, Object>> toolListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    protected AppEnvironment() {
    }

    public ActionLogger getOptions() {
        return options;
    }

    public boolean isWireframe() {
        return wireframe;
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

    /** The folder a file dialog of the project opens in: the project folder, or the user's home without one. */
    public java.nio.file.Path getDefaultPath(final Context context) {
        final java.nio.file.Path folder = context == null ? null : context.getDirectory();
        return folder != null ? folder : java.nio.file.Paths.get(System.getProperty("user.home"));
    }

    /**
     * The folder a file dialog falls back to when its file is gone: the project folder if it
     * exists, else the work folder (created if {@code create} is set).
     */
    public java.nio.file.Path getPath(final Context context, final boolean create) {
        final java.nio.file.Path folder = context == null ? null : context.getDirectory();
        if (folder != null && folder.toFile().isDirectory()) {
            return folder;
        }
        final java.nio.file.Path work = getWorkDir();
        if (create && !work.toFile().isDirectory() && !work.toFile().mkdirs()) {
            Log.logger.warn("Cannot create folder " + work);
        }
        return work;
    }

    /** The edition that the licence puts in force. */
    public String getProductEdition() {
        return LevelGate.current().getLabel();
    }

    /** The build of the program: the build number of its jar, else its build date. */
    public String getBuild() {
        final String number = AppInfo.getBuildNumber();
        return number != null ? number : BuildInfo.getBuildDate();
    }

    /** The version of the program (the same as {@link #getVersionString()}). */
    public String getVersion() {
        return getVersionString();
    }

    /**
     * The folder where the state of the project of the given settings is kept (the same as
     * {@link #describe(LicenseSettings, boolean)}).
     */
    public java.nio.file.Path resolvePath(final LicenseSettings projectSettings, final boolean create) {
        return describe(projectSettings, create);
    }

    /** The context of this run (the same as {@link #getInstance()}). */
    public static AppEnvironment current() {
        return getInstance();
    }

    /** Tells the listeners of the tools' actions that a tool did something (to an item, or to nothing). */
    public void fire(final ToolAction action, final Object subject) {
        for (final java.util.function.BiConsumer<ToolAction, Object> listener : toolListeners) {
            listener.accept(action, subject);
        }
    }

    /** Takes an item out of the scene: out of its scene model, else from under its group. */
    public void removeItem(final Item item) {
        if (item == null) {
            return;
        }
        if (item.getOwner() != null) {
            item.getOwner().remove(item);
        } else if (item.getBone() != null) {
            item.getBone().remove(item);
        }
        fire(ToolAction.DELETE_ITEMS, item);
    }
}
