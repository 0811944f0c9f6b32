/*
 * Starts the application and carries one launch through setup, project selection, licence checks,
 * backup and the final run. main passes a new instance to the inherited launch. The overridden
 * createRunner, execute and handleResult hooks pick a runner, run the launch and turn the returned
 * ExitCode into a process status. runProject runs its steps in a fixed order against the
 * AppContext2 singleton and returns early with a specific ExitCode when a step fails. Static state
 * is shared between the argument parser, the launch steps and the static cleanup and shutdown
 * helpers: the decoded strings table, remoteMode, skipChecks, tempFile and the lazily built
 * RemoteController.
 */
package unnamed;

import annotations.NotNull;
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

import settings.Preferences;

/**
 * Every key constant and most literal text in this class are read from the strings table, so the
 * static initializer must fill that table before any of them is used.
 */
public class AppLauncher extends BaseApplication {
  /**
   * Each option-name constant is assigned from a fixed index of strings in the static initializer,
   * so its value depends only on the order of that table.
   */
  public static final java.lang.String projectPathKey;
  public static final java.lang.String fileNameKey;
  public static final java.lang.String reportKey;
  public static final java.lang.String outputFlagKey;
  public static final java.lang.String hostKey;
  public static final java.lang.String languageKey;
  public static final java.lang.String modeKey;
  public static final java.lang.String shortFlagKey;
  public static final java.lang.String configKey;
  public static final java.lang.String targetKey;
  public static final java.lang.String timeoutKey;
  public static final java.lang.String skipKey;
  public static final java.lang.String copyKey;
  public static final java.lang.String sourceKey;
  public static final java.lang.String valueKey;
  public static final java.lang.String licenceKey;
  public static final java.lang.String archiveKey;
  private static final java.lang.String verboseKey;
  /**
   * Resolved once at class load and appended to the working directory by verifyInstallation to
   * find the launch file.
   */
  private static java.lang.String appFileName;
  /**
   * Set from an option in runProject and read by backupProject, which skips the backup when it is
   * true.
   */
  private static boolean skipChecks;
  /**
   * Created on first use by getSharedState. It is then used to reach another running instance, to
   * register this one after a successful run, and to stop in shutdown.
   */
  protected static unnamed.RemoteController sharedState;
  /**
   * Holds the most recently constructed launcher; attachListener dereferences it without a check,
   * while shutdown tests it for null.
   */
  private static AppLauncher instance;
  /**
   * Switched on only by option entry 5 in parseOptions; checkRemote tries to hand the launch to
   * another instance only while it is true.
   */
  private static boolean remoteMode;
  /**
   * Its suffix names this process's marker file in getProjectFile and selects the candidates in
   * cleanStaleFiles, so both must agree on it.
   */
  public static final FileType extensionFilter;
  /**
   * Set by prepareLicenceFolder and deleted by cleanup, which may run from handleResult or from
   * the shutdown hook.
   */
  protected static java.io.File tempFile;
  private static final java.lang.String[] strings;

