/*
 * Boots the application from the command line. It sets up logging, picks a console or windowed
 * controller, reads build information, turns the arguments into an option map, then runs an
 * ordered startup in runProject: remote-instance handoff, work file, locale, license, project
 * loading, admission checks and finally app.execute. Each failing step returns a RunResult, and
 * exitOnResult turns any non-success into a process exit whose code is that result's ordinal.
 * Option names, log texts and message keys are all entries of stringTable, which the static
 * initializer decodes once. The static helpers and the instance flow share static state: the work
 * file, the remote and safe mode flags, the shared context and the current instance.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class CliLauncher extends AppBase {

    /**
     * Set by the static initializer to table entry 121, the same entry that parseArgs,
     * parseOptions and runProject use as the option key for the project path.
     */
    public static final String projectPathKey;

    public static final String outputPathKey;

    /**
     * Assigned entry 110; it is not read anywhere else in this class.
     */
    public static final String licenseKey;

    public static final String mapKey;

    /**
     * Assigned entry 60.
     */
    public static final String javaHomeKey;

    public static final String dataKey;

    public static final String reportKey;

    /**
     * Entry 160, which parseOptions stores with the value of entry 97 when it meets the option at
     * entry 130.
     */
    public static final String noGuiFlagKey;

    /**
     * Entry 31, which parseOptions sets to entry 97 for the option at entry 27.
     */
    public static final String batchFlagKey;

    public static final String localeKey;

    /**
     * Entry 189, the option whose value runProject copies into safeModeEnabled; parseOptions sets
     * it to entry 97 for the option at entry 34.
     */
    public static final String debugFlagKey;

    public static final String silentFlagKey;

    /**
     * Entry 103, which parseOptions sets to entry 97 for any of the options at entries 114, 171 or
     * 188.
     */
    public static final String forceFlagKey;

    /**
     * Entry 72: resolveConfigValue reads the license value from this option, and parseInputOption
     * may store an empty string under it.
     */
    public static final String languageKey;

    /**
     * Entry 32, used by runProject as the profile name and filled by parseCountOption.
     */
    public static final String configOptionKey;

    /**
     * Entry 106, which parseOptions sets to entry 97 for the options at entries 93 and 53.
     */
    public static final String configFileKey;

    public static final String quietFlagKey;

    /**
     * Entry 148, which parseListOption sets to entry 97 and which also marks the key arguments
     * whose followers it collects.
     */
    private static final String exportFlagKey;

    /**
     * Comes from ResourceLocator.getRoot() at class load. checkRuntimeFile appends it to the root
     * path to find the runtime file.
     */
    private static String executableName;

    /**
     * Static and false by default. runProject overwrites it from the option at entry 189, and
     * exportResults skips all export work while it is true.
     */
    private static boolean safeModeEnabled;

    /**
     * Created lazily by getSharedContext, so read it through that method rather than directly.
     */
    protected static SharedContext sharedContext;

    /**
     * The constructor records the most recently built launcher here, and the static showMainWindow
     * and shutdown reach the instance hooks through it.
     */
    private static CliLauncher currentInstance;

    /**
     * Set only by parseOptions, so checkRemoteInstance sees the flag only after the arguments have
     * been parsed.
     */
    private static boolean remoteMode;

    /**
     * Built from entry 9. Its suffix names work files in buildOutputFile and filters them in
     * cleanStaleFiles.
     */
    public static final FileMatcher extensionProvider;

    /**
     * The per-process file made by prepareWorkFile and removed by cleanupWorkFile, either from the
     * shutdown hook or when exiting on abort or rejection.
     */
    protected static File workFile;

    /**
     * Holds all 195 decoded entries. Every option name, message key and log text in this class is
     * an index into it, so changing an index changes which text or option a line refers to.
     */
    private static final String[] stringTable;

    static {
        // Decodes the string table: length-prefixed chunks, each XOR-ed with a block key and a 7-entry mask.
        final String[] table = new String[195];
        // The loop runs in two passes over two sources. After each chunk, the character that
        // follows it gives the next chunk's length. When a source is used up, the second source
        // starts with its own chunk size and key, and lastBlock ends the loop after that pass.
        int index = 0;
        String str = "";
        int strLen = str.length();
        char chunkSize = 29;
        int key = 67;
        boolean lastBlock = false;
        // Starts at -1 because each pass first increments it to skip one leading character before
        // the first chunk.
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = str.substring(offset, offset + chunkSize).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // The mask cycles with the position in the chunk modulo 7 and is combined with the
                // block key before each character is XOR-ed.
                switch (pos % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning lets the entries be compared with == as well as equals, although this
            // class uses equals.
            table[index++] = new String(chars).intern();
            if ((offset += chunkSize) < strLen) {
                chunkSize = str.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            str = "";
            strLen = str.length();
            chunkSize = 43;
            key = 6;
            offset = -1;
            lastBlock = true;
        }
        // The constant keys below can only be assigned once the whole table is filled, which is
        // why they are set at the end of the initializer.
        stringTable = table;
        noGuiFlagKey = stringTable[160];
        batchFlagKey = stringTable[31];
        licenseKey = stringTable[110];
        localeKey = stringTable[43];
        debugFlagKey = stringTable[189];
        configOptionKey = stringTable[32];
        configFileKey = stringTable[106];
        forceFlagKey = stringTable[103];
        outputPathKey = stringTable[122];
        projectPathKey = stringTable[121];
        languageKey = stringTable[72];
        reportKey = stringTable[124];
        silentFlagKey = stringTable[73];
        mapKey = stringTable[145];
        dataKey = stringTable[176];
        javaHomeKey = stringTable[60];
        quietFlagKey = stringTable[4];
        exportFlagKey = stringTable[148];
        executableName = ResourceLocator.getRoot();
        safeModeEnabled = false;
        extensionProvider = new LogTag(stringTable[9]);
    }

    /**
     * Lazy accessor. Callers such as shutdown and connectToRemote therefore create the context if
     * no earlier step did.
     */
    protected static SharedContext getSharedContext() {
        if (sharedContext == null) {
            sharedContext = new SharedContext();
        }
        return sharedContext;
    }

    /**
     * Registers itself as currentInstance, so building a second launcher redirects showMainWindow
     * and shutdown to the newest one.
     */
    protected CliLauncher() {
        currentInstance = this;
    }

    /**
     * Hands a fresh launcher and the raw arguments to runMainEntry, which is inherited from
     * AppBase.
     */
    public static void main(final String[] args) {
        runMainEntry(new CliLauncher(), args);
    }

    @Override
    protected void exitOnResult(final RunResult result) {
        if (result != RunResult.SUCCESS) {
            // Only user abort, license rejection and administrator refusal delete the work file
            // before exiting. Other failures leave the deletion to the registered shutdown hook.
            if (result == RunResult.USER_ABORT
                    || result == RunResult.LICENCE_REJECTED
                    || result == RunResult.NOTALLOAWED_BYADMIN) {
                cleanupWorkFile();
            }
            System.exit(result.ordinal());
        }
    }

    @Override
    protected AppController2 createApplication(final String[] args) {
        this.ensureLogDirectory();
        // Console mode skips the window factory altogether.
        if (ConsoleWindow.isConsoleMode(args)) {
            return new ConsoleWindow();
        }
        final Supplier<AppController2> noopFactory = AppController2::new;
        final Supplier<? extends AppController2> resolvedFactory = WindowFactory.createFactory(args);
        // A null factory from WindowFactory falls back to a plain AppController2.
        return resolvedFactory != null ? resolvedFactory.get() : noopFactory.get();
    }

    @Override
    protected RunResult runMain(final App2 app,
                                 final String[] args) {
        Path arrowScript = null;
        final String[] sources = CommandSource.current();
        app.prepare();
        // With assertions enabled, build information comes from three classpath property
        // resources. Otherwise it comes from the manifest of the jar this class was loaded from.
        final boolean shouldInspect = AssertionSettings.isEnabled();
        boolean done = false;
        if (shouldInspect) {
            try {
                final Properties buildProps = new Properties();
                buildProps.load(this.getClass().getClassLoader()
                        .getResourceAsStream(stringTable[151]));
                final Properties metaProps = new Properties();
                metaProps.load(App2.class.getClassLoader()
                        .getResourceAsStream(stringTable[164]));
                final Properties overrideProps = new Properties();
                overrideProps.load(this.getClass().getClassLoader()
                        .getResourceAsStream(stringTable[166]));
                BuildInfo.loadAll(metaProps, buildProps, overrideProps);
                done = true;
            } catch (IOException ioe) {
                Log.logger.debug(Log.stackTraceOf(ioe));
                // When the property files cannot be read, the manifest path is still tried unless
                // CommandSource.current() returns null.
                if (sources == null) {
                    done = true;
                }
            }
        }
        if (!done) {
            try {
                // Turns the code source location into a file so that JarFile can open it, for
                // example a launcher jar on disk. A URI that cannot be converted is only logged.
                final URI uri = CliLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(stringTable[185]
                        + uri);
                final File file = Paths.get(uri).toFile();
                System.out.println(stringTable[65]
                        + file + "");
                try (final JarFile jarFile = new JarFile(file)) {
                    BuildInfo.readManifest(jarFile.getManifest());
                } catch (IOException ioe) {
                    Log.logger.debug(Log.stackTraceOf(ioe));
                }
            } catch (URISyntaxException uriEx) {
                Log.logger.debug(Log.stackTraceOf(uriEx));
            }
        }
        System.out.println(stringTable[12]
                + String.join(stringTable[54], args));
        // Pre-scan of the raw arguments with case-insensitive matching. One option takes the next
        // argument as a script path and makes it absolute. Another prints the version and build
        // date and stops with SUCCESS before any project work.
        if (args != null && args.length > 0) {
            int idx = 0;
            while (idx < args.length) {
                final String option = args[idx].toLowerCase();
                if (option.equals(stringTable[167])) {
                    System.out.println(stringTable[49]);
                    arrowScript = Paths.get(args[++idx])
                            .toAbsolutePath();
                } else if (option.equals(stringTable[25])) {
                    System.out.println(stringTable[19] + BuildInfo.getVersionInfo()
                            + stringTable[191] + BuildInfo.getBuildDate());
                    return RunResult.SUCCESS;
                }
                idx++;
            }
        }
        System.out.println(stringTable[158]);
        // The log path must exist before runProject, which logs throughout.
        Log.logPath = Log.createLogPath();
        try {
            return this.runProject(app, args,
                    arrowScript);
        } catch (Exception e) {
            // The logger can be missing if ensureLogDirectory could not create the log directory,
            // so the trace then goes to standard error.
            if (Log.logger != null) {
                Log.logger.error(Log.stackTraceOf(e));
            } else {
                System.err.println(Log.stackTraceOf(e));
            }
            app.showError(new Messages(stringTable[149],
                    Log.stackTraceOf(e)),
                    new Messages(stringTable[100]),
                    MessageLevel.ERROR,
                    null);
            return RunResult.FAILED;
        }
    }

    /**
     * Runs the startup steps in a fixed order. Each gate that fails returns its own RunResult, and
     * after a license is loaded those returns go through finishRun so that an activated license is
     * switched off again.
     */
    private RunResult runProject(final App2 app,
                                  final String[] args,
                                  final Path arrowScript) {
        // Parsing also sets static flags such as remoteMode and Feature switches, so it has to
        // come before checkRemoteInstance.
        final Map<String, String> optionMap = parseArgs(args);
        final AppEnvironment env = AppEnvironment.getInstance();
        if (optionMap.containsKey(stringTable[108])) {
            app.setDebug(Boolean.parseBoolean(
                    optionMap.get(stringTable[148])));
        }
        if (optionMap.containsKey(stringTable[32])) {
            env.setProfileName(optionMap.get(stringTable[32]));
        }
        // Only in console mode, and only when a project path was given, is the project path stored
        // as the license settings for that project.
        if (optionMap.containsKey(stringTable[104])
                && optionMap.containsKey(stringTable[121])
                && ConsoleWindow.isConsoleMode(args)) {
            AppConfig2.put(Paths.get(optionMap.get(stringTable[121])),
                    LicenseSettings.class,
                    LicenseSettings.projectSettingKey);
        }
        Messages2.reload();
        StartupCache.clear();
        Log.logger.info(stringTable[146]);
        // A false result means another running instance has accepted these options, so this launch
        // ends with SUCCESS without opening anything.
        if (!this.checkRemoteInstance(optionMap)) {
            Log.logger.info(stringTable[147]);
            return RunResult.SUCCESS;
        }
        // Runs before any project is loaded, so stale work files are found and the safe-mode
        // question is asked early.
        prepareWorkFile(env, app);
        final String themeName = ThemeManager.getThemeName();
        ThemeManager.loadTheme(themeName);
        this.configureProject(arrowScript, env);
        env.setPathSetting(env.getWorkDir(), stringTable[24]);
        if (AssertionSettings.isEnabled()) {
            env.setPathSetting(env.getWorkDir(), stringTable[157]);
        }
        // A profile path that does not exist ends the run with NOTALLOAWED_BYADMIN.
        if (!this.checkOutputPath(app, env)) {
            return RunResult.NOTALLOAWED_BYADMIN;
        }
        if (!this.checkRuntimeFile(app, env)) {
            return RunResult.FAILED;
        }
        env.initLayout();
        // Asks for a language only when none is selected yet: a dialog when the environment wants
        // a prompt, otherwise the selector's choice. A cancelled dialog leaves the selection
        // empty.
        if (CollectionUtil.isEmpty(AppContext2.getSelectedLanguage())) {
            final String defaultLanguage = Locale.getDefault().getLanguage();
            if (env.isLanguagePromptNeeded()) {
                final LanguageDialog dialog = new LanguageDialog(null, null, defaultLanguage);
                dialog.setVisible(true);
                if (dialog.confirmed) {
                    AppContext2.setLanguage(dialog.selectedLanguage);
                }
            } else {
                final LanguageSelector selector = new LanguageSelector();
                selector.setDefaultLanguage(defaultLanguage);
                AppContext2.setLanguage(selector.selectLanguage());
            }
        }

        // The locale comes from AppEnvironment's default language rather than from the earlier
        // choice, and it is pushed into the JVM default, Messages2 and UnitBus before the texts
        // below are printed.
        final Locale overrideLang = new Locale(AppEnvironment.getDefaultLanguage());
        Locale.setDefault(overrideLang);
        Messages2.setLocale(overrideLang);
        UnitBus.setLocale(overrideLang);
        CollectionUtil.reset();
        UnitBus.applyLocale(overrideLang);
        System.out.println(stringTable[184]
                + overrideLang.getLanguage());
        final String appName = env.getProductName();
        System.out.println(stringTable[153]
                + appName);
        System.out.println(stringTable[140]
                + env.getLocale());
        final String projectName = env.getProjectName();
        System.out.println(stringTable[46]
                + projectName);
        System.out.println(stringTable[144]
                +
                System.getenv(stringTable[61]));
        System.out.println(stringTable[81]
                + env.getProjectName());
        final String summary = env.getVersionString();
        // The bookmark library built here is passed on to license, project selection, the report,
        // prepareProject, the XML save and the export.
        final BookmarkLibrary startupInfo = new BookmarkLibrary(appName, summary);
        this.initBundle(env, startupInfo);
        final AppInfo info = this.loadLicense(env, optionMap);
        // There is nothing to deactivate yet, so a missing or unusable license returns directly
        // instead of going through finishRun.
        if (info == null
                || !info.isUsable()) {
            return RunResult.LICENCE_REJECTED;
        }
        final AppConfig2 projectSource;
        // Headless runs never ask the user and always use DefaultProjectSource. Otherwise a null
        // from selectProject means the user aborted.
        if (App2.getLaunchOptions().isHeadless()) {
            projectSource = new DefaultProjectSource();
        } else {
            projectSource = app.selectProject(optionMap,
                    env, startupInfo);
        }
        if (projectSource == null) {
            Log.logger.warn(stringTable[142]);
            return this.finishRun(RunResult.USER_ABORT, info);
        }
        if (optionMap.containsKey(
                stringTable[189])) {
            // Boolean.valueOf is true only for the text true in any letter case. Any other value,
            // including entry 97 if it differs, turns safe mode off.
            safeModeEnabled = Boolean.valueOf(
                    optionMap.get(stringTable[189]));
        }
        // The created context must be LicenseSettings. Anything else, including null, is treated
        // as no project.
        if (!(AppContext2.create(projectSource, env, startupInfo) instanceof LicenseSettings settings)) {
            Log.logger.info(stringTable[74]);
            Log.logger.error(stringTable[135]);
            app.showError(new Messages(stringTable[111]),
                    new Messages(stringTable[182]),
                    MessageLevel.ERROR,
                    null);
            return this.finishRun(RunResult.NO_PROJECT, info);
        }
        final Settings2 projectSettings = settings.getProjectSettings();
        if (projectSettings == null) {
            app.showError(new Messages(stringTable[96]),
                    new Messages(stringTable[35]),
                    MessageLevel.ERROR, ResourceLocator.getDefaultIcon());
            return this.finishRun(RunResult.PROJECT_SECURITY, info);
        }
        // A project whose settings do not include the running version string is refused with
        // PROJECT_SECURITY.
        if (!projectSettings.isIncluded(
                env.getVersionString())) {
            app.showError(new Messages(stringTable[57]),
                    new Messages(stringTable[126]),
                    MessageLevel.ERROR, ResourceLocator.getPlainIcon());
            return this.finishRun(RunResult.PROJECT_SECURITY, info);
        }
        env.setSetting(
                stringTable[116],
                projectSettings);
        final List defaultList = projectSettings
                .getDefaultList();
        env.setSetting(
                stringTable[137],
                defaultList);
        env.setPathSetting(settings.getSettingKey(),
                stringTable[6]);
        // A matching bookmark gets the project's base directory as its output, is applied, and
        // then its output directory becomes the project directory.
        final Bookmark preset = startupInfo.findBookmark(
                projectName, settings);
        if (preset != null) {
            preset.setOutputDir(settings.getBaseDir());
            preset.apply();
            settings.setDirectory(preset.getOutputDir());
        }
        Level logLevel = Level.INFO;
        // The option at entry 28 defaults to entry 181. Only a value equal to entry 97 turns on
        // debug logging, and then both App2.debugEnabled and the level change.
        if (optionMap.getOrDefault(stringTable[28], stringTable[181]).equals(
                stringTable[97])) {
            App2.debugEnabled = true;
            logLevel = Level.DEBUG;
        }
        App2.setLevel(logLevel);
        // The report is written with the chosen level, so setLevel has to be called first.
        final Path reportPath = SystemDiagnostics.writeReport(
                startupInfo, env, settings,
                logLevel);
        Log.logger.info(stringTable[134]
                +
                String.join(stringTable[62], args));
        Log.logger.info(stringTable[99]
                +
                App2.getRuntimeInfo().toString());
        this.applyHelpFlag(optionMap);
        this.registerJavaCommand(optionMap);
        this.prepareProject(env, startupInfo, settings,
                reportPath);
        // the user's settings: the defaults, then the settings files over them (mouse speeds among them)
        new SettingsManager(app).loadFromStream(app, null);
        final Path workspace = env.getWorkspace();
        startupInfo.saveToXml(settings, false,
                env.getProjectName(), workspace);
        FileChooser.select(env.describe(settings, false).toFile());
        this.exportResults(args, env, startupInfo,
                settings);
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(
                Locale.getDefault());
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        // Another process registered for this project's file stops the run with DUPLICATE_PROJECT.
        // Otherwise this process id is written to that file, which is deleted when the JVM exits,
        // so a later launch on the same project is refused while this one runs.
        if (AppEnvironment.hasProcess(env.describe(false))) {
            app.showError(new Messages(
                    stringTable[21]),
                    new Messages(
                            stringTable[192]),
                    MessageLevel.ERROR,
                    ResourceLocator.getDefaultIcon());
            return this.finishRun(RunResult.DUPLICATE_PROJECT, info);
        }
        Config2.write(env.describe(false), String.valueOf(ProcessInspector.getProcessId()), false);
        env.describe(false).toFile().deleteOnExit();
        // Feature and license checks come last, after the project is fully prepared and the
        // process file is written.
        final RunResult checkResult = this.checkLicenseFeatures(app, env, info, settings);
        if (checkResult != RunResult.SUCCESS) {
            return this.finishRun(checkResult, info);
        }
        Log.logger.info(stringTable[41]);
        // Records the log written so far, then starts a new log path for the execution phase.
        Log.record(stringTable[33],
                Log.logPath);
        Log.logPath = Log.createLogPath();
        final RunResult result = app.execute(env, projectSource, optionMap);
        // Only a successful run with a windowed controller registers its window with the shared
        // context, which connectToRemote in later launches checks.
        if (result == RunResult.SUCCESS
                && app instanceof AppController2) {
            getSharedContext().register(
                    ((AppController2) app).getWindow());
        }
        return result;
    }

    /**
     * Tries three sources in turn. First, file content in the work directory. If that is absent or
     * unusable, a value from the option at entry 72 or another work-directory file. If nothing is
     * found there either, or CommandSource.current() is not null, the default license is used.
     */
    private AppInfo loadLicense(final AppEnvironment env,
                                        final Map<String, String> optionMap) {
        final String[] sources = CommandSource.current();
        AppInfo info = null;
        final String configContent = this.readConfigFile(env);
        // An empty or missing file leaves info null, so the next source is tried.
        if (!CollectionUtil.isEmpty(configContent)) {
            info = new AppInfo(env, configContent);
            env.setSession(info);
        }
        if (info == null
                || !info.isUsable()) {
            final String pathValue = this.resolveConfigValue(env,
                    optionMap);
            // Only null means nothing was found. An empty value, as parseInputOption can store,
            // still builds a license from it.
            if (pathValue != null) {
                info = this.createLicenseFromFile(env, pathValue);
                if (sources == null) {
                    return info;
                }
            }
            info = this.createDefaultLicense(env);
        }
        return info;
    }

    /**
     * Returns the content of the file named by entry 186 in the work directory. A null environment
     * and an unreadable file both yield null, and the read error is logged only at debug level.
     */
    private String readConfigFile(final AppEnvironment env) {
        if (env != null) {
            final Path workDir = env.getWorkDir();
            final Path configPath = workDir.resolve(stringTable[186]);
            try {
                final String pathValue = Config2.readFile(configPath);
                Log.logger.info(stringTable[118], pathValue);
                return pathValue;
            } catch (IOException ex) {
                Log.logger.debug(ex.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Every failing step after the license is loaded passes through here. An activated license is
     * switched off and the result comes back unchanged, for example USER_ABORT stays USER_ABORT.
     */
    private RunResult finishRun(final RunResult result,
                                         final AppInfo info) {
        if (info != null
                && info.isActivated()) {
            info.setActivated(false);
        }
        return result;
    }

    /**
     * An explicit option wins over the file named by entry 190 in the work directory. A read
     * failure gives null and is logged at debug level.
     */
    private String resolveConfigValue(final AppEnvironment env,
                                              final Map<String, String> optionMap) {
        if (optionMap.containsKey(stringTable[72])) {
            return optionMap.get(stringTable[72]);
        }
        try {
            final Path configPath = env.getWorkDir().resolve(stringTable[190]);
            final String value = Config2.readFile(configPath);
            Log.logger.info(stringTable[29]);
            return value;
        } catch (IOException ex) {
            Log.logger.debug(ex.getMessage());
            return null;
        }
    }

    /**
     * The install directory is set only when a script path was given, and it is that script's
     * parent directory.
     */
    private void configureProject(@Nullable final Path arrowScript,
                                            @NonNull final AppEnvironment env) {
        env.setMainClass(CliLauncher.class);
        if (arrowScript != null) {
            env.setInstallDir(arrowScript.getParent().toString());
        }
    }

    /**
     * First looks for executableName directly under the root path. The two strings are joined with
     * nothing between them, so the root path has to carry its own trailing separator.
     */
    private boolean checkRuntimeFile(final App2 app,
                                             final AppEnvironment env) {
        final String targetPath = env.getRootPath() + executableName;
        File runtimeFile = new File(targetPath);
        boolean exists = runtimeFile.exists();
        if (!exists) {
            System.err.println(stringTable[152]
                    + targetPath);
            // Falls back to the executable found on the configured search path.
            final String javaPath = System.getProperty(stringTable[39]).replace(stringTable[89], " ");
            if (javaPath.contains(executableName)) {
                // Keeps the property text that ends one character before the first occurrence of
                // executableName, then appends the name again.
                final String alt = javaPath.substring(0,
                        (javaPath.indexOf(executableName)
                                - 1))
                        + ""
                        + executableName;
                runtimeFile = new File(alt);
                exists = runtimeFile.exists();
            }
        }
        // Reports the last path tried, which is the fallback when one was built, and makes
        // runProject return FAILED.
        if (!exists) {
            app.showMessage(new Messages(
                    stringTable[139],
                    runtimeFile.getAbsolutePath()),
                    new Messages(stringTable[136]),
                    MessageLevel.ERROR, null);
            return false;
        }
        return true;
    }

    /**
     * The option at entry 163 defaults to entry 181. Any other value activates the license
     * checker's service.
     */
    private void applyHelpFlag(final Map<String, String> optionMap) {
        if (!optionMap.getOrDefault(stringTable[163],
                stringTable[181]).equals(
                stringTable[181])) {
            LicenseChecker.instance.getService().activate();
        }
    }

    /**
     * Empty when the platform does not report the command of the current process.
     */
    public static Optional<String> currentProcessCommand() {
        return ProcessHandle.current().info().command();
    }

    /**
     * Looks up the current process command under entry 177. When nothing is registered, it
     * registers the command only if the option at entry 23 equals entry 181; that option defaults
     * to entry 159. Errors from the registry are logged and never stop startup.
     */
    private void registerJavaCommand(final Map<String, String> optionMap) {
        final String[] sources = CommandSource.current();
        final boolean forceRegister = optionMap.getOrDefault(stringTable[23],
                stringTable[159])
                .equals(stringTable[181]);
        final String command = CliLauncher.currentProcessCommand().get();
        Log.logger.info(stringTable[68],
                command);
        try {
            final String registered = JavaRegistry
                    .query(stringTable[177], command);
            if (CollectionUtil.isEmpty(registered)) {
                Log.logger.info(stringTable[165]);
                if (!forceRegister) {
                    return;
                }
                Log.logger.info(stringTable[83]);
                JavaRegistry.register(stringTable[156],
                        command, stringTable[128]);
                Log.logger.info(stringTable[132],
                        command);
                if (sources == null) {
                    return;
                }
            }
            Log.logger.info(stringTable[75], registered);
        } catch (Exception e) {
            Log.logger.error(stringTable[79], Log.stackTraceOf(e));
        }
    }

    /**
     * Order matters: the profile first, then a default context only if none exists yet, a refresh,
     * the theme for the loaded id, the optional report, and finally the project context and
     * finish.
     */
    private void prepareProject(final AppEnvironment env,
                                        final BookmarkLibrary startupInfo,
                                        final LicenseSettings settings,
                                        final Path reportPath) {
        env.setProfile(startupInfo);
        if (!env.hasContext()) {
            env.setDefaultContext((Context) settings);
        }
        env.isInstalled();
        env.refresh();
        ThemeManager.loadTheme(env.getThemeId());
        if (!CollectionUtil.isNullPath(reportPath)) {
            env.configure(reportPath);
        }
        env.setContext((Context) settings);
        env.finish();
    }

    /**
     * Applies the gates in order and the first failure wins. Every failure shows a message and
     * returns LICENCE_REJECTED. Protected and restricted projects need the protected-reading
     * feature, and an educational app needs the MSCREATOR feature.
     */
    private RunResult checkLicenseFeatures(final App2 app,
                                                    final AppEnvironment env,
                                                    final AppInfo info,
                                                    final LicenseSettings settings) {
        Log.logger.info(stringTable[2]);
        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }
        if (!this.isLicenseValid(info, settings, env)) {
            app.showMessage(new Messages(
                    stringTable[183]),
                    new Messages(
                            stringTable[94]),
                    MessageLevel.ERROR, null);
            return RunResult.LICENCE_REJECTED;
        }
        if (Feature.SMART_ONLY.isEnabled()) {
            app.showMessage(new Messages(
                    stringTable[67]),
                    new Messages(
                            stringTable[192]),
                    MessageLevel.ERROR, null);
            return RunResult.LICENCE_REJECTED;
        }
        if (!Feature.ProtectedProjectReading.isEnabled()
                && settings.isProtected()) {
            app.showMessage(new Messages(
                    stringTable[92]),
                    new Messages(
                            stringTable[84]),
                    MessageLevel.ERROR, ResourceLocator.getPlainIcon());
            return RunResult.LICENCE_REJECTED;
        }
        if (!Feature.ProtectedProjectReading.isEnabled()
                && settings.isRestricted()) {
            app.showMessage(new Messages(
                    stringTable[85]),
                    new Messages(
                            stringTable[125]),
                    MessageLevel.ERROR, ResourceLocator.getPlainIcon());
            return RunResult.LICENCE_REJECTED;
        }
        if (!Feature.MSCREATOR.isEnabled()
                && app.isEducational()) {
            app.showMessage(new Messages(
                    stringTable[193]),
                    new Messages(
                            stringTable[95]),
                    MessageLevel.ERROR, ResourceLocator.getPlainIcon());
            return RunResult.LICENCE_REJECTED;
        }
        return RunResult.SUCCESS;
    }

    /**
     * Overridable hook. The base version only asks the license itself and ignores the settings and
     * the environment.
     */
    protected boolean isLicenseValid(final AppInfo info,
                                             final LicenseSettings settings,
                                             final AppEnvironment env) {
        return info.isValid();
    }

    /**
     * Validates the default product license without the flag set. When it is invalid and the
     * vendor is CRYPTLEX, the survey window is shown and validity is checked again. A null result
     * makes runProject return LICENCE_REJECTED.
     */
    protected AppInfo createDefaultLicense(final AppEnvironment env) {
        AppInfo info = new AppInfo(env,
                ProductType.MYSURVEYAPPLICATION);
        env.setSession(info);
        info.validate(false);
        if (info.isValid()) {
            return info;
        }
        if (info.getVendor() == LicenseVendor.CRYPTLEX) {
            LaunchMain.showSurveyWindow(null, env);
        }
        if (info.isValid()) {
            return info;
        }
        return null;
    }

    /**
     * Builds the license from the resolved value with the last constructor flag set to true, and
     * makes it the session license.
     */
    private AppInfo createLicenseFromFile(final AppEnvironment env,
                                                  final String configContent) {
        AppInfo info = new AppInfo(env,
                ProductType.MYSURVEYAPPLICATION,
                configContent, true);
        env.setSession(info);
        return info;
    }

    /**
     * Overridable hook that fills the bookmark library from the environment before the license is
     * loaded.
     */
    protected void initBundle(final AppEnvironment env,
                                       final BookmarkLibrary startupInfo) {
        startupInfo.loadFromSource(env);
    }

    /**
     * A null profile path passes. An existing path passes when CommandSource.current() is null.
     * Otherwise the session name and steps are shown as a warning and false is returned, which
     * becomes NOTALLOAWED_BYADMIN.
     */
    private boolean checkOutputPath(final App2 app,
                                             final AppEnvironment env) {
        final String[] sources = CommandSource.current();
        final Path outputPath = env.getProfilePath();
        if (CollectionUtil.isNullPath(outputPath)
                || outputPath.toFile().exists()) {
            if (CollectionUtil.isNullPath(outputPath)) {
                return true;
            }
            Log.logger.info(stringTable[80]
                    + outputPath);
            if (sources == null) {
                return true;
            }
        }
        Log.logger.info(stringTable[76]
                + outputPath);
        app.showMessage(new WarningMessage(env.getSessionName()),
                new WarningMessage(env.getSteps()),
                MessageLevel.WARNING, null);
        Log.logger.info(stringTable[173]);
        return false;
    }

    /**
     * Packs the project subfolder into an archive in the target directory. It is skipped with
     * assertions enabled, in safe mode, or without a home directory. I/O errors are logged and do
     * not change the run result.
     */
    private void exportResults(final String[] args,
                                        final AppEnvironment env,
                                        final BookmarkLibrary startupInfo,
                                        final LicenseSettings settings) {
        final String[] sources = CommandSource.current();
        if (AssertionSettings.isEnabled()) {
            return;
        }
        if (CliLauncher.safeModeEnabled) {
            Log.logger.info(stringTable[98]);
            return;
        }
        if (!env.hasHomeDir()) {
            Log.logger.info(stringTable[194]);
            return;
        }
        final String rootFolder = env.getSubfolder();
        Path pkgSubdir = Paths.get(
                env.getRootPath(), rootFolder);
        try {
            final String pV = settings.getProjectId();
            final String packageName = stringTable[45]
                    + pV + stringTable[40];
            // The fallback destination: the directory named by system property entry 143, joined
            // with entry 78.
            final Path redirectPath = Paths.get(System
                            .getProperty(stringTable[143]),
                    stringTable[78]);
            Path outputTarget = null;
            boolean created = false;
            try {
                outputTarget = Paths.get(env
                        .getTargetPath(settings));
            } catch (Exception e) {
                Log.logger.error(stringTable[107]
                        + env.getTargetPath(settings));
            }
            // The target counts as usable only if it already exists or mkdirs succeeds. An
            // unparsable or uncreatable target switches to the fallback path.
            if (!CollectionUtil.isNullPath(outputTarget)) {
                created = true;
                if (!outputTarget.toFile().exists()) {
                    created = outputTarget.toFile().mkdirs();
                }
            }
            if (!created) {
                Log.logger.error(stringTable[22]
                        + outputTarget
                        + stringTable[187]);
                outputTarget = redirectPath;
            }
            // Matched case-sensitively, unlike parseOptions, and only when a value follows. With
            // several occurrences the last one decides the folder that is packed.
            int i = 0;
            while (i < args.length) {
                if (stringTable[112].equals(args[i])
                        && i < (args.length - 1)) {
                    pkgSubdir = Paths.get(args[++i]);
                }
                ++i;
            }
            Log.logger.info(stringTable[162]
                    + pkgSubdir
                    + stringTable[10]
                    + outputTarget);
            // The archive file name is entry 45, then the project id, then entry 40, placed inside
            // the chosen target.
            final Path proofFile = outputTarget.resolve(packageName);
            final ArchiveWriter archive = ArchiveWriter
                    .forDirectory(pkgSubdir.toFile());
            archive.setBaseDir(pkgSubdir.getParent());
            archive.addEntry(stringTable[20],
                    settings.getBaseDir().toString());
            archive.addDirectory(pkgSubdir);
            // Opens whatever already exists at the archive path, but only so its name and size can
            // be logged. A null result skips that log line.
            final ArchiveWriter archiver = ArchiveWriter.open(proofFile);
            Log.logger.info(stringTable[70]
                    + pkgSubdir
                    + stringTable[170]
                    + proofFile);
            if (archiver != null) {
                Log.logger.info(stringTable[13]
                        + archiver.getName()
                        + stringTable[7]
                        + archiver.getSize());
            }
            // A failed write is logged. The success line below is skipped only when
            // CommandSource.current() returns null.
            if (!archive.writeTo(proofFile)) {
                Log.logger.error(stringTable[101]);
                if (sources == null) {
                    return;
                }
            }
            Log.logger.info(stringTable[63]);
        } catch (IOException e) {
            Log.logger.error(stringTable[11]);
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    /**
     * The name is the process id followed by the provider's suffix, so process 4242 gets 4242 plus
     * the suffix inside outputDir. cleanStaleFiles relies on this pattern to link files to
     * processes.
     */
    public static File buildOutputFile(final Path outputDir) {
        final String fileName = ProcessInspector.getProcessId()
                + extensionProvider.getSuffix();
        final Path workFilePath = outputDir.resolve(fileName);
        return workFilePath.toFile();
    }

    /**
     * Returns true when at least one work file of a dead process was found. A missing directory or
     * a failed listing returns false with a warning. With assertions enabled, any find returns
     * false and is logged as an error.
     */
    public static boolean cleanStaleFiles(final Path targetDir) {
        if (CollectionUtil.isNullPath(targetDir)
                || !targetDir.toFile().exists()) {
            Log.logger.warn(stringTable[55]);
            return false;
        }
        // Only the file name is lowercased, so the suffix has to be lowercase itself for files to
        // match.
        final File[] files = targetDir.toFile().listFiles((file,
                                                           name) -> name.toLowerCase()
                .endsWith(extensionProvider.getSuffix()));
        if (files == null) {
            Log.logger.warn(stringTable[127]);
            return false;
        }
        boolean removed = false;
        for (final File file : files) {
            // Files named after a still running process belong to another instance.
            final String baseName = FilenameUtils.getBaseName(file.getName());
            if (ProcessInspector.isProcessRunning(baseName)) continue;
            Log.logger.warn(stringTable[129]
                    + file);
            if (!file.delete()) {
                Log.logger.error(stringTable[37]
                        + file);
            }
            // Set even when the delete fails, so the caller still learns that stale files were
            // there.
            removed = true;
        }
        if (AssertionSettings.isEnabled()
                && removed) {
            Log.logger.error(stringTable[141]);
            return false;
        }
        return removed;
    }

    /**
     * Stale files from an earlier run make it offer safe mode, unless safe mode is already on. It
     * then creates this process's work file name and registers a shutdown hook to delete it. An
     * unwritable work file returns false before the hook is registered.
     */
    private static boolean prepareWorkFile(final AppEnvironment env,
                                                    final App2 app) {
        final Path targetDir = env.getWorkspace();
        if (CliLauncher.cleanStaleFiles(targetDir)
                && !Feature.SafeMode.isEnabled()) {
            final boolean enableSafeMode = app.askConfirm(
                    new Messages(stringTable[77]),
                    new Messages(stringTable[0]),
                    MessageLevel.QUESTION);
            if (enableSafeMode) {
                Feature.SafeMode.setEnabled(true);
            }
        }
        CliLauncher.workFile = buildOutputFile(targetDir);
        Log.logger.debug(stringTable[155]
                + workFile);
        if (!(Config2.canWrite(CliLauncher.workFile))) {
            Log.logger.error(stringTable[44]);
            return false;
        }
        App2.addShutdownHook(closeEvent -> CliLauncher.cleanupWorkFile(),
                new ShutdownHook(
                        stringTable[51]));
        return true;
    }

    /**
     * Logs before the null check. Returns false when no work file was ever set, true when the file
     * is already gone, and otherwise the result of the delete.
     */
    public static boolean cleanupWorkFile() {
        final Logger log = Log.logger;
        log.info(stringTable[131]
                + CliLauncher.workFile);
        if (CliLauncher.workFile == null) {
            return false;
        }
        if (!CliLauncher.workFile.exists()) {
            return true;
        }
        return CliLauncher.workFile.delete();
    }

    /**
     * Outside remote mode startup always continues. In remote mode the decision belongs to
     * connectToRemote.
     */
    protected boolean checkRemoteInstance(final Map<String, String> optionMap) {
        if (remoteMode) {
            return this.connectToRemote(optionMap);
        }
        return true;
    }

    /**
     * Returns false only when the options were handed to a connected instance, or when the wait
     * was interrupted. A remote failure returns true, so this launch continues locally.
     */
    private boolean connectToRemote(final Map<String, String> optionMap) {
        final String[] sources = CommandSource.current();
        try {
            if (getSharedContext().isConnected()) {
                System.out.println(stringTable[5]);
                final boolean connected = CliLauncher.getSharedContext().call(optionMap);
                if (connected) {
                    return false;
                }
                // Waits until the other instance has released the shared context.
                do {
                    // Polls every 500 ms and has no upper limit, so startup blocks as long as the
                    // other side stays connected.
                    Thread.sleep(500L);
                } while (CliLauncher.getSharedContext().isConnected());
                if (sources == null) {
                    return true;
                }
            }
            System.out.println(stringTable[123]);
            return true;
        } catch (RemoteException e) {
            return true;
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so that callers further up can still see it.
            Thread.currentThread().interrupt();
            Log.logger.error(stringTable[88]);
            return false;
        }
    }

    /**
     * No arguments give an empty map. A single argument naming an existing file is taken as the
     * project path: for example, one argument proj.dat that exists gives a map holding only entry
     * 121 mapped to proj.dat. Anything else goes through parseOptions.
     */
    private static Map<String, String> parseArgs(final String[] args) {
        final Map<String, String> options = new HashMap<>();
        if (!(CollectionUtil.isEmpty(args))) {
            if (args.length != 1
                    || !Paths.get(args[0]).toFile().exists()) {
                return parseOptions(args);
            }
            options.put(stringTable[121],
                    args[0]);
        }
        return options;
    }

    /**
     * Options are compared in lower case. Helpers that take values return the index of the last
     * argument they consumed, and the shared increment at the end of the loop moves past it.
     * Unknown arguments are skipped silently. Some options switch global Feature flags at once,
     * while parsing is still going on.
     */
    private static Map<String, String> parseOptions(final String[] args) {
        final Map<String, String> options = new HashMap<>();
        int i = 0;
        while (i < args.length) {
            final String option = args[i].toLowerCase();
            if (option.equals(stringTable[121]) || option.equals(stringTable[138])
                    || option.equals(stringTable[90]) || option.equals(stringTable[161])
                    || option.equals(stringTable[14])) {
                i = parseFlagOption(args, options, i);
            } else if (option.equals(stringTable[93]) || option.equals(stringTable[53])) {
                options.put(
                        stringTable[106],
                        stringTable[97]);
            } else if (option.equals(stringTable[34])) {
                options.put(
                        stringTable[189],
                        stringTable[97]);
            } else if (option.equals(stringTable[115]) || option.equals(stringTable[168])
                    || option.equals(stringTable[66]) || option.equals(stringTable[56])
                    || option.equals(stringTable[82])) {
                i = parseIdOption(args, options, i);
            } else if (option.equals(stringTable[150])) {
                i = parseTypeOption(args, options, i);
            } else if (option.equals(stringTable[38])) {
                remoteMode = true;
            } else if (option.equals(stringTable[174])) {
                Feature.POCFeatures.setEnabled(true);
            } else if (option.equals(stringTable[42])) {
                Feature.SafeMode.setEnabled(true);
            } else if (option.equals(stringTable[180])) {
                DemoFlags.setEnabled(true);
            } else if (option.equals(stringTable[1])) {
                i = parsePairOption(args, options, i);
            } else if (option.equals(stringTable[130])) {
                options.put(stringTable[160],
                        stringTable[97]);
            } else if (option.equals(stringTable[27])) {
                options.put(stringTable[31],
                        stringTable[97]);
            } else if (option.equals(stringTable[48])) {
                options.put(stringTable[73],
                        stringTable[97]);
            } else if (option.equals(stringTable[30])) {
                i = parseRangeOption(args, options, i);
            } else if (option.equals(stringTable[71]) || option.equals(stringTable[36])) {
                i = parseCountOption(args, options, i);
            } else if (option.equals(stringTable[47]) || option.equals(stringTable[50])) {
                i = parseNameOption(args, options, i);
            } else if (option.equals(stringTable[169]) || option.equals(stringTable[16])) {
                options.put(
                        stringTable[175],
                        stringTable[97]);
            } else if (option.equals(stringTable[114]) || option.equals(stringTable[171])
                    || option.equals(stringTable[188])) {
                options.put(
                        stringTable[103],
                        stringTable[97]);
            } else if (option.equals(stringTable[72]) || option.equals(stringTable[87])) {
                i = parseInputOption(args, options, i);
            } else if (option.equals(stringTable[86])) {
                i = parseListOption(args, options, i);
            }
            ++i;
        }
        return options;
    }

    /**
     * With a following argument, that value is stored under entry 52. When there is no value, or
     * CommandSource.current() is not null, entry 72 is also set to an empty string, which
     * resolveConfigValue later returns as a found value.
     */
    private static int parseInputOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < (args.length - 1)) {
            options.put(
                    stringTable[52],
                    args[++i]);
            if (sources == null) {
                return i;
            }
        }
        options.put(
                stringTable[72], "");
        return i;
    }

    /**
     * A missing value prints a message built from args[i], which is the option itself, and the
     * index is left unchanged.
     */
    private static int parseNameOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < (args.length - 1)) {
            final String sessionName = args[++i];
            options.put(
                    stringTable[58],
                    sessionName);
            if (sources == null) {
                return i;
            }
        }
        System.out.println(CollectionUtil.format(
                stringTable[119], new Object[]{args[i]}));
        return i;
    }

    /**
     * Stores the value under entry 32, which runProject then uses as the profile name.
     */
    private static int parseCountOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < args.length - 1) {
            final String countValue = args[++i];
            options.put(stringTable[32],
                    "" + countValue);
            if (sources == null) {
                return i;
            }
        }
        System.out.println(CollectionUtil.format(
                stringTable[26], new Object[]{args[i]}));
        return i;
    }

    /**
     * Needs three more arguments: at index 2 in six arguments it reads positions 3 to 5. Each
     * number is formatted with 5 digits and the three are joined through format entry 109. It
     * always returns index plus 3, so the three positions are skipped even when they are missing
     * or fail to parse. Parse errors are printed and do not stop parsing.
     */
    private static int parseRangeOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        try {
            if (index < (args.length - 3)) {
                final double rangeStart = CollectionUtil.parseDouble(
                        args[(index + 1)].replace("", ""));
                final double rangeEnd = CollectionUtil.parseDouble(
                        args[(index + 2)].replace("", ""));
                final double rangeStep = CollectionUtil.parseDouble(
                        args[(index + 3)].replace("", ""));
                final String pv = String.format(
                        stringTable[109],
                        CollectionUtil.formatNumber(rangeStart,
                                5),
                        CollectionUtil.formatNumber(rangeEnd,
                                5),
                        CollectionUtil.formatNumber(rangeStep,
                                5));
                options.put(stringTable[179],
                        pv);
            }
        } catch (Throwable ex) {
            System.err.print(Log.stackTraceOf(ex));
            System.err.println();
        }
        return index + 3;
    }

    /**
     * Same scheme with two numbers through format entry 59, stored under entry 102. It always
     * skips two positions.
     */
    private static int parsePairOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        try {
            if (index < (args.length - 2)) {
                final double rangeStart = CollectionUtil.parseDouble(
                        args[(index + 1)].replace("", ""));
                final double rangeEnd = CollectionUtil.parseDouble(
                        args[(index + 2)].replace("", ""));
                final String pv = String.format(
                        stringTable[59],
                        CollectionUtil.formatNumber(rangeStart,
                                5),
                        CollectionUtil.formatNumber(rangeEnd,
                                5));
                options.put(stringTable[102],
                        pv);
            }
        } catch (Throwable ex) {
            System.err.print(Log.stackTraceOf(ex));
            System.err.println();
        }
        return index + 2;
    }

    private static int parseTypeOption(final String[] args,
                                         final Map<String, String> options,
                                         final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < (args.length - 1)) {
            options.put(stringTable[3],
                    args[++i]);
            if (sources == null) {
                return i;
            }
        }
        System.out.println(
                CollectionUtil.format(stringTable[17],
                        new Object[]{args[i]}));
        return i;
    }

    private static int parseIdOption(final String[] args,
                                      final Map<String, String> options,
                                      final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < args.length - 1) {
            final String idValue = args[++i];
            options.put(stringTable[117],
                    idValue);
            if (sources == null) {
                return i;
            }
        }
        System.out.println(CollectionUtil.format(
                stringTable[64], new Object[]{args[i]}));
        return i;
    }

    /**
     * Besides storing the value under entry 91, it also sets entry 18 to entry 133 for every
     * option in this group.
     */
    private static int parseFlagOption(final String[] args,
                                      final Map<String, String> options,
                                      final int index) {
        int i = index;
        final String[] sources = CommandSource.current();
        if (index < args.length - 1) {
            final String pV = args[++i];
            options.put(stringTable[91], pV);
            options.put(
                    stringTable[18],
                    stringTable[133]);
            if (sources == null) {
                return i;
            }
        }
        final String pv = CollectionUtil
                .format(stringTable[172], new Object[]{args[i]});
        System.out.println(pv);
        return i;
    }

    /**
     * Scans the whole argument array, not just what follows index. Arguments that come after a key
     * containing entry 148 are resolved through Config2 and passed to DefaultProjectSource as
     * includes. It returns index unchanged, so parseOptions still looks at those arguments itself.
     */
    private static int parseListOption(final String[] args,
                                      final Map<String, String> options,
                                      final int index) {
        final String[] sources = CommandSource.current();
        options.put(stringTable[148],
                stringTable[97]);
        final List list = new ArrayList<>();
        String key = null;
        for (final String option : args) {
            if (option.startsWith("")
                    || option.equals(
                    stringTable[154])) {
                key = option;
                if (sources == null) {
                    continue;
                }
            }
            if (key != null
                    && key.contains(stringTable[148])) {
                list.add(Config2.resolve(
                        option, new String[0]));
            }
        }
        DefaultProjectSource.setIncludes(list);
        return index;
    }

    /**
     * Relies on a launcher having been built first, because currentInstance is set only in the
     * constructor.
     */
    public static void showMainWindow(final AppController2 component) {
        currentInstance.onWindowOpened(component);
    }

    /**
     * Empty hook for subclasses to react when the main window opens.
     */
    protected void onWindowOpened(final AppController2 window) {
    }

    /**
     * Closes the shared context, creating one first if none existed, then lets the current
     * instance log.
     */
    public static void shutdown() {
        getSharedContext().close();
        if (currentInstance != null) {
            currentInstance.logStartup();
        }
    }

    protected void logStartup() {
        Log.logger.info(stringTable[178]);
    }

    /**
     * Overridable; ensureLogDirectory passes this name to Log.setup.
     */
    protected String getAppName() {
        return stringTable[105];
    }

    /**
     * Builds the log directory from environment variable entry 113 with entries 69 and 8 below it.
     * If the directory cannot be created, logging is never set up, which is why runMain checks for
     * a null logger.
     */
    protected void ensureLogDirectory() {
        final String userProfile = System.getenv(stringTable[113]);
        final String logRoot = stringTable[69];
        final Path logDir = Paths.get(userProfile,
                logRoot, stringTable[8]);
        final File dir = logDir.toFile();
        if (!dir.exists()
                && !dir.mkdirs()) {
            System.err.println(stringTable[15]
                    + dir);
            return;
        }
        final Path result = Log.setup(logDir, this.getAppName(),
                Level.DEBUG);
        SystemDiagnostics.logSystemInfo(null);
        // A null result from Log.setup is only reported on standard error, and startup goes on.
        if (result == null) {
            System.err.println(stringTable[120]);
        }
    }

}
