package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.UIManager;

/**
 * The application context of a run: where the program is installed and keeps its data, the
 * chosen profile and project, the licence session, and the settings that the start sequence
 * records. There is one per run ({@link #getInstance()}); {@link AppEnvironment} is the same
 * context under the name the launcher uses.
 */
public class AppContext2 {

    private static final String PROFILES_FOLDER = "profiles";
    private static final String WORKSPACE_FOLDER = "workspace";
    private static final String BOOKMARKS_FOLDER = "bookmarks";
    private static final String SETTINGS_FOLDER = "settings";
    private static final String LICENSE_FOLDER = "license";
    private static final String BACKUP_FOLDER = "backup";
    private static final String LOCK_FILE = ".lock";
    private static final String REMEMBER_SETTINGS = "rememberSettings";
    private static final String IMPORT_PATH = "importPath";

    private static AppEnvironment instance;

    private final Map<String, Object> settings = new HashMap<>();
    private final List<Object> registered = new ArrayList<>();
    private final Map<String, Path> pathSettings = new HashMap<>();
    private final List<String> steps = new ArrayList<>();
    private Path workDir;
    private String installDir;
    private Class<?> mainClass;
    private String profileName;
    private AppInfo session;
    private BookmarkLibrary profile;
    private Context context;
    private Context defaultContext;
    private LicenseSettings project;
    private Path reportPath;
    private boolean finished;
    private String projectName;
    private String projectPath;
    private LicenseManager licenseManager;

    protected AppContext2() {
    }

    /** The context of this run. */
    public static synchronized AppContext2 getInstance() {
        if (instance == null) {
            instance = new Environment();
        }
        return instance;
    }

    /** The unit system of the panels of this run (see {@link PanelSettings}). */
    private static final PanelSettings panelSettings = new PanelSettings();

    /** The unit system of the panels: the units of lengths and angles. */
    public static PanelSettings getPanelSettings() {
        return panelSettings;
    }

    /** The context of this run (another name of {@link #getInstance()}). */
    public static AppContext2 getCurrent() {
        return getInstance();
    }

    /**
     * Creates the project context for the chosen project source: its licence settings, read from
     * the project's folder. The context records it as the project of the run.
     *
     * @return the project's settings, or null if the source names no project folder
     */
    public static Object create(final AppConfig2 source, final AppEnvironment env,
                                final BookmarkLibrary library) {
        final Path directory = source.getDirectory();
        if (directory == null) {
            return null;
        }
        final LicenseSettings created = new LicenseSettings(directory);
        created.load();
        final AppContext2 context = env;
        context.project = created;
        context.profile = library;
        return created;
    }

    /** A name made plain for keys and file names: no accents, spaces or signs, upper case. */
    public static String normalizeName(final String name) {
        if (name == null) {
            return "";
        }
        final String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.trim().replaceAll("[^A-Za-z0-9]+", "_").toUpperCase(Locale.ROOT);
    }

    /** The language the user chose, or null if none was chosen. */
    public static String getSelectedLanguage() {
        return CacheLocator.getInstance().getStoredLanguage();
    }

    /** Saves the language the user chose, for this and the next runs. */
    public static void setLanguage(final String language) {
        CacheLocator.getInstance().storeLanguage(language);
    }

    /** The language the user chose, or the language of the system. */
    public static String getDefaultLanguage() {
        final String saved = getSelectedLanguage();
        return saved == null || saved.isEmpty() ? Locale.getDefault().getLanguage() : saved;
    }