  static {
    // Decodes the packed string table
    String[] strArray = new String[195];
    int strIdx = 0;
    String source = "";
    int sourceLength = "".length();
    // The first block length is a char used as a number; every later length is read from the
    // character that follows the previous block.
    char blockLength = '6';
    int offset = -1;
    outer:
    while (true) {
      // The first source is decoded with key 40; the second stage switches to key 88.
      int key = 40;
      offset++;
      String block = source.substring(offset, offset + blockLength);
      int stage = -1;
      while (true) {
        char[] chars = block.toCharArray();
        int index = 0;
        do {
          int mask;
          // Worked number: at index 8, 8 % 7 = 1 gives mask 75, and with key 40 the character is
          // XOR-ed with 40 ^ 75 = 99.
          switch (index % 7) {
            case 0:
              mask = 69;
              break;
            case 1:
              mask = 75;
              break;
            case 2:
              mask = 89;
              break;
            case 3:
              mask = 29;
              break;
            case 4:
              mask = 97;
              break;
            case 5:
              mask = 16;
              break;
            default:
              mask = 32;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        strArray[strIdx++] = new String(chars).intern();
        offset += blockLength;
        // If source text remains, the next block length is read. The first stage restarts the
        // outer loop, which resets key to 40; stage 0 stays in the inner loop with key 88.
        if (offset < sourceLength) {
          blockLength = source.charAt(offset);
          if (stage != 0) {
            continue outer;
          }
        } else {
          // When the current source runs out during stage 0, decoding ends. Otherwise the second
          // source is loaded with a first block length of '\t', and the inner loop moves to stage
          // 0.
          if (stage == 0) {
            break outer;
          }
          source = "";
          sourceLength = "".length();
          blockLength = '\t';
          offset = -1;
        }
        key = 88;
        offset++;
        block = source.substring(offset, offset + blockLength);
        stage = 0;
      }
    }
    // The keys are picked by fixed index, so changing the table's order would change every key
    // constant at once.
    strings = strArray;
    skipKey = strings[173];
    outputFlagKey = strings[30];
    verboseKey = strings[129];
    shortFlagKey = strings[39];
    copyKey = strings[56];
    projectPathKey = strings[168];
    hostKey = strings[121];
    licenceKey = strings[17];
    timeoutKey = strings[103];
    languageKey = strings[119];
    reportKey = strings[84];
    archiveKey = strings[45];
    modeKey = strings[163];
    valueKey = strings[160];
    configKey = strings[94];
    sourceKey = strings[46];
    fileNameKey = strings[79];
    targetKey = strings[60];
    appFileName = ResourceLocator.getAppFileName();
    skipChecks = false;
    extensionFilter = new SimpleFileType(strings[9]);
  }

  /**
   * Builds the RemoteController on first call and returns the same object afterwards, so every
   * caller shares one connection state.
   */
  protected static RemoteController getSharedState() {
    if (sharedState == null) {
      sharedState = new RemoteController();
    }
    return sharedState;
  }

  /**
   * Records this object in the static instance so the static attachListener and shutdown can reach
   * the running launcher.
   */
  protected AppLauncher() {
    instance = this;
  }

  public static void main(String[] args) {
    launch(new AppLauncher(), args);
  }

  /**
   * SUCCESS returns normally. Any other code ends the JVM with the constant's ordinal as the
   * status, so reordering ExitCode changes the statuses callers see. Only user abort, licence
   * rejection and admin refusal delete the temp marker first.
   */
  @Override
  protected void handleResult(ExitCode result) {
    if (result != ExitCode.SUCCESS) {
      if (result == ExitCode.USER_ABORT
          || result == ExitCode.LICENCE_REJECTED
          || result == ExitCode.NOTALLOAWED_BYADMIN) {
        cleanup();
      }
      System.exit(result.ordinal());
    }
  }

  /**
   * ensureWorkDir runs first so logging is set up before any runner exists. Console arguments give
   * a ConsoleRunner. Otherwise a factory from RunnerFactory takes priority over AppContext3::new,
   * and its result is cast, so it must yield an AppContext3.
   */
  @Override
  protected AppContext3 createRunner(String[] args) {
    ensureWorkDir();
    if (ConsoleRunner.isConsole(args)) {
      return new ConsoleRunner();
    } else {
      final Supplier<?> defaultFactory = AppContext3::new;
      Supplier<?> customFactory = RunnerFactory.create(args);
      if (customFactory != null) {
        return (AppContext3) customFactory.get();
      } else {
        return (AppContext3) defaultFactory.get();
      }
    }
  }

  /**
   * Reads build information, handles the two options that act before anything else, starts a log
   * session and runs runProject. Any exception it throws becomes an alert and FAILED.
   */
  @Override
  protected ExitCode execute(Environment2 env, String[] args) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    env.prepare();
    java.nio.file.Path projectPath = null;
    // In debug mode build information comes from three classpath property resources; a successful
    // read leaves the block. Otherwise, or after a failed read in the legacy flow, it is taken
    // from the manifest of the jar the class was loaded from.
    readBuildInfo:
    {
      if (ClassCheck.isDebug()) {
        try {
          Properties properties = new Properties();
          properties.load(getClass().getClassLoader().getResourceAsStream(strings[162]));
          Properties environmentProperties = new Properties();
          environmentProperties.load(Environment2.class.getClassLoader().getResourceAsStream(strings[159]));
          Properties extraProperties = new Properties();
          extraProperties.load(getClass().getClassLoader().getResourceAsStream(strings[115]));
          BuildInfo.readProperties(environmentProperties, properties, extraProperties);
          break readBuildInfo;
        } catch (IOException e) {
          Log.logger.debug(Log.format(e));
          if (!legacyFlow) {
            break readBuildInfo;
          }
        }
      }
      try {
        URI location =
          AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        System.out.println(strings[106] + location);
        java.io.File appPath = Paths.get(location).toFile();
        System.out.println(strings[153] + appPath + "");

        // If the code location is not a readable jar, JarFile throws IOException, which is only
        // logged at debug level, and build information stays unread.
        try (JarFile appJar = new JarFile(appPath)) {
          BuildInfo.readManifest(appJar.getManifest());
        } catch (IOException e) {
          Log.logger.debug(Log.format(e));
        }
      } catch (URISyntaxException e) {
        Log.logger.debug(Log.format(e));
      }
    }

    System.out.println(strings[75] + String.join(strings[32], args));
    // Options match case-insensitively because each argument is lowercased. The hashCode switch is
    // only a quick filter, and equals confirms the match.
    if (args != null && args.length > 0) {
      for (int i = 0; i < args.length; i++) {
        String key = args[i].toLowerCase();
        switch (key.hashCode()) {
          case -1138322739:
            if (key.equals(strings[152])) {
              System.out.println(strings[70]);
              // The project option takes the next argument as its path, made absolute. When the
              // option is the last argument, projectPath stays null.
              if (i < args.length - 1) {
                i++;
                projectPath = Paths.get(args[i]).toAbsolutePath();
              }
            }
            break;
          case 1513:
            if (key.equals(strings[157])) {
              // The version option prints version and build and returns SUCCESS at once, before a
              // log session starts or runProject runs.
              System.out.println(strings[184] + BuildInfo.getVersion() + strings[187] + BuildInfo.getBuild());
              return ExitCode.SUCCESS;
            }
            break;
          default:
            break;
        }
      }
    }

    System.out.println(strings[63]);
    // A fresh log session begins before runProject so that its messages are kept apart from the
    // startup output.
    Log.log = Log.newSession();

    try {
      return runProject(env, args, projectPath);
    } catch (Exception e) {
      // Logger availability decides the target: the error goes to the logger when one exists and
      // to stderr otherwise. In the legacy flow it is printed to stderr as well.
      if (Log.logger != null) {
        Log.logger.error(Log.format(e));
        if (legacyFlow) {
          System.err.println(Log.format(e));
        }
      } else {
        System.err.println(Log.format(e));
      }

      env.alert(new Messages(strings[135], Log.format(e)),
        new Messages(strings[178]), Severity.ERROR, null);
      return ExitCode.FAILED;
    }
  }

  /**
   * Runs the launch steps in order. Each failing check returns its own ExitCode, and after a
   * licence is obtained every early exit goes through finishWith so the licence can be released.
   */
  private ExitCode runProject(Environment2 env, String[] args, java.nio.file.Path projectPath) {
    boolean standardFlow = FileLocator.isStandardFlow();
    Map<String, String> options = parseArgs(args);
    AppContext2 ctx = AppContext2.getInstance();
    if (options.containsKey(strings[120])) {
      env.setSilent(Boolean.parseBoolean(options.get(strings[129])));
    }

    if (options.containsKey(strings[37])) {
      ctx.setValue(options.get(strings[160]));
    }

    // The connection configuration is loaded only when both keys are present and the arguments
    // select console mode.
    if (options.containsKey(strings[179])
      && options.containsKey(strings[15])
      && ConsoleRunner.isConsole(args)) {
      ConnectionConfig.load(Paths.get(options.get(strings[168])),
        PlayerProfile.class, PlayerProfile.DEFAULT);
    }

    Localizer.init();
    Tracker.start();
    Log.logger.info(strings[100]);
    // A false result means another instance accepted the arguments, so this launch ends as SUCCESS
    // without doing anything more.
    if (!checkRemote(options)) {
      Log.logger.info(strings[4]);
      return ExitCode.SUCCESS;
    }

    // Removes leftover marker files and creates this process's marker before the project root is
    // set.
    prepareLicenceFolder(ctx, env);
    ThemeManager.setThemeByName(ThemeManager.getThemeName());
    this.setProjectRoot(projectPath, ctx);
    ctx.setSetting(ctx.getProjectRoot(), strings[88]);
    if (ClassCheck.isDebug()) {
      ctx.setSetting(ctx.getProjectRoot(), strings[171]);
    }

    // Admin refusal maps to NOTALLOAWED_BYADMIN, and a missing launch file maps to FAILED; both
    // run before ctx.initialize.
    if (!checkOutputPath(env, ctx)) {
      return ExitCode.NOTALLOAWED_BYADMIN;
    }
    if (!verifyInstallation(env, ctx)) {
      return ExitCode.FAILED;
    }
    ctx.initialize();

    languageSelection:
    {
      // A language is chosen only when none is stored. An interactive user is asked with the
      // system default preselected, and cancelling stores nothing. Otherwise, and in the
      // non-standard flow even after the dialog, LanguageChooser picks from the system default and
      // its choice is stored.
      if (Checks.isEmpty(CacheLocator.getStoredLanguage())) {
        String languageStr = Locale.getDefault().getLanguage();
        if (ctx.isInteractive()) {
          LanguageDialog langDlg = new LanguageDialog(null, null, languageStr);
          langDlg.setVisible(true);
          if (!langDlg.confirmed) {
            break languageSelection;
          }
          CacheLocator.storeLanguage(langDlg.selectedLanguage);
          if (standardFlow) {
            break languageSelection;
          }
        }

        LanguageChooser chooser = new LanguageChooser();
        chooser.select(languageStr);
        CacheLocator.storeLanguage(chooser.getSelection());
      }
    }

    // The stored language becomes the JVM default and is pushed to Localizer and the listeners.
    // Checks.reset runs after the new locale is set and before listeners are notified.
    Locale locale = new Locale(AppContext2.getLanguage());
    Locale.setDefault(locale);
    Localizer.setLocale(locale);
    LocaleListeners.setLocale(locale);
    Checks.reset();
    LocaleListeners.fire(locale);
    System.out.println(strings[8] + locale.getLanguage());
    String hostname = ctx.getHostName();
    System.out.println(strings[148] + hostname);
    System.out.println(strings[191] + ctx.getOs());
    String userName = ctx.getUserName();
    System.out.println(strings[172] + userName);
    System.out.println(strings[22] + System.getenv(strings[25]));
    System.out.println(strings[95] + ctx.getUserName());
    String productKey = ctx.getKey();
    // The repository is keyed by host name and product key and is filled by initSettings before
    // the licence is resolved.
    BookmarkLibrary repository = new BookmarkLibrary(hostname, productKey);
    initSettings(ctx, repository);
    AppInfo licence = resolveLicence(ctx, options);
    // A null or inactive licence skips the whole block and ends as LICENCE_REJECTED.
    if (licence != null && licence.isActive()) {
      unnamed.ConnectionConfig connection;
      // Headless runs use a ProjectStub instead of asking the environment to open a project; a
      // null connection from openProject counts as a user abort.
      if (Environment2.current().isHeadless()) {
        connection = new ProjectStub();
      } else {
        connection = env.openProject(options, ctx, repository);
      }

      if (connection == null) {
        Log.logger.warn(strings[122]);
        return this.finishWith(ExitCode.USER_ABORT, licence);
      }

      if (options.containsKey(strings[190])) {
        skipChecks = Boolean.valueOf(options.get(strings[103]));
      }

      // The pattern binds selectedProject only when resolve returns a PlayerProfile; null or any
      // other type ends as NO_PROJECT.
      if (!(AppContext4.resolve(connection, ctx, repository) instanceof PlayerProfile selectedProject)) {
        Log.logger.info(strings[44]);
        Log.logger.error(strings[177]);
        env.alert(new Messages(strings[81]),
          new Messages(strings[36]), Severity.ERROR, null);
        return this.finishWith(ExitCode.NO_PROJECT, licence);
      }

      ProjectSecurity security = selectedProject.getSecurity();
      if (security == null) {
        env.alert(new Messages(strings[124]),
          new Messages(strings[107]), Severity.ERROR, ResourceLocator.getDefaultIcon());
        return this.finishWith(ExitCode.PROJECT_SECURITY, licence);
      }
      // The project must carry security settings that authorize this context's key; either failure
      // ends as PROJECT_SECURITY, with a different icon.
      if (!security.isAuthorized(ctx.getKey())) {
        env.alert(new Messages(strings[137]),
          new Messages(strings[27]), Severity.ERROR, ResourceLocator.getFallbackIcon());
        return this.finishWith(ExitCode.PROJECT_SECURITY, licence);
      }

      // The security object and its signatures are stored in the context for later steps to read.
      ctx.put(strings[19], security);
      List<?> signatures = security.getSignatures();
      ctx.put(strings[97], signatures);
      ctx.setSetting(selectedProject.getDirectory(), strings[167]);
      // A bookmark found for this user and project is tied to the project id and saved, and its
      // data is copied onto the project.
      Bookmark bookmark = repository.findBookmark(userName, selectedProject);
      if (bookmark != null) {
        bookmark.setProjectId(selectedProject.getIdentifier());
        bookmark.update();
        selectedProject.setBookmarkData(bookmark.getData());
      }

      // Logging stays at INFO unless the option equals the verbose value, which also sets
      // Environment2.verbose and switches to DEBUG.
      Level logLevel = Level.INFO;
      if (options.getOrDefault(strings[71], strings[147]).equals(strings[117])) {
        unnamed.Environment2.verbose = true;
        logLevel = Level.DEBUG;
      }

      unnamed.Environment2.setLevel(logLevel);
      // The diagnostics path returned here is later handed to prepareProject as the backup path.
      java.nio.file.Path logPath = SystemReport.logDiagnostics(repository, ctx, selectedProject, logLevel);
      Log.logger.info(strings[67] + String.join(strings[151], args));
      Log.logger.info(strings[112] + unnamed.Environment2.getLogFile().toString());
      // Order matters here: options and runtime registration come before project settings are
      // loaded, the repository is saved to the backup directory, and the project directory is
      // created before backupProject archives it.
      this.applyOptions(options);
      this.registerRuntime(options);
      this.prepareProject(ctx, repository, selectedProject, logPath);
      java.nio.file.Path bkpPath = ctx.getBackupDir();
      repository.saveToXml(selectedProject, false, ctx.getUserName(), bkpPath);
      DirectoryUtil.ensureExists(ctx.getProjectPath(selectedProject, false).toFile());
      this.backupProject(args, ctx, repository, selectedProject);
      DecimalFormatSymbols decimalSymbols =
        new DecimalFormatSymbols(Locale.getDefault());
      decimalSymbols.setDecimalSeparator('.');
      decimalSymbols.setGroupingSeparator(' ');
      // An existing default path stops the launch as DUPLICATE_PROJECT before the licence features
      // are checked.
      if (AppContext2.exists(ctx.getDefaultPath(false))) {
        env.alert(new Messages(strings[164]),
          new Messages(strings[142]), Severity.ERROR, ResourceLocator.getDefaultIcon());
        return this.finishWith(ExitCode.DUPLICATE_PROJECT, licence);
      }

      ExitCode featureResult =
        this.checkLicenceFeatures(env, ctx, licence, selectedProject);
      if (featureResult != ExitCode.SUCCESS) {
        return this.finishWith(featureResult, licence);
      }

      Log.logger.info(strings[150]);
      // The startup session is recorded and a new session starts, so the run's log is kept apart
      // from the startup log.
      Log.record(strings[182], Log.log);
      Log.log = Log.newSession();

      ExitCode runResult = env.run(ctx, connection, options);
      // Only a successful run from an AppContext3 registers its remote endpoint, which later
      // launches in remote mode can then reach.
      if (runResult == ExitCode.SUCCESS && env instanceof AppContext3) {
        getSharedState().register(((AppContext3) env).getRemoteEndpoint());
      }
      return runResult;
    }
    return ExitCode.LICENCE_REJECTED;
  }

  /**
   * Tries licence sources in turn. First it uses licence text stored under the project root. If
   * that is missing or inactive, it builds one from findLicenceFile's result, which the standard
   * flow returns directly. Otherwise createLicence's result replaces it.
   */
  private AppInfo resolveLicence(AppContext2 appCtx, Map<String, String> args) {
    boolean standardFlow = FileLocator.isStandardFlow();
    AppInfo licence = null;
    String licStr = this.readLicenceFile(appCtx);
    if (!Checks.isEmpty(licStr)) {
      licence = new AppInfo(appCtx, licStr);
      appCtx.attachLicence(licence);
    }

    if (licence == null || !licence.isActive()) {
      String licFile = this.findLicenceFile(appCtx, args);
      if (licFile != null) {
        licence = this.createLicenceFromFile(appCtx, licFile);
        if (standardFlow) {
          return licence;
        }
      }
      licence = this.createLicence(appCtx);
    }

    return licence;
  }

  /**
   * Reads the licence text from a fixed name under the project root. The log line shows a masked
   * placeholder instead of the text. A null context or any IOException gives null.
   */
  private String readLicenceFile(AppContext2 appCtx) {
    if (appCtx != null) {
      java.nio.file.Path licPath = appCtx.getProjectRoot().resolve(strings[165]);

      try {
        String licence = AppPaths.read(licPath);
        Log.logger.info(strings[16], "****");
        return licence;
      } catch (IOException e) {
        Log.logger.debug(e.getMessage());
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Releases the licence's in-use flag when it reports needsReset and passes the exit code through
   * unchanged.
   */
  private ExitCode finishWith(ExitCode exitCode, AppInfo licence) {
    if (licence != null && licence.needsReset()) {
      licence.setInUse(false);
    }

    return exitCode;
  }

  /**
   * Returns the option's value when the licence option is present. Otherwise it returns the text
   * read from a file under the project root, or null when that read fails.
   */
  private String findLicenceFile(AppContext2 appCtx, Map<String, String> args) {
    if (args.containsKey(strings[133])) {
      return args.get(strings[17]);
    } else {
      try {
        java.nio.file.Path rootPath = appCtx.getProjectRoot();
        String licence = AppPaths.read(rootPath.resolve(strings[134]));
        Log.logger.info(strings[92]);
        return licence;
      } catch (IOException e) {
        Log.logger.debug(e.getMessage());
        return null;
      }
    }
  }

  /**
   * The launcher class is always recorded. The root directory is the parent of the given path, so
   * for /work/proj/main.dat the root becomes /work/proj; a null path leaves the root unchanged.
   */
  private void setProjectRoot(@Nullable java.nio.file.Path projectPath, @NotNull AppContext2 appCtx) {
    appCtx.setLauncher(AppLauncher.class);
    if (projectPath != null) {
      appCtx.setRootDir(projectPath.getParent().toString());
    }
  }

  /**
   * The launch file path is the working directory and file name joined with no separator, so the
   * directory must end with one, as in /opt/app/ plus app.jar. If that file is missing, a second
   * path is built from a system property that contains the file name.
   */
  private boolean verifyInstallation(Environment2 env, AppContext2 appCtx) {
    String launchFile = appCtx.getWorkingDir() + appFileName;
    File launchRef = new File(launchFile);
    boolean exists = launchRef.exists();
    if (!exists) {
      System.err.println(strings[128] + launchFile);
      String processPath = System.getProperty(strings[111]);
      processPath = processPath.replace(strings[139], " ");
      if (processPath.contains(appFileName)) {
        String binName = processPath.substring(0, processPath.indexOf(appFileName) - 1);
        binName = binName + "" + appFileName;
        launchRef = new File(binName);
        exists = launchRef.exists();
      }
    }

    if (!exists) {
      env.showMessage(new Messages(strings[68], launchRef.getAbsolutePath()),
        new Messages(strings[50]), Severity.ERROR, null);
      return false;
    }

    return true;
  }

  /**
   * Preferences are activated for any option value other than the default one; an absent option
   * counts as the default.
   */
  private void applyOptions(Map<String, String> args) {
    String useAccel = args.getOrDefault(strings[131], strings[147]);
    if (!useAccel.equals(strings[147])) {
      Preferences.getInstance().activate();
    }
  }

  /**
   * Returns the executable of the current process as ProcessHandle reports it, which is an empty
   * Optional when the platform can't supply it.
   */
  public static Optional<String> currentCommand() {
    return ProcessHandle.current().info().command();
  }

  /**
   * Looks up a registration for the current command. When none exists and auto-registration is on,
   * it registers the command. Any exception is logged at error level and swallowed, so the launch
   * goes on.
   */
  private void registerRuntime(Map<String, String> args) {
    String batchFile = "";
    // Auto-registration is on when the option, or its default when absent, equals the
    // default-value string.
    boolean bAutoRegister = args.getOrDefault(strings[126], strings[72]).equals(strings[147]);
    Optional<String> command = currentCommand();
    String cmdArgs = command.get();
    boolean legacyFlow = FileLocator.isLegacyFlow();
    Log.logger.info(strings[144], cmdArgs);

    try {
      batchFile = unnamed.ProcessUtil.query(strings[123], cmdArgs);
      if (Checks.isEmpty(batchFile)) {
        Log.logger.info(strings[110]);
        if (!bAutoRegister) {
          return;
        }

        Log.logger.info(strings[33]);
        unnamed.ProcessUtil.register(strings[23], cmdArgs, strings[149]);
        Log.logger.info(strings[29], cmdArgs);
        if (!legacyFlow) {
          return;
        }
      }

      Log.logger.info(strings[54], batchFile);
    } catch (Exception e) {
      Log.logger.error(strings[1], Log.format(e));
    }
  }

  /**
   * Settings load in a fixed order. Plan settings are attached only when no project file exists,
   * so an existing file takes priority. The theme is then set again from the loaded settings, and
   * the backup path is set only when one was given. The plan is applied last, before finish.
   */
  private void prepareProject(AppContext2 appCtx, BookmarkLibrary repository, PlayerProfile plan, java.nio.file.Path projectPath) {
    appCtx.setRepository(repository);
    if (!appCtx.hasProjectFile()) {
      appCtx.attachSettings(plan);
    }

    appCtx.loadSettings();
    appCtx.load();
    ThemeManager.setThemeByName(appCtx.getTheme());
    if (!Checks.isMissing(projectPath)) {
      appCtx.setBackupPath(projectPath);
    }

    appCtx.applySettings(plan);
    appCtx.finish();
  }

  /**
   * Checks the licence and features in a fixed order and shows only the first failing message.
   * Every failure returns LICENCE_REJECTED.
   */
  private ExitCode checkLicenceFeatures(Environment2 env, AppContext2 appCtx, AppInfo licence, PlayerProfile plan) {
    Log.logger.info(strings[11]);
    if (Feature.EVAL.isEnabled()) {
      Feature.EVAL.setEnabled(true);
    }

    if (!this.isLicenceValid(licence, plan, appCtx)) {
      env.showMessage(new Messages(strings[118]),
        new Messages(strings[125]), Severity.ERROR, null);
      return ExitCode.LICENCE_REJECTED;
    } else if (Feature.SMART_ONLY.isEnabled()) {
      env.showMessage(new Messages(strings[181]),
        new Messages(strings[50]), Severity.ERROR, null);
      return ExitCode.LICENCE_REJECTED;
    } else if (!Feature.ProtectedProjectReading.isEnabled() && plan.isProtected()) {
      env.showMessage(new Messages(strings[58]),
        new Messages(strings[48]), Severity.ERROR, ResourceLocator.getFallbackIcon());
      return ExitCode.LICENCE_REJECTED;
    } else if (!Feature.ProtectedProjectReading.isEnabled() && plan.isLocked()) {
      env.showMessage(new Messages(strings[13]),
        new Messages(strings[176]), Severity.ERROR, ResourceLocator.getFallbackIcon());
      return ExitCode.LICENCE_REJECTED;
    } else if (!Feature.MSCREATOR.isEnabled() && env.isRunningHosted()) {
      env.showMessage(new Messages(strings[69]),
        new Messages(strings[138]), Severity.ERROR, ResourceLocator.getFallbackIcon());
      return ExitCode.LICENCE_REJECTED;
    } else {
      return ExitCode.SUCCESS;
    }
  }

  /**
   * Overridable hook; the base version only asks the licence and ignores the plan and context.
   */
  protected boolean isLicenceValid(AppInfo licInfo, PlayerProfile plan, AppContext2 appCtx) {
    return licInfo.isValid();
  }

  /**
   * Builds a licence for the product and attaches it unchecked. If it is invalid and of the
   * CRYPTLEX type, a window is shown that may make it valid, and validity is checked again. A
   * licence still invalid after that gives null.
   */
  protected AppInfo createLicence(AppContext2 appCtx) {
    AppInfo licInfo = new AppInfo(appCtx, ProductId.MYSURVEYAPPLICATION);
    appCtx.attachLicence(licInfo);
    licInfo.setChecked(false);
    if (licInfo.isValid()) {
      return licInfo;
    } else {
      if (licInfo.getLicenceType() == LicenceType.CRYPTLEX) {
        LaunchMain.showSurveyWindow(null, appCtx);
      }

      return licInfo.isValid() ? licInfo : null;
    }
  }

  /**
   * Attaches a licence built from the given path without validating it; resolveLicence's caller
   * checks isActive.
   */
  private AppInfo createLicenceFromFile(AppContext2 appCtx, String path) {
    AppInfo licInfo = new AppInfo(appCtx, ProductId.MYSURVEYAPPLICATION, path, true);
    appCtx.attachLicence(licInfo);
    return licInfo;
  }

  /**
   * Overridable hook that fills the bookmark repository from the context before the licence is
   * resolved.
   */
  protected void initSettings(AppContext2 appCtx, BookmarkLibrary repository) {
    repository.loadFromSource(appCtx);
  }

  /**
   * A missing licence path passes, and so does an existing one outside the legacy flow. Otherwise
   * a warning with the licence name and description is shown and false is returned, which
   * runProject turns into NOTALLOAWED_BYADMIN.
   */
  private boolean checkOutputPath(Environment2 env, AppContext2 appCtx) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    java.nio.file.Path licPath = appCtx.getLicencePath();
    if (Checks.isMissing(licPath) || licPath.toFile().exists()) {
      if (Checks.isMissing(licPath)) {
        return true;
      }

      Log.logger.info(strings[24] + licPath);
      if (!legacyFlow) {
        return true;
      }
    }

    Log.logger.info(strings[169] + licPath);
    env.showMessage(new Notice(appCtx.getLicenceName()),
      new Notice(appCtx.getLicenceDescription()), Severity.WARNING, null);
    Log.logger.info(strings[53]);
    return false;
  }

  /**
   * Archives the project folder into a zip in the output directory. It is skipped in debug mode,
   * when skipChecks is set or when backups are disabled, and an IOException is only logged, so a
   * failed backup never stops the launch.
   */
  private void backupProject(String[] args, AppContext2 appCtx, BookmarkLibrary repository, PlayerProfile plan) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    if (ClassCheck.isDebug()) {
      return;
    }
    if (skipChecks) {
      Log.logger.info(strings[6]);
      return;
    }
    if (!appCtx.isBackupEnabled()) {
      Log.logger.info(strings[116]);
      return;
    }

    String projectName = appCtx.getProjectName();
    java.nio.file.Path sourcePath = Paths.get(appCtx.getWorkingDir(), projectName);
    try {
      String fileName =
         strings[34]
          + plan.getName() + strings[86];
      java.nio.file.Path appData = Paths.get(System.getProperty(strings[98]), strings[183]);
      java.nio.file.Path backupPath = null;
      boolean exists = false;

      // A bad output path is logged and leaves backupPath null, and the fallback below then
      // applies.
      try {
        backupPath = Paths.get(appCtx.getOutputPath(plan));
      } catch (Exception e) {
        Log.logger.error(strings[156] + appCtx.getOutputPath(plan));
      }

      // The directory counts as usable if it exists or mkdirs creates it; otherwise the backup
      // goes to a folder under a system-property path.
      if (!Checks.isMissing(backupPath)) {
        exists = true;
        if (!backupPath.toFile().exists()) {
          exists = backupPath.toFile().mkdirs();
        }
      }

      if (!exists) {
        Log.logger.error(strings[194] + backupPath + strings[82]);
        backupPath = appData;
      }

      // An option in the arguments may name another source folder
      boolean firstPass = true;
      for (int i = 0; (firstPass && legacyFlow) || i < args.length; i++) {
        firstPass = false;
        if (strings[130].equals(args[i])) {
          if (i < args.length - 1) {
            i++;
            sourcePath = Paths.get(args[i]);
          }
        }
      }

      Log.logger.info(strings[90] + sourcePath + strings[132] + backupPath);
      java.nio.file.Path zipPath = backupPath.resolve(fileName);
      ZipArchive zipArchive = ZipArchive.fromDirectory(sourcePath.toFile());
      // The base directory is the source's parent, so zip entries keep the project folder name as
      // their first path element.
      zipArchive.setBaseDir(sourcePath.getParent());
      zipArchive.setProperty(strings[49], plan.getIdentifier().toString());
      zipArchive.addContent(sourcePath);
      // An archive already at the target path is read only to log its size and timestamp before
      // writeTo replaces it.
      ZipArchive zipArchive2 = ZipArchive.read(zipPath);
      Log.logger.info(strings[77] + sourcePath + strings[59] + zipPath);
      if (zipArchive2 != null) {
        Log.logger.info(strings[3] + zipArchive2.getSize() + strings[87] + zipArchive2.getTimestamp());
      }

      if (!zipArchive.writeTo(zipPath)) {
        Log.logger.error(strings[64]);
        if (!legacyFlow) {
          return;
        }
      }

      Log.logger.info(strings[73]);
    } catch (IOException e) {
      Log.logger.error(strings[40]);
      Log.logger.error(Log.format(e));
    }
  }

  /**
   * Names a marker file after the current process id, so process 4242 gets 4242 followed by the
   * filter's suffix inside dir.
   */
  public static java.io.File getProjectFile(java.nio.file.Path dir) {
    return dir.resolve(ProcessInspector.getProcessId() + extensionFilter.getSuffix()).toFile();
  }

  /**
   * Deletes marker files whose process is no longer running. It returns true when at least one
   * stale file was found, even if its delete failed. A missing directory, a listing failure, or a
   * debug run that found stale files gives false.
   */
  public static boolean cleanStaleFiles(java.nio.file.Path path) {
    boolean standardFlow = FileLocator.isStandardFlow();
    if (!Checks.isMissing(path) && path.toFile().exists()) {
      // Names are lowercased before the suffix test, so a marker matches only while the suffix is
      // lower case.
      File[] filesAry = path.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(extensionFilter.getSuffix()));
      if (filesAry == null) {
        Log.logger.warn(strings[31]);
        return false;
      }

      boolean deleted = false;
      boolean firstPass = true;
      for (int i = 0; (firstPass && !standardFlow) || i < filesAry.length; i++) {
        firstPass = false;
        File file = filesAry[i];
        // Files named after a process that no longer runs are left over
        String processId = FilenameUtils.getBaseName(file.getName());
        if (!ProcessInspector.isProcessRunning(processId)) {
          Log.logger.warn(strings[85] + file);
          if (!file.delete()) {
            Log.logger.error(strings[91] + file);
          }

          deleted = true;
        }
      }

      if (ClassCheck.isDebug() && deleted) {
        Log.logger.error(strings[35]);
        return false;
      }

      return deleted;
    }

    Log.logger.warn(strings[189]);
    return false;
  }

  /**
   * Stale markers offer the user safe mode, unless safe mode is already on. A marker for this
   * process is then created, and a shutdown hook removes it. False means the marker could not be
   * created.
   */
  private static boolean prepareLicenceFolder(AppContext2 appCtx, Environment2 env) {
    java.nio.file.Path bkpPath = appCtx.getBackupDir();
    if (cleanStaleFiles(bkpPath) && !Feature.SafeMode.isEnabled()) {
      if (env.confirm(new Messages(strings[96]),
        new Messages(strings[93]), Severity.QUESTION)) {
        Feature.SafeMode.setEnabled(true);
      }
    }

    tempFile = getProjectFile(bkpPath);
    Log.logger.debug(strings[99] + tempFile);
    if (!AppPaths.ensureDir(tempFile)) {
      Log.logger.error(strings[43]);
      return false;
    } else {
      Environment2.addShutdownHook((code) -> {
        cleanup();
      }, new ImageRef(strings[2]));
      return true;
    }
  }

  /**
   * Deletes this process's marker. A null tempFile gives false, an already absent file gives true,
   * and otherwise the result of delete is returned.
   */
  public static boolean cleanup() {
    Log.logger.info(strings[102] + tempFile);
    if (tempFile == null) {
      return false;
    } else {
      return !tempFile.exists() ? true : tempFile.delete();
    }
  }

  /**
   * Outside remote mode the launch always goes ahead; in remote mode connectRemote decides.
   */
  protected boolean checkRemote(Map<String, String> args) {
    if (remoteMode) {
      return connectRemote(args);
    } else {
      return true;
    }
  }

  /**
   * When another instance is connected, the arguments are forwarded to it, and if it accepts,
   * false ends this launch. Otherwise this waits, polling every 500 ms, until it lets go. A
   * RemoteException is treated as no other instance.
   */
  private boolean connectRemote(Map<String, String> args) {
    boolean standardFlow = FileLocator.isStandardFlow();
    try {
      if (getSharedState().isConnected()) {
        System.out.println(strings[140]);
        if (getSharedState().call(args)) {
          return false;
        }

        // Waits until the other instance lets go
        do {
          Thread.sleep(500L);
        } while (getSharedState().isConnected());

        if (standardFlow) {
          return true;
        }
      }

      System.out.println(strings[21]);
      return true;
    } catch (RemoteException e) {
      return true;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      Log.logger.error(strings[41]);
      return false;
    }
  }

  /**
   * Empty arguments give an empty map. A single argument naming an existing path is taken as the
   * project path, so a launch with only /data/p1 yields just that key. Anything else goes through
   * parseOptions.
   */
  private static Map<String, String> parseArgs(String[] args) {
    Map<String, String> options = new HashMap<>();
    if (!Checks.isEmpty(args)) {
      if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
        options.put(strings[168], args[0]);
      } else {
        options = parseOptions(args);
      }
    }

    return options;
  }

  /**
   * Maps each lowercased argument to an entry number, with several names sharing an entry as
   * aliases, and dispatches on it. Every handler returns the index of the last argument it
   * consumed, and ++idx then moves past it. Unmatched arguments are ignored.
   */
  private static Map<String, String> parseOptions(String[] args) {
    Map<String, String> options = new HashMap<>();
    boolean standardFlow = FileLocator.isStandardFlow();
    int idx = 0;
    boolean firstPass = true;

    while ((firstPass && !standardFlow) || idx < args.length) {
      firstPass = false;
      String arg = args[idx].toLowerCase();
      int entry = -1;
      switch (arg.hashCode()) {
        case -2008162116:
          if (arg.equals(strings[14])) {
            entry = 12;
          }
          break;
        case -1635560277:
          if (arg.equals(strings[80])) {
            entry = 19;
          }
          break;
        case -1562090209:
          if (arg.equals(strings[51])) {
            entry = 9;
          }
          break;
        case -1122249493:
          if (arg.equals(strings[192])) {
            entry = 15;
          }
          break;
        case -1084696793:
          if (arg.equals(strings[155])) {
            entry = 11;
          }
          break;
        case -780082073:
          if (arg.equals(strings[26])) {
            entry = 3;
          }
          break;
        case -309310695:
          if (arg.equals(strings[168])) {
            entry = 0;
          }
          break;
        case -211512934:
          if (arg.equals(strings[57])) {
            entry = 0;
          }
          break;
        case -73572493:
          if (arg.equals(strings[158])) {
            entry = 2;
          }
          break;
        case 1503:
          if (arg.equals(strings[113])) {
            entry = 3;
          }
          break;
        case 1505:
          if (arg.equals(strings[5])) {
            entry = 1;
          }
          break;
        case 1507:
          if (arg.equals(strings[52])) {
            entry = 0;
          }
          break;
        case 1510:
          if (arg.equals(strings[170])) {
            entry = 3;
          }
          break;
        case 46433:
          if (arg.equals(strings[42])) {
            entry = 17;
          }
          break;
        case 1441894:
          if (arg.equals(strings[66])) {
            entry = 16;
          }
          break;
        case 1442354:
          if (arg.equals(strings[141])) {
            entry = 14;
          }
          break;
        case 1449555:
          if (arg.equals(strings[146])) {
            entry = 1;
          }
          break;
        case 1451767:
          if (arg.equals(strings[62])) {
            entry = 6;
          }
          break;
        case 1454847:
          if (arg.equals(strings[76])) {
            entry = 15;
          }
          break;
        case 44885651:
          if (arg.equals(strings[38])) {
            entry = 3;
          }
          break;
        case 45080890:
          if (arg.equals(strings[145])) {
            entry = 7;
          }
          break;
        case 166756945:
          if (arg.equals(strings[17])) {
            entry = 18;
          }
          break;
        case 185864575:
          if (arg.equals(strings[109])) {
            entry = 13;
          }
          break;
        case 334128177:
          if (arg.equals(strings[154])) {
            entry = 10;
          }
          break;
        case 807627996:
          if (arg.equals(strings[143])) {
            entry = 8;
          }
          break;
        case 807743052:
          if (arg.equals(strings[61])) {
            entry = 0;
          }
          break;
        case 878823867:
          if (arg.equals(strings[47])) {
            entry = 4;
          }
          break;
        case 901810783:
          if (arg.equals(strings[127])) {
            entry = 17;
          }
          break;
        case 1201629620:
          if (arg.equals(strings[12])) {
            entry = 14;
          }
          break;
        case 1220044210:
          if (arg.equals(strings[108])) {
            entry = 17;
          }
          break;
        case 1283811188:
          if (arg.equals(strings[83])) {
            entry = 18;
          }
          break;
        case 1477483801:
          if (arg.equals(strings[105])) {
            entry = 16;
          }
          break;
        case 1734156097:
          if (arg.equals(strings[166])) {
            entry = 3;
          }
          break;
        case 2068405277:
          if (arg.equals(strings[114])) {
            entry = 5;
          }
          break;
        case 2143611808:
          if (arg.equals(strings[193])) {
            entry = 0;
          }
          break;
        default:
          break;
      }

      // Each option starts at its own action; the following actions run only when the flow flag is off
      switch (entry) {
        case 0:
          idx = parseProjectOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 1:
          options.put(strings[45], strings[180]);
          if (standardFlow) {
            break;
          }
        case 2:
          options.put(strings[103], strings[180]);
          if (standardFlow) {
            break;
          }
        case 3:
          idx = parseDirOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 4:
          idx = parsePathOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 5:
          remoteMode = true;
          if (standardFlow) {
            break;
          }
        case 6:
          Feature.POCFeatures.setEnabled(true);
          if (standardFlow) {
            break;
          }
        case 7:
          Feature.SafeMode.setEnabled(true);
          if (standardFlow) {
            break;
          }
        case 8:
          StartupFlag.setEnabled(true);
          if (standardFlow) {
            break;
          }
        case 9:
          idx = parseTwoDoubles(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 10:
          options.put(strings[39], strings[180]);
          if (standardFlow) {
            break;
          }
        case 11:
          options.put(strings[94], strings[180]);
          if (standardFlow) {
            break;
          }
        case 12:
          options.put(strings[173], strings[180]);
          if (standardFlow) {
            break;
          }
        case 13:
          idx = parseColorRange(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 14:
          idx = parseNameOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 15:
          idx = parseOutputOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 16:
          options.put(strings[188], strings[180]);
          if (standardFlow) {
            break;
          }
        case 17:
          options.put(strings[56], strings[180]);
          if (standardFlow) {
            break;
          }
        case 18:
          idx = parseKeyOption(args, options, idx);
          if (standardFlow) {
            break;
          }
        case 19:
          idx = parseRemainingFiles(args, options, idx);
          break;
        default:
          break;
      }

      ++idx;
    }

    return options;
  }

  /**
   * Stores the next argument under the licence key. When no argument follows, or in the legacy
   * flow, the key is stored with an empty value.
   */
  private static int parseKeyOption(String[] args, Map<String, String> options, int idx) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    if (idx < args.length - 1) {
      String key = strings[17];
      idx++;
      options.put(key, args[idx]);
      if (!legacyFlow) {
        return idx;
      }
    }

    options.put(strings[17], "");
    return idx;
  }

  /**
   * Stores the next argument under the value key. When none follows, the option name is printed in
   * a message; parseNameOption writes the same key, so the later option wins.
   */
  private static int parseOutputOption(String[] args, Map<String, String> options, int idx) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    if (idx < args.length - 1) {
      String value = args[++idx];
      options.put(strings[160], value);
      if (!legacyFlow) {
        return idx;
      }
    }

    System.out.println(Checks.format(strings[0], new Object[]{args[idx]}));
    return idx;
  }