    /**
     * Whether the given lock file belongs to another running process of the program.
     */
    public static boolean hasProcess(final Path lockFile) {
        if (lockFile == null || !Files.isRegularFile(lockFile)) {
            return false;
        }
        try {
            final String owner = new String(Files.readAllBytes(lockFile), StandardCharsets.UTF_8).trim();
            return !owner.equals(String.valueOf(ProcessInspector.getProcessId()))
                    && ProcessInspector.isProcessRunning(owner);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTraceOf(e));
            return false;
        }
    }

    // --- where the program lives

    /** The folder where the program keeps its data for this user. */
    public synchronized Path getWorkDir() {
        if (workDir == null) {
            workDir = BuildInfo.workDir.isAbsolute() ? BuildInfo.workDir
                    : Paths.get(System.getProperty("user.home")).resolve(BuildInfo.workDir);
        }
        return workDir;
    }

    /** The folder of the work files of running instances. */
    public Path getWorkspace() {
        return getWorkDir().resolve(WORKSPACE_FOLDER);
    }

    /** The folder of the licence and activation files. */
    public Path getDataPath() {
        return getWorkDir().resolve(LICENSE_FOLDER);
    }

    /** The folder of the bookmark libraries. */
    public Path getBookmarkDirectory() {
        return getWorkDir().resolve(BOOKMARKS_FOLDER);
    }

    /**
     * The folder of the user's own files for an installation (e.g. the tool modes the user made):
     * the user's settings folder, the profile's when there is one. Every installation of the
     * program shares it.
     */
    public Path getPath(final AppSettings installation) {
        return getSettingsPath(null, false);
    }

    /** The settings file of the given name (the profile's when there is one). */
    public Path getSettingsPath(final String name, final boolean create) {
        final Path folder = getProfilePath() != null ? getProfilePath() : getWorkDir().resolve(SETTINGS_FOLDER);
        if (create) {
            folder.toFile().mkdirs();
        }
        return name == null ? folder : folder.resolve(name);
    }

    /** Creates the folders that the program writes to. */
    public void initLayout() {
        for (final Path folder : new Path[]{getWorkDir(), getWorkspace(), getDataPath(), getBookmarkDirectory()}) {
            if (!folder.toFile().isDirectory() && !folder.toFile().mkdirs()) {
                Log.logger.warn("Cannot create folder " + folder);
            }
        }
    }

    public void setInstallDir(final String dir) {
        this.installDir = dir;
    }

    /** The folder where the program is installed, ending with a separator. */
    public String getRootPath() {
        if (installDir == null) {
            installDir = findInstallDir();
        }
        return installDir.endsWith(File.separator) ? installDir : installDir + File.separator;
    }

    /** The folder where the program is installed. */
    public String getInstallPath() {
        return getRootPath();
    }

    /** The folder where the program is installed, as a path text (the same as {@link #getRootPath()}). */
    public String getBaseDirectory() {
        return getRootPath();
    }

    public Path getBaseLocation() {
        return Paths.get(getRootPath());
    }

    /** The name of the installation folder. */
    public String getRootName() {
        final Path name = Paths.get(getRootPath()).getFileName();
        return name == null ? "" : name.toString();
    }

    /** Whether the program runs from an installation folder (a jar) rather than from classes. */
    public boolean isInstalled() {
        return getCodeLocation().toString().endsWith(".jar");
    }

    private String findInstallDir() {
        final Path location = getCodeLocation();
        final Path folder = location.toFile().isFile() ? location.getParent() : location;
        return folder == null ? System.getProperty("user.dir") : folder.toString();
    }

    private Path getCodeLocation() {
        final Class<?> owner = mainClass != null ? mainClass : AppContext2.class;
        try {
            return Paths.get(owner.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | RuntimeException e) {
            return Paths.get(System.getProperty("user.dir"));
        }
    }

    public void setMainClass(final Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    // --- product, user and machine

    public String getProductName() {
        return BuildInfo.getProductName();
    }

    public String getVersionString() {
        return BuildInfo.getVersionInfo();
    }

    /** The language and country of this run. */
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The id of this installation: the project's when one is open, else the machine's. */
    public String getId() {
        return project != null ? project.getProjectId() : getGuid(null);
    }

    /** A stable id of this machine and user, or of the given name. */
    public String getGuid(final String name) {
        final String source = name != null ? name
                : System.getProperty("user.name") + '@' + getMachineName();
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String getMachineName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    /** How the program runs: "headless" without a display, else "desktop". */
    public String getMode() {
        return GraphicsEnvironment.isHeadless() ? "headless" : "desktop";
    }

    /** Whether the look and feel asks for high contrast. */
    public boolean isHighContrast() {
        return UIManager.getBoolean("highContrast");
    }

    /** Whether the language should be asked in a window (there is a display). */
    public boolean isLanguagePromptNeeded() {
        return !GraphicsEnvironment.isHeadless();
    }

    // --- profile

    public void setProfileName(final String name) {
        this.profileName = name;
    }

    /** The profile's name, or null when the run has none. */
    public String getSessionName() {
        return profileName;
    }

    /** The profile's folder, or null when the run has none. */
    public Path getProfilePath() {
        return profileName == null ? null : getWorkDir().resolve(PROFILES_FOLDER).resolve(profileName);
    }

    /** The profiles that exist. */
    public List<Step> getSteps() {
        final List<Step> found = new ArrayList<>();
        final Path folder = getWorkDir().resolve(PROFILES_FOLDER);
        if (Files.isDirectory(folder)) {
            try (Stream<Path> list = Files.list(folder)) {
                list.filter(Files::isDirectory).sorted()
                        .forEach(p -> found.add(new Step(p.getFileName().toString(), p)));
            } catch (IOException e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        return found;
    }

    /** The key of the profile in bookmark files. */
    public String getProfileKey() {
        return normalizeName(profileName == null ? "" : profileName);
    }

    public void setProfile(final BookmarkLibrary library) {
        this.profile = library;
    }

    // --- project

    /** The name chosen for the project, else the name of the project of the run, else of the profile, else empty. */
    public String getProjectName() {
        if (projectName != null) {
            return projectName;
        }
        if (project != null) {
            return project.getName();
        }
        return profileName == null ? "" : profileName;
    }

    /** Sets the name the user chose for the project. */
    public void setProjectName(final String name) {
        this.projectName = name;
    }

    /** The name proposed for a new project: the project's or profile's name, else the user's name. */
    public String getDefaultProjectName() {
        final String name = getProjectName();
        return name.isEmpty() ? System.getProperty("user.name") : name;
    }

    /** Whether the name of the project cannot be changed: the project was given at the start. */
    public boolean isProjectNameFixed() {
        return project != null;
    }

    /** The id of the project in the bookmark libraries (the same as {@link #getKey()}). */
    public String getProjectId() {
        return getKey();
    }

    /** The folder of the projects' bookmark libraries. */
    public Path getProjectsRoot() {
        return getBookmarkDirectory();
    }

    /** The context that bookmarks are looked up in (this one). */
    public AppContext2 getBaseContext() {
        return this;
    }

    /**
     * Records where the project is kept: a folder given by hand, or {@link ProjectPathKey#PROJECT_PATH}
     * for the folder of its profile.
     */
    public void setProjectPath(final String path) {
        this.projectPath = path;
    }

    /** Whether the project is kept in the folder of the profile (the default, unless a folder was given). */
    public boolean usesProfileFolder(final PlayerProfile playerProfile) {
        return playerProfile != null
                && (projectPath == null || ProjectPathKey.PROJECT_PATH.getKey().equals(projectPath));
    }

    /** Whether the place of the project cannot be chosen: the project of the run is restricted. */
    public boolean isLocationFixed() {
        return isRestricted();
    }

    /** The folder proposed for a project kept outside its profile: a folder of its name in the work folder. */
    public String getDefaultCustomPath() {
        return getWorkDir().resolve("projects").resolve(CacheLocator.normalize(getDefaultProjectName())).toString();
    }

    /**
     * The folder of a project: the given path, taken below the profile's folder (or the workspace
     * without a profile) when it is relative.
     *
     * @param create whether the folder is made when it is missing
     */
    public Path resolveProjectDir(final PlayerProfile playerProfile, final boolean create, final String path) {
        final Path given = Paths.get(path == null ? "" : path);
        final Path base = playerProfile != null && playerProfile.getDirectory() != null
                ? playerProfile.getDirectory() : getWorkspace();
        final Path folder = given.isAbsolute() ? given : base.resolve(given);
        if (create) {
            folder.toFile().mkdirs();
        }
        return folder;
    }

    /** Prepares the folders that a new project needs. */
    public void prepareProject() {
        initLayout();
    }

    /** Whether the user is asked before a project goes into a folder that is not empty (there is a screen). */
    public boolean confirmsOverwrite() {
        return !GraphicsEnvironment.isHeadless();
    }

    /** The theme of the project, or the theme chosen by the user. */
    public String getThemeId() {
        final Settings2 projectSettings = project == null ? null : project.getProjectSettings();
        return projectSettings != null && projectSettings.getTheme() != null
                ? projectSettings.getTheme() : ThemeManager.getThemeName();
    }

    /** The version of the program as shown to the user (the same as {@link #getVersionString()}). */
    public String getVersionText() {
        return getVersionString();
    }

    /** The key of the project in the bookmark library. */
    public String getKey() {
        return normalizeName(getProjectName());
    }

    /** The project's folder as the bookmark of the given profile remembers it. */
    public Path getPosition(final PlayerProfile playerProfile, final boolean create) {
        final Path folder = playerProfile != null ? playerProfile.getBaseDir() : getWorkspace();
        if (create && folder != null) {
            folder.toFile().mkdirs();
        }
        return folder;
    }

    /** The state of the project for the given profile. */
    public String getStatus(final PlayerProfile playerProfile) {
        return playerProfile != null && playerProfile.isProtected() ? "protected" : "open";
    }

    /** How many times the project was opened with the given profile. */
    public int getProgress(final PlayerProfile playerProfile) {
        final Bookmark bookmark = profile == null ? null : profile.findBookmark(getKey(), playerProfile);
        return bookmark == null ? 0 : bookmark.getProgress() + 1;
    }

    /** The folder where the project of the given settings is opened. */
    public Path describe(final LicenseSettings projectSettings, final boolean create) {
        final Path folder = projectSettings != null ? projectSettings.getBaseDir() : getWorkspace();
        if (create) {
            folder.toFile().mkdirs();
        }
        return folder;
    }

    /** The lock file of the project of the run. */
    public Path describe(final boolean create) {
        return describe(project, create).resolve(LOCK_FILE);
    }

    /** Folder of the project folder to back up, under the installation folder. */
    public String getSubfolder() {
        return getProjectName();
    }

    /** Whether the project can be backed up: it has a folder under the installation folder. */
    public boolean hasHomeDir() {
        return !getProjectName().isEmpty() && Paths.get(getRootPath(), getSubfolder()).toFile().isDirectory();
    }

    /** The folder where the backup of the given project is written. */
    public String getTargetPath(final LicenseSettings projectSettings) {
        final Path base = projectSettings != null ? projectSettings.getBaseDir() : getWorkDir();
        return base.resolve(BACKUP_FOLDER).toString();
    }

    /** Whether the project of the run is restricted by its licence settings. */
    public boolean isRestricted() {
        return project != null && project.isRestricted();
    }

    public boolean hasContext() {
        return context != null;
    }

    /**
     * The items of the project opened in this run (see {@link App2#getOpenItems()}), or only the
     * selected ones; none while there is no application.
     */
    public List<FileOptions> getItems(final boolean selectedOnly) {
        final List<FileOptions> items = new ArrayList<>();
        final App2 app = App2.getInstance();
        if (app != null) {
            for (final FileOptions item : app.getOpenItems()) {
                if (!selectedOnly || item.isSelected()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public Context getContext() {
        return context != null ? context : defaultContext;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public void setDefaultContext(final Context context) {
        this.defaultContext = context;
    }

    // --- licence

    public void setSession(final AppInfo info) {
        this.session = info;
    }

    public AppInfo getSession() {
        return session;
    }

    public AppInfo getAppInfo() {
        return session;
    }

    /**
     * The licence manager of the program (its licence and activation files), made and loaded on
     * first use.
     */
    public synchronized LicenseManager getLicenseManager() {
        if (licenseManager == null) {
            licenseManager = new LicenseManager(ProductType.MYSURVEYAPPLICATION);
            if (licenseManager.initialize(null, AppEnvironment.getInstance())) {
                licenseManager.loadLicense(null);
            }
        }
        return licenseManager;
    }

    /** The name of the program (the same as {@link #getProductName()}). */
    public String getApplicationName() {
        return getProductName();
    }

    /** Reads the licence and the profile's bookmarks again, after the licence changed. */
    public void reload() {
        if (session != null) {
            session.validate(false);
        }
        refresh();
    }

    /** Starts the licence session of this context with the given licence. */
    public void init(final AppInfo info) {
        setSession(info);
    }

    /** The start information that the licence may restrict: product and version. */
    public String getLaunchInfo() {
        return getProductName() + ' ' + getVersionString();
    }

    /** Whether the licence window must be shown at start: no licence session is valid. */
    public boolean isSurveyForced() {
        return session == null || !session.isValid();
    }

    // --- settings recorded by the start sequence

    public void setSetting(final String key, final Object value) {
        settings.put(key, value);
    }

    /** Sets a setting of the run (the same as {@link #setSetting}). */
    public void put(final String key, final Object value) {
        setSetting(key, value);
    }

    /**
     * The folder that the import of records writes into (see {@link ImportTable}): the one the
     * user chose, else the folder of the open project, else the workspace.
     */
    public Path getImportPath() {
        final Path chosen = pathSettings.get(IMPORT_PATH);
        if (chosen != null) {
            return chosen;
        }
        final Context project = getContext();
        return project != null && project.getDirectory() != null ? project.getDirectory() : getWorkspace();
    }

    public void setImportPath(final Path path) {
        setPathSetting(path, IMPORT_PATH);
    }

    /**
     * The batch of the records this installation makes: the name of its own folder in the cache
     * (see {@link CacheLocator#getDirectory(AppSettings)}).
     */
    public String getChargeId() {
        final Path own = CacheLocator.getInstance().getDirectory(new AppSettings(this));
        final Path name = own.getFileName();
        return name == null ? "" : name.toString();
    }

    /** Whether the dialogs keep the settings the user chose for the next time (the import dialog's option). */
    public boolean isRememberSettings() {
        return Boolean.TRUE.equals(getSetting(REMEMBER_SETTINGS));
    }

    public void setRememberSettings(final boolean remember) {
        setSetting(REMEMBER_SETTINGS, remember);
    }

    public void setPathSetting(final Path path, final String key) {
        pathSettings.put(key, path);
        steps.add(key + '=' + path);
    }

    /** Reads the profile's bookmarks again. */
    public void refresh() {
        if (profile != null) {
            profile.loadFromSource(this);
        }
    }

    /** Sets the diagnostic report of the run. */
    public void configure(final Path report) {
        this.reportPath = report;
    }

    /** Ends the start sequence: the context is complete. */
    public void finish() {
        finished = true;
        Log.logger.info("Start sequence complete: " + String.join(", ", steps));
    }

    /** Registers a part of the run (a window's session, a service) so that others can find it. */
    public void register(final Object part) {
        if (part != null) {
            synchronized (registered) {
                if (!registered.contains(part)) {
                    registered.add(part);
                }
            }
        }
    }

    /** Takes back a {@link #register(Object)}: the part can no longer be found. */
    public void unregister(final Object part) {
        synchronized (registered) {
            registered.remove(part);
        }
    }

    /** The registered parts of the given type, in the order they were registered. */
    public <T> List<T> getRegistered(final Class<T> type) {
        final List<T> found = new ArrayList<>();
        synchronized (registered) {
            for (final Object part : registered) {
                if (type.isInstance(part)) {
                    found.add(type.cast(part));
                }
            }
        }
        return found;
    }

    /** The run's settings as a property map (a copy). */
    /** The setting of the given name that the start made (see {@link #setSetting}), or null. */
    public Object getSetting(final String key) {
        return settings.get(key);
    }

    public Placement getPlacements() {
        final Placement placements = new Placement();
        placements.putAll(settings);
        return placements;
    }

    /** The context of this run (another name of {@link #getInstance()}). */
    public static AppContext2 get() {
        return getInstance();
    }

    /** Adds a listener to the program's selection. */
    public void addListener(final SelectionListener listener) {
        Session.getInstance().addListener(listener);
    }

    /** The configuration of the work folder, for the tools while no project is open (made on first use). */
    private AppConfig2 workConfig;

    /**
     * The configuration of the open project (see {@link Session#getConfig()}); while none is open,
     * that of the work folder (always the same one).
     */
    public synchronized AppConfig2 getConfig() {
        final AppConfig2 project = Session.getConfig();
        if (project != null) {
            return project;
        }
        if (workConfig == null) {
            workConfig = new AppConfig2(null, getWorkDir(), false);
        }
        return workConfig;
    }

    /** The builder of the main window's tool bar, once it registered with the context (see {@link #register}); else null. */
    public MainToolBar getToolBarBuilder() {
        return get(MainToolBar.class);
    }

    /** The controller of the run, or null when it has none. */
    public AppController2 getController() {
        return AppController2.getInstance();
    }

    /** Adds a listener to what happens to the items of the open folder (the same as {@link #addFolderListener}). */
    public void addListener(final FolderEventListener listener) {
        addFolderListener(listener);
    }

    /**
     * The view of the run: that of the run's controller (its main window, see
     * {@link AppController2#getView()}), else the application's main window.
     */
    public AppController2.View getView() {
        final AppController2 controller = AppController2.getInstance();
        return controller != null ? controller.getView() : new AppController2.View(getMainWindow());
    }

    // --- the user and the machine of the run

    /** The name of this machine: the host name, else the one the environment gives. */
    public static String getComputerName() {
        try {
            final String host = java.net.InetAddress.getLocalHost().getHostName();
            if (host != null && !host.isEmpty()) {
                return host;
            }
        } catch (final IOException e) {
            Log.logger.debug("No host name: " + e.getMessage());
        }
        final String name = System.getenv("COMPUTERNAME");
        return name != null ? name : System.getenv("HOSTNAME");
    }

    /** The name of the user who runs the program. */
    public String getUserName() {
        return System.getProperty("user.name");
    }

    /** The user's domain (Windows' USERDOMAIN), or "" where the system has none. */
    public String getUserDomain() {
        final String domain = System.getenv("USERDOMAIN");
        return domain != null ? domain : "";
    }

    // --- the views and tool windows of the items

    private final List<FolderEventListener> folderListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<java.awt.Component> renderers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile ColorScheme colorScheme = ColorScheme.GRAY;
    private volatile String status = "";

    /** Adds a listener to what happens to the items of the open folder (see {@link #fireItemEvent}). */
    public void addFolderListener(final FolderEventListener listener) {
        if (listener != null && !folderListeners.contains(listener)) {
            folderListeners.add(listener);
        }
    }

    /** Tells the folder listeners what happened to an item; the views of the items are drawn again. */
    public void fireItemEvent(final ItemEvent event) {
        for (final FolderEventListener listener : folderListeners) {
            listener.onItemEvent(event);
        }
        repaintRenderers();
    }

    /** Adds a component that draws items: it is drawn again when items change. */
    public void addRenderer(final java.awt.Component renderer) {
        if (renderer != null && !renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    /** Draws every view of the items again. */
    public void repaintRenderers() {
        for (final java.awt.Component renderer : renderers) {
            renderer.repaint();
        }
    }

    /** Adds a listener to the program's selection (the same as {@link #addListener}). */
    public void addSelectionListener(final SelectionListener listener) {
        addListener(listener);
    }

    /** How the tables and clouds of the run are coloured. */
    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(final ColorScheme scheme) {
        this.colorScheme = scheme == null ? ColorScheme.GRAY : scheme;
    }

    /**
     * Shows a status message: it is written to the log at its level and becomes the run's
     * status ({@link #getStatus}).
     *
     * @param message the message
     * @param level 0 information, 1 warning, 2 or more error
     * @param style how the message is shown (its style key), or null
     */
    public void showStatus(final Messages message, final int level, final Messages style) {
        status = message == null ? "" : message.toString();
        if (level >= 2) {
            Log.logger.error(status);
        } else if (level == 1) {
            Log.logger.warn(status);
        } else {
            Log.logger.info(status);
        }
    }

    /** The last status message shown, or "". */
    public String getStatus() {
        return status;
    }

    /**
     * What dispatches the application's key events to the registered windows (see
     * {@link App2#registerKeyHandler}): the application, or null before it is made.
     */
    public static App2 getKeyDispatcher() {
        return App2.getInstance();
    }

    /** The application's main window, or null before it is shown. */
    public javax.swing.JFrame getMainWindow() {
        final App2 app = App2.getInstance();
        return app == null ? null : app.getMainWindow();
    }

    // --- the user's configuration (the preferences dialog)

    /** The file of the user's configuration, in the work folder. */
    private static final String CONFIG_FILE = "config.properties";
    private static final String STORAGE_DIRECTORY = "storage.directory";
    private static final String STORAGE_ENABLED = "storage.enabled";
    private static final String WORK_DIRECTORY = "work.directory";
    private static final String CACHE_DIRECTORY = "cache.directory";
    private static final String LOG_DIRECTORY = "log.directory";
    private static final String EXTRA = "extra";
    private static final String OPTION_ENABLED = "option.enabled";
    private static final String CHECK_UPDATES = "check.updates";
    private static final String THEME = "theme";
    private static final String CHOOSER_PATH = "chooser.path";
    private static final String VIEW_MODE = "view.mode";

    private java.util.Properties config;

    private synchronized java.util.Properties config() {
        if (config == null) {
            config = new java.util.Properties();
            final Path file = getWorkDir().resolve(CONFIG_FILE);
            if (Files.isRegularFile(file)) {
                try (java.io.Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    config.load(in);
                } catch (IOException e) {
                    Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
                }
            }
        }
        return config;
    }

    private String configValue(final String key) {
        final String value = config().getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private void setConfigValue(final String key, final String value) {
        if (value == null) {
            config().remove(key);
        } else {
            config().setProperty(key, value);
        }
    }

    /** Whether the start fixed the setting (its value is then not the user's to change). */
    private boolean isFixed(final String key) {
        return settings.containsKey(key);
    }

    private String fixedOrConfigured(final String key) {
        final Object fixed = settings.get(key);
        return fixed != null ? fixed.toString() : configValue(key);
    }

    /**
     * The folder where the project's data are stored when storing is on: the one the user chose,
     * else the storage folder of the project (or of the work folder without a project).
     */
    public String getStorageDirectory(final Context context) {
        final String chosen = configValue(STORAGE_DIRECTORY);
        if (chosen != null) {
            return chosen;
        }
        final Path base = context != null && context.getDirectory() != null ? context.getDirectory() : getWorkDir();
        return base.resolve("storage").toString();
    }

    public void setStorageDirectory(final String directory) {
        setConfigValue(STORAGE_DIRECTORY, directory);
    }

    /** Whether the project's data are stored in the storage folder. */
    public boolean isStorageEnabled() {
        return Boolean.parseBoolean(configValue(STORAGE_ENABLED));
    }

    public void setStorageEnabled(final String enabled) {
        setConfigValue(STORAGE_ENABLED, enabled);
    }

    /** The folder of the work (temporary) files: the one fixed at the start or chosen, else the workspace. */
    public Path getWorkDirectory(final Context context) {
        final String chosen = fixedOrConfigured(WORK_DIRECTORY);
        return chosen != null ? Paths.get(chosen) : getWorkspace();
    }

    public void setWorkDirectory(final String directory) {
        setConfigValue(WORK_DIRECTORY, directory);
    }

    public boolean isWorkDirectoryFixed() {
        return isFixed(WORK_DIRECTORY);
    }

    /** The root of the cache: the one fixed at the start or chosen, else the cache of the work folder. */
    public Path getCacheDirectory() {
        final String chosen = fixedOrConfigured(CACHE_DIRECTORY);
        return chosen != null ? Paths.get(chosen) : getWorkDir().resolve("cache");
    }

    public void setCacheDirectory(final String directory) {
        setConfigValue(CACHE_DIRECTORY, directory);
    }

    public boolean isCacheDirectoryFixed() {
        return isFixed(CACHE_DIRECTORY);
    }

    /** The folder of the log files: the one fixed at the start or chosen, else the folder the log writes to. */
    public Path getLogDirectory() {
        final String chosen = fixedOrConfigured(LOG_DIRECTORY);
        if (chosen != null) {
            return Paths.get(chosen);
        }
        return Log.directory != null ? Log.directory : getWorkDir().resolve("logs");
    }

    public void setLogDirectory(final String directory) {
        setConfigValue(LOG_DIRECTORY, directory);
    }

    public boolean isLogDirectoryFixed() {
        return isFixed(LOG_DIRECTORY);
    }

    /** The shared folder of the sharing tab (empty when none is set). */
    public String getExtra() {
        final String chosen = fixedOrConfigured(EXTRA);
        return chosen != null ? chosen : "";
    }

    public void setExtra(final String extra) {
        setConfigValue(EXTRA, extra);
    }

    public boolean isExtraFixed() {
        return isFixed(EXTRA);
    }

    /** Whether the shared folder is used. */
    public boolean isOptionEnabled() {
        return Boolean.parseBoolean(configValue(OPTION_ENABLED));
    }

    public void setOptionEnabled(final String enabled) {
        setConfigValue(OPTION_ENABLED, enabled);
    }

    /** Whether the program looks for updates when it starts (on unless the user turned it off). */
    public boolean isCheckUpdates() {
        final String value = configValue(CHECK_UPDATES);
        return value == null || Boolean.parseBoolean(value);
    }

    public void setCheckUpdates(final boolean check) {
        setConfigValue(CHECK_UPDATES, String.valueOf(check));
    }

    /** Sets the theme the program starts with. */
    public void setTheme(final String theme) {
        setConfigValue(THEME, theme);
    }

    /** The folder the path chooser opens in: the last one chosen, else the user's home. */
    public String getChooserPath() {
        final String chosen = configValue(CHOOSER_PATH);
        return chosen != null ? chosen : System.getProperty("user.home");
    }

    /**
     * The folder where the project's program is installed: the one the project names, else this
     * installation's; with {@code create} it is made if missing.
     */
    public Path getInstallDirectory(final Context context, final boolean create) {
        Path folder = getBaseLocation();
        if (context instanceof PlayerProfile profile && profile.getInstallPath() != null
                && !profile.getInstallPath().isEmpty()) {
            folder = Paths.get(profile.getInstallPath());
        }
        if (create && !Files.isDirectory(folder) && !folder.toFile().mkdirs()) {
            Log.logger.warn("Cannot create folder " + folder);
        }
        return folder;
    }

    /** The view mode the user chose (16 compact, 32 normal, 48 full). */
    public int getViewMode() {
        final String value = configValue(VIEW_MODE);
        try {
            return value == null ? 32 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 32;
        }
    }

    /** The setting of the port of the controller's command server (see {@link CommandServer}). */
    private static final String COMMAND_PORT = "command.port";

    /**
     * The port the controller's command server listens on (on the loopback address only): the
     * one the start fixed, else the one of the user's configuration; -1 when neither names a
     * port (the server then waits for a command to start it).
     */
    public int getCommandPort() {
        final String value = fixedOrConfigured(COMMAND_PORT);
        try {
            final int port = value == null ? -1 : Integer.parseInt(value.trim());
            return port > 0 && port <= 65535 ? port : -1;
        } catch (NumberFormatException e) {
            Log.logger.warn("Not a port: " + value);
            return -1;
        }
    }

    /** Keeps the view mode the user chose for the next runs. */
    public static void storeViewMode(final int mode) {
        final AppContext2 context = getInstance();
        context.setConfigValue(VIEW_MODE, String.valueOf(mode));
        context.save();
    }

    /** Writes the user's configuration. */
    public synchronized void save() {
        final Path file = getWorkDir().resolve(CONFIG_FILE);
        try {
            Files.createDirectories(file.getParent());
            try (java.io.Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                config().store(out, null);
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Puts the configuration to work for the project: the folders it names are made (the storage
     * folder only while storing is on).
     */
    public void applyTo(final Context context) {
        final List<Path> folders = new ArrayList<>();
        if (isStorageEnabled()) {
            folders.add(Paths.get(getStorageDirectory(context)));
        }
        folders.add(getWorkDirectory(context));
        folders.add(getCacheDirectory());
        folders.add(getLogDirectory());
        for (final Path folder : folders) {
            if (!Files.isDirectory(folder) && !folder.toFile().mkdirs()) {
                Log.logger.warn("Cannot create folder " + folder);
            }
        }
    }

    /** The part of the program of the given type: the project's settings, else a registered part; or null. */
    public <T> T get(final Class<T> type) {
        if (type.isInstance(project)) {
            return type.cast(project);
        }
        final List<T> parts = getRegistered(type);
        return parts.isEmpty() ? null : parts.get(0);
    }
}