  /**
   * Same as parseOutputOption but with its own message, so the last of the two options on a
   * command line sets the value.
   */
  private static int parseNameOption(String[] args, Map<String, String> options, int idx) {
    boolean legacyFlow = FileLocator.isLegacyFlow();
    if (idx < args.length - 1) {
      String value = args[++idx];
      options.put(strings[160], "" + value);
      if (!legacyFlow) {
        return idx;
      }
    }

    System.out.println(Checks.format(strings[104], new Object[]{args[idx]}));
    return idx;
  }

  /**
   * Reads three numbers after the option, each rounded to five places, and stores them formatted
   * under one key. It always returns idx + 3, so three arguments are skipped even when they are
   * missing or fail to parse; at idx 2 of 6 arguments it reads indexes 3 to 5 and returns 5.
   */
  private static int parseColorRange(String[] args, Map<String, String> options, int idx) {
    try {
      if (idx < args.length - 3) {
        double min = Checks.toDouble(args[idx + 1].replace("", ""));
        double max = Checks.toDouble(args[idx + 2].replace("", ""));
        double step = Checks.toDouble(args[idx + 3].replace("", ""));
        options.put(strings[20],
          String.format(strings[101], Checks.round(min, 5),
            Checks.round(max, 5), Checks.round(step, 5)));
      }
    } catch (Throwable e) {
      System.err.print(Log.format(e));
      System.err.println();
    }

    return idx + 3;
  }

  /**
   * Like parseColorRange but with two numbers; it always returns idx + 2, so at idx 1 of 4
   * arguments it reads indexes 2 and 3 and returns 3.
   */
  private static int parseTwoDoubles(String[] args, Map<String, String> options, int idx) {
    try {
      if (idx < args.length - 2) {
        double firstVal = Checks.toDouble(args[idx + 1].replace("", ""));
        double secondVal = Checks.toDouble(args[idx + 2].replace("", ""));
        options.put(strings[74],
          String.format(strings[89], Checks.round(firstVal, 5),
            Checks.round(secondVal, 5)));
      }
    } catch (Throwable e) {
      System.err.print(Log.format(e));
      System.err.println();
    }

    return idx + 2;
  }

  /**
   * Stores the next argument as a path option. When none follows, or outside the standard flow,
   * the option name is printed in a message.
   */
  private static int parsePathOption(String[] args, Map<String, String> options, int idx) {
    boolean standardFlow = FileLocator.isStandardFlow();
    if (idx < args.length - 1) {
      String key = strings[175];
      idx++;
      options.put(key, args[idx]);
      if (standardFlow) {
        return idx;
      }
    }

    System.out.println(Checks.format(strings[136], new Object[]{args[idx]}));
    return idx;
  }

  /**
   * Stores the next argument as a directory option and prints a message in the same cases as
   * parsePathOption.
   */
  private static int parseDirOption(String[] args, Map<String, String> options, int idx) {
    boolean standardFlow = FileLocator.isStandardFlow();
    if (idx < args.length - 1) {
      String value = args[++idx];
      options.put(strings[174], value);
      if (standardFlow) {
        return idx;
      }
    }

    System.out.println(Checks.format(strings[186], new Object[]{args[idx]}));
    return idx;
  }

  /**
   * Stores the next argument as the project path and also sets the same flag that entry 2 sets.
   */
  private static int parseProjectOption(String[] args, Map<String, String> options, int idx) {
    boolean standardFlow = FileLocator.isStandardFlow();
    if (idx < args.length - 1) {
      String value = args[++idx];
      options.put(strings[168], value);
      options.put(strings[103], strings[180]);
      if (standardFlow) {
        return idx;
      }
    }

    System.out.println(Checks.format(strings[185], new Object[]{args[idx]}));
    return idx;
  }

  /**
   * Scans every argument from the start, not from idx, and tracks the latest argument taken as an
   * option. While that option contains the marker text, arguments are resolved into paths, and the
   * collected paths go to ProjectStub. idx comes back unchanged, so the outer loop still visits
   * the following arguments.
   */
  private static int parseRemainingFiles(String[] args, Map<String, String> options, int idx) {
    boolean standardFlow = FileLocator.isStandardFlow();
    options.put(strings[129], strings[180]);
    List<Path> files = new ArrayList<>();
    String currentOption = null;

    for (String arg : args) {
      if (arg.startsWith("") || arg.equals(strings[7])) {
        currentOption = arg;
        if (standardFlow) {
          continue;
        }
      }

      if (currentOption != null && currentOption.contains(strings[129])) {
        files.add(AppPaths.resolve(arg, new String[0]));
      }
    }

    ProjectStub.registerFiles(files);
    return idx;
  }

  /**
   * Forwards to the live launcher's onStart, so a launcher must have been constructed first.
   */
  public static void attachListener(AppContext3 appCtx) {
    instance.onStart(appCtx);
  }

  /**
   * Empty hook that subclasses can override to act when a runner starts.
   */
  protected void onStart(AppContext3 appCtx) {
  }

  /**
   * Stops the shared remote state, creating it if it was never used, then prints the banner when a
   * launcher exists.
   */
  public static void shutdown() {
    getSharedState().stop();
    if (instance != null) {
      instance.printBanner();
    }
  }

  protected void printBanner() {
    Log.logger.info(strings[18]);
  }

  /**
   * Also used by ensureWorkDir as the name for the log setup.
   */
  protected String getAppName() {
    return strings[65];
  }

  /**
   * Builds the work directory from an environment variable and two fixed segments and creates it
   * if absent. Logging is set up there at DEBUG only when the directory exists or was created;
   * otherwise the failure is printed and logging stays as it was.
   */
  protected void ensureWorkDir() {
    Path workDir = Paths.get(System.getenv(strings[161]), strings[55], strings[10]);
    File file = workDir.toFile();
    if (!file.exists() && !file.mkdirs()) {
      System.err.println(strings[28] + file);
    } else {
      Path logFile = Log.init(workDir, this.getAppName(), Level.DEBUG);
      unnamed.SystemReport.logEnvironment(null);
      if (logFile == null) {
        System.err.println(strings[78]);
      }
    }
  }
}
