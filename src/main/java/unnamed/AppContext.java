/*
 * Holds the program's fitting parameters as static fields with built-in defaults, fills them from
 * up to three settings files through one lazily created instance, and writes them back to the
 * user's settings folder. The ItemBuilder methods expose the same fields to the UI: getValue and
 * setValue map each ParamKey to a field, range-check new values, refresh the derived squares and
 * cosines, and notify observers when an enable flag changes whether the radius limits are
 * editable. Static helpers replace ${name} references in setting values and can turn the result
 * into a path below a project folder. createHandler picks a ConfigFlags class by a version number
 * read from a header. Settings keys, log texts and the default file name come from a string table
 * that the last static initializer builds, and that initializer also sets defaultName.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * AppContext holds application-wide fitting parameters. Values are loaded
 * from and saved to a settings file. Implements ItemBuilder to expose the
 * parameters as UI items.
 */
public class AppContext implements ItemBuilder
{
    /**
     * Reset to false at the start of every loadSettings call, then set to true when at least one
     * of the three settings files exists.
     */
    private boolean fileFound = false;
    private boolean changed = false;
    /**
     * Set from entry 44 of the string table at the end of the last static initializer. It names
     * the settings file that loadSettings looks for in the application folder and in the settings
     * folder, and that saveSettings writes.
     */
    public static final String defaultName;

    /**
     * Per-key observer lists behind addObserver, removeObserver and notifyChange. setValue fires
     * through this registry when an enable flag changes.
     */
    protected final ObserverRegistry observers = new ObserverRegistry();

    // Runtime constants

    public static final boolean debugMode = false;
    /**
     * π/180. Multiplying degrees by it gives radians, for example 30 × 0.0174533 = 0.5236.
     */
    public static final double degToRad = 0.017453292519943295;
    public static final double cosOneDegree = Math.cos(degToRad);
    /**
     * The non-final static fields below are defaults. loadSettings and setValue overwrite them in
     * place, so every caller in the run sees the same values, whichever instance made the change.
     */
    public static       double minStep = 0.005;
    public static       double alpha = 0.15;
    public static       double shrinkFactor = 0.2;
    public static       int    populationSize = 20;
    public static       double epsilon = 1e-4;
    public static       double initialScale = 1.0;
    /**
     * Final, so no settings file or UI change can alter it.
     */
    public static final double slopeLimit = 10.0;
    public static final double smallStep = 0.02;
    public static       double maxRatio = 2.0;
    public static       double cylRadiusMin = 0.02;
    public static       boolean cylEnabled = true;
    public static       double sphereRadiusMax = 2.0;
    public static       double sphereRadiusMin = 0.02;
    public static       boolean sphereEnabled = true;
    /**
     * Changed only through setValue (PLANE_WITH_TEXTURE_HQ). loadSettings does not read it and
     * saveSettings does not write it, so it starts false in each run.
     */
    public static       boolean textureEnabled = false;
    public static       int    searchIterations = 6;
    public static       int    maxFailures = 10;
    public static       double acceptFitDist = 0.2;
    public static       int    volumeSize = 30;
    public static       int    precisionSteps = 30;
    public static       double ratioTolerance = 1.15;
    public static       double halfThickDefault = 2.0;
    public static       double deltaRadius = 0.003;
    public static       double axisTolerance = 0.1;
    public static       int    maxSteps = 500;
    public static       double tolerance = 5e-3;
    public static       int    timeoutMs = 5000;
    public static       int    maxIterations = 1000;
    public static       double searchRatio = 0.01;
    /**
     * Still read by loadSettings and written by saveSettings like the other fields.
     */
    @Deprecated
    public static       int    logLevel = 5;
    public static       double sampleRatio = 0.2;
    /**
     * Static initializers run in textual order, so tolerance (declared above) already holds 5e-3
     * here, which gives 2.5e-5. updateDerivedValues recomputes it whenever tolerance changes.
     */
    public static       double toleranceSquared = tolerance * tolerance;
    public static       double minDelta = 1e-3;
    public static       double sphereDelta = 0.04;
    public static       double deltaAxis = 0.4;
    public static       int    previewSize = 20;
    public static       short  gridStep = 2;
    public static       int    maxPoints = 100000;
    public static       double cylDelta = 0.1;
    public static       int    depthLevels = 3;
    public static       int    maxNodes = 10000000;
    public static       int    minNodes = 2;
    public static       double ratioStep = 0.005;
    public static       double sphereFitDelta = 0.001;
    public static       int    cacheSize = 4096;
    public static       double coarseDelta = 0.2;
    public static       int    threadCount = 10;
    /**
     * 10° in radians (10 × π/180). No setting changes it, so cosTenDegrees keeps the same value
     * when recomputed.
     */
    public static       double tenDegreesRad = 0.17453292519943295;
    public static       double cosTenDegrees = Math.cos(tenDegreesRad);
    public static       double ratioMax = 2.0;
    public static       double ratioMin = 0.1;
    /**
     * π/6, that is 30°. loadSettings reads this setting in degrees and converts it, and
     * saveSettings writes it back in degrees.
     */
    public static       double thirtyDegreesRad = 0.5235987755982988;
    public static       double cosThirtyDegrees = Math.cos(thirtyDegreesRad);
    public static       double epsilonTiny = 1e-10;
    public static       float  epsilonFloat = 1e-5f;
    public static       double smallThreshold = 0.05;
    /**
     * A float widened to double: 1e-5f becomes about 9.99999975e-6, not exactly 1e-5. It is set
     * once at class initialization and does not follow later changes to epsilonFloat.
     */
    public static       double epsilonCopy = epsilonFloat;
    /**
     * 0.15° in radians (0.15 × π/180). Like the other angles it is loaded and saved in degrees.
     */
    public static       double subDegreeRad = 0.002617993877991494;
    public static       double cosSubDegree = Math.cos(subDegreeRad);
    public static       double minDistance = 1e-3;
    public static       double infinity = 1e10;
    public static       double tinyEpsilon = 1e-6;
    public static       double smallDelta = 1e-3;
    /**
     * 1e-3 squared gives 1e-6. It is recomputed by updateDerivedValues when smallDelta is loaded.
     */
    public static       double smallDeltaSquared = smallDelta * smallDelta;
    public static       int    minSamples = 100;
    public static       int    maxSamples = 50;
    public static       double rangeFactor = 0.15;
    public static       double blendFactor = 0.3;
    /**
     * Computed once from 2° in radians. updateDerivedValues does not touch it, so it stays fixed
     * for the run.
     */
    public static       double cosTwoDegrees = Math.cos(0.03490658503988659);
    /**
     * 5° in radians. It is private and reaches other code only through cosFiveDegrees, which
     * updateDerivedValues refreshes after loading.
     */
    private static       double fiveDegreesRad = 0.08726646259971647;
    public static       double cosFiveDegrees = Math.cos(fiveDegreesRad);
    public static       double sampleDelta = 0.01;
    public static       double mergeRatio = 0.2;
    public static       double scaleFactor = 2.5;
    public static       double maxScale = 10.0;
    public static       double minScale = 0.2;

    /**
     * The single instance. The constructor sets it, so it stays null until get() or new
     * AppContext() runs.
     */
    @Nullable private static AppContext instance;

    /**
     * Maps a header version number to the ConfigFlags class built for it. It is declared before
     * the static block below so that the map exists when registerHandlers fills it.
     */
    private static final Map<Integer, Class<? extends ConfigFlags>> handlerRegistry = new HashMap<>();
    static {
        // Runs once at class initialization, before createHandler can be called.
        registerHandlers();
    }

    @Override
    public String getName() {
        // The display name is entry 117 of the string table.
        return strings[117];
    }

    @Nullable
    public static AppContext getInstance()
    {
        // Unlike get(), this neither creates the instance nor loads settings, so it can return
        // null.
        return instance;
    }

    /**
     * The language the user chose for the program (saved with the user's settings), or null
     * or empty if none has been chosen yet.
     */
    public static String getSelectedLanguage()
    {
        return AppContext2.getSelectedLanguage();
    }

    /** Saves the language the user chose, for this and the next runs. */
    public static void setLanguage(String language)
    {
        AppContext2.setLanguage(language);
    }

    /** A reference to another setting inside a setting's value: ${name}. */
    private static final Pattern settingReference = Pattern.compile("\\$\\{([^}]+)\\}");

    /** The context of this run: the application context of the start. */
    public static AppContext2 current()
    {
        return AppContext2.getInstance();
    }

    /** The value of the setting as text, or the empty text if the store has none. */
    public static String stringValue(Placement store, String name)
    {
        // A missing key and a stored null both yield "". Any other value is turned into text with
        // toString.
        Object value = store.get(name);
        return value == null ? "" : value.toString();
    }

    /**
     * The text with each reference to another setting (${name}) replaced by that setting's value
     * in the store; with {@code asPath}, a relative result is taken below the project's folder.
     */
    public static String resolveValue(Placement store, boolean asPath, Context project, String text)
    {
        // A null project means no folder, so the private overload leaves relative paths as they
        // are.
        return resolveValue(store, asPath, project == null ? null : project.getDirectory(), text);
    }

    /** {@link #resolveValue(Placement, boolean, Context, String)} for a project source. */
    public static String resolveValue(Placement store, boolean asPath, AppConfig2 project, String text)
    {
        return resolveValue(store, asPath, project == null ? null : project.getDirectory(), text);
    }

    private static String resolveValue(Placement store, boolean asPath, Path folder, String text)
    {
        // A null text passes through as null, which resolvePath treats like an empty setting.
        if (text == null) {
            return null;
        }
        Matcher matcher = settingReference.matcher(text);
        StringBuilder resolved = new StringBuilder();
        // Each match is one ${name} reference. The text between matches is copied by
        // appendReplacement and appendTail.
        while (matcher.find()) {
            String name = matcher.group(1);
            // A name the store does not have is left as written. With no "other" key in the store,
            // "${other}/x" stays "${other}/x".
            String value = store.has(name) ? stringValue(store, name) : matcher.group();
            // quoteReplacement makes '$' and '\' in the value count as plain characters. Without
            // it, a value such as "a$1" would be read as a group reference.
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last reference, or the whole text when there is no reference
        // at all.
        matcher.appendTail(resolved);
        String result = resolved.toString();
        // Example: folder /p, a store with out=data, and text "${out}/x" give "data/x", which is
        // relative, so the result is /p/data/x. An empty or absolute result is returned unchanged.
        if (asPath && folder != null && !result.isEmpty() && !Paths.get(result).isAbsolute()) {
            return folder.resolve(result).toString();
        }
        return result;
    }

    /**
     * The path of the setting under the key, taken below the project's folder when relative, or
     * null if the setting is empty. With {@code create}, the folder is made if it is missing.
     */
    public static Path resolvePath(Placement store, String key, boolean create, AppConfig2 project)
    {
        // A missing key reads as "", so the method returns null, the same as for an empty or blank
        // value.
        String value = resolveValue(store, true, project, store.getString(key, ""));
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Trimming here drops spaces that the blank check above ignored, so " a " gives the path
        // "a".
        Path path = Paths.get(value.trim());
        if (create) {
            // The result of mkdirs is not checked, so the path is returned whether or not the
            // folders could be made.
            path.toFile().mkdirs();
        }
        return path;
    }

    /**
     * The fitting parameters of the run: made, and read from the settings files, on first use.
     */
    public static AppContext get()
    {
        // The same class-level lock guards the constructor, so two threads cannot both create an
        // instance. Java locks are reentrant, so the nested lock taken by the constructor does not
        // block here.
        synchronized (AppContext.class) {
            if (instance == null) {
                // The constructor stores the new object in instance. loadSettings then fills the
                // static fields before the lock is released, so a caller never gets an instance
                // whose settings are not loaded yet.
                new AppContext().loadSettings();
            }
            return instance;
        }
    }

    /** The folder where the program is installed (its bundled settings files among them). */
    public Path getBaseDir()
    {
        return getContext().getBaseLocation();
    }

    /** The folder of the user's settings files, where the settings are saved (created if missing). */
    public Path getConfigDir()
    {
        return CacheLocator.getInstance().getSettingsDir();
    }

    /**
     * The folder where the files of a working set are exported by default: the set's folder
     * (see {@link KernelSet#getDirectory}), else the run's work folder.
     */
    public Path getDefaultDirectory(FolderSelection selection)
    {
        // Only a KernelSet carries its own folder. Any other selection, and a KernelSet with no
        // folder, falls back to the run's work folder.
        if (selection instanceof KernelSet && ((KernelSet) selection).getDirectory() != null) {
            return ((KernelSet) selection).getDirectory();
        }
        return getContext().getWorkDir();
    }

    /**
     * The folder exports fall back to when the default one cannot be made: the exports folder
     * of the run's work folder (created when {@code create} is set).
     */
    public Path getFallbackDirectory(FolderSelection selection, boolean create)
    {
        // Always resolves to the "exports" folder under the work folder, whatever selection is
        // given.
        Path folder = getContext().getWorkDir().resolve("exports");
        // The folder is made only when asked for and only when it is missing. A failed mkdirs is
        // logged, and the path is still returned.
        if (create && !folder.toFile().isDirectory() && !folder.toFile().mkdirs()) {
            Log.logger.warn("cannot create folder " + folder);
        }
        return folder;
    }

    /** The application context of the run (the start's context). */
    public AppContext2 getContext()
    {
        return AppContext2.getInstance();
    }

    /** The name of this machine on the network, or null if it cannot be found. */
    public String getHostName()
    {
        try {
            // When the local host name cannot be found, the message is logged if a logger exists
            // and null is returned.
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            if (Log2.logger != null) Log2.logger.warn(e.getMessage());
            return null;
        }
    }

    /** Saves the look and feel the user chose, for the next runs. */
    public static void saveLookAndFeel(String lookAndFeel)
    {
        CacheLocator.getInstance().storeLookAndFeel(lookAndFeel);
    }

    public AppContext()
    {
        // A second construction throws, which keeps instance pointing at the first object. The
        // lock is the class-level one that get() also holds.
        synchronized (AppContext.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[46]);
            }
            instance = this;
        }
    }

    /**
     * Loads settings from up to three settings files into the static fields,
     * later files overriding earlier ones, then updates the derived values and
     * logs all loaded entries.
     */
    public void loadSettings()
    {
        String lastError = null;
        int code = 0;
        // A single store collects the entries of all three files, so a key read from a later file
        // replaces the value read from an earlier one.
        Anchor settings = new Anchor();
        // The first file lies in the local folder and is named by table entry 85, not by
        // defaultName.
        Path path = CacheLocator.getInstance().getLocalDir().resolve(strings[85]);
        try {
            fileFound = false;
            File file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if(Log2.logger != null) Log2.logger.info(strings[153] + path);
                else System.out.println(strings[108] + path);
                // Reached only when the file exists. A missing file is logged below, and the load
                // carries on with the next one.
                SettingsReader.read( file, settings );
            } else {
                if(Log2.logger != null) Log2.logger.error(strings[99] + path);
                else System.out.println(strings[0] + path);
            }
            // The second file is defaultName inside the sub-folder that the application settings
            // name, below their folder.
            AppSettings appSettings = AppContext4.getInstance().getAppSettings();
            Path appDir = appSettings.getDirectory();
            String appFile = appSettings.getSubDirectory();
            path = appDir.resolve( Paths.get( appFile, defaultName ) );
            if(Log2.logger != null) Log2.logger.info(strings[6] + path);
            file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if(Log2.logger != null) Log2.logger.info(strings[77] + path);
                else System.out.println(strings[110] + path);
                SettingsReader.read( file, settings );
            } else {
                if(Log2.logger != null) Log2.logger.warn(strings[94] + path);
                else System.out.println(strings[48] + path);
            }

            // The third file is the same file saveSettings writes, and it is read last, so the
            // user's saved values take precedence over the ones read earlier.
            path = CacheLocator.getInstance().getSettingsDir().resolve(defaultName);
            if(Log2.logger != null) Log2.logger.info(strings[106] + path);
            file = path.toFile();
            if (file.exists()) {
                fileFound = true;
                if(Log2.logger != null) Log2.logger.info(strings[132] + path);
                else System.out.println(strings[50] + path);
                SettingsReader.read( file, settings );
            } else {
                if(Log2.logger != null) Log2.logger.warn(strings[151] + path);
                else System.out.println(strings[84] + path);
            }
            // A field changes only when the store holds its key, and otherwise keeps its current
            // value. A value that fails to parse throws straight into the catch block below.
            if(settings.containsKey(strings[61])) minStep = Double.parseDouble(settings.getProperty(strings[51]));
            if(settings.containsKey(strings[101]))
                alpha = Double.parseDouble(settings.getProperty(strings[69]));
            if(settings.containsKey(strings[123]))
                shrinkFactor = Double.parseDouble( settings.getProperty( strings[57] ) );
            if(settings.containsKey(strings[39]))
                populationSize = Integer.parseInt( settings.getProperty( strings[56] ) );
            if(settings.containsKey(strings[152]))
                epsilon = Double.parseDouble( settings.getProperty( strings[91] ) );
            if(settings.containsKey(strings[130]))
                initialScale = Double.parseDouble( settings.getProperty( strings[3] ) );
            if(settings.containsKey(strings[18]))
                maxRatio = Double.parseDouble( settings.getProperty( strings[7] ) );
            if(settings.containsKey(strings[139]))
                cylRadiusMin = Double.parseDouble( settings.getProperty( strings[68] ) );
            if(settings.containsKey(strings[26]))
                sphereRadiusMax = Double.parseDouble( settings.getProperty( strings[24] ) );
            if(settings.containsKey(strings[119]))
                sphereRadiusMin = Double.parseDouble( settings.getProperty( strings[36] ) );
            // The flags are stored as integers: any nonzero value means true, and 0 means false,
            // matching the 1/0 that saveSettings writes.
            if(settings.containsKey(strings[31]))
                sphereEnabled = Integer.parseInt( settings.getProperty( strings[12] ) ) != 0;
            if(settings.containsKey(strings[102]))
                cylEnabled = Integer.parseInt( settings.getProperty( strings[141] ) ) != 0;
            if(settings.containsKey(strings[1]))
                searchIterations = Integer.parseInt( settings.getProperty( strings[133] ) );
            if(settings.containsKey(strings[54]))
                acceptFitDist = Double.parseDouble( settings.getProperty( strings[135] ) );
            if(settings.containsKey(strings[8]))
                volumeSize = Integer.parseInt( settings.getProperty( strings[87] ) );
            if(settings.containsKey(strings[2]))
                precisionSteps = Integer.parseInt( settings.getProperty( strings[104] ) );
            if(settings.containsKey(strings[83]))
                ratioTolerance = Double.parseDouble( settings.getProperty( strings[13] ) );
            if(settings.containsKey(strings[120]))
                halfThickDefault = Double.parseDouble( settings.getProperty( strings[78] ) );
            if(settings.containsKey(strings[97]))
                deltaRadius = Double.parseDouble( settings.getProperty( strings[136] ) );
            if(settings.containsKey(strings[129]))
                axisTolerance = Double.parseDouble( settings.getProperty( strings[95] ) );
            if(settings.containsKey(strings[157]))
                maxSteps = Integer.parseInt( settings.getProperty( strings[41] ) );
            if(settings.containsKey(strings[89]))
                tolerance = Double.parseDouble( settings.getProperty( strings[37] ) );
            if(settings.containsKey(strings[146]))
                timeoutMs = Integer.parseInt( settings.getProperty( strings[42] ) );
            if(settings.containsKey(strings[70]))
                maxIterations = Integer.parseInt( settings.getProperty( strings[58] ) );
            if(settings.containsKey(strings[9]))
                searchRatio = Double.parseDouble( settings.getProperty( strings[107] ) );
            if(settings.containsKey(strings[80]))
                logLevel = Integer.parseInt( settings.getProperty( strings[114] ) );
            // Parsed as a float and then widened to the double field, so the value carries only
            // float precision.
            if(settings.containsKey(strings[75]))
                sampleRatio = Float.parseFloat( settings.getProperty( strings[59] ) );
            if(settings.containsKey(strings[147]))
                minDelta = Double.parseDouble( settings.getProperty( strings[134] ) );
            if(settings.containsKey(strings[109]))
                sphereDelta = Double.parseDouble( settings.getProperty( strings[88] ) );
            if(settings.containsKey(strings[126]))
                deltaAxis = Double.parseDouble( settings.getProperty( strings[115] ) );
            if(settings.containsKey(strings[121]))
                previewSize = Integer.parseInt( settings.getProperty( strings[14] ) );
            // Short.parseShort throws for anything outside -32768..32767, which ends the load
            // through the catch block.
            if(settings.containsKey(strings[105]))
                gridStep = Short.parseShort( settings.getProperty( strings[72] ) );
            if(settings.containsKey(strings[27]))
                maxPoints = Integer.parseInt( settings.getProperty( strings[96] ) );
            if(settings.containsKey(strings[113]))
                cylDelta = Double.parseDouble( settings.getProperty( strings[29] ) );
            if(settings.containsKey(strings[5]))
                depthLevels = Integer.parseInt( settings.getProperty( strings[142] ) );
            if(settings.containsKey(strings[81]))
                maxNodes = Integer.parseInt( settings.getProperty( strings[140] ) );
            if(settings.containsKey(strings[55]))
                minNodes = Integer.parseInt( settings.getProperty( strings[150] ) );
            if(settings.containsKey(strings[49]))
                ratioStep = Double.parseDouble( settings.getProperty( strings[118] ) );
            if(settings.containsKey(strings[66]))
                sphereFitDelta = Double.parseDouble( settings.getProperty( strings[73] ) );
            if(settings.containsKey(strings[20]))
                cacheSize = Integer.parseInt( settings.getProperty( strings[22] ) );
            if(settings.containsKey(strings[15]))
                coarseDelta = Double.parseDouble( settings.getProperty( strings[4] ) );
            if(settings.containsKey(strings[52]))
                threadCount = Integer.parseInt( settings.getProperty( strings[103] ) );
            if(settings.containsKey(strings[19]))
                ratioMax = Double.parseDouble( settings.getProperty( strings[25] ) );
            if(settings.containsKey(strings[100]))
                ratioMin = Double.parseDouble( settings.getProperty( strings[154] ) );
            // The file holds degrees. For example, 30 gives π × 30 / 180 ≈ 0.5236 rad, and the
            // cosine is refreshed by updateDerivedValues below.
            if(settings.containsKey(strings[33]))
                thirtyDegreesRad = Math.PI * Double.parseDouble( settings.getProperty( strings[43] ) ) / 180.0;
            if(settings.containsKey(strings[112]))
                epsilonTiny = Double.parseDouble( settings.getProperty( strings[143] ) );
            if(settings.containsKey(strings[30]))
                smallThreshold = Double.parseDouble( settings.getProperty( strings[11] ) );
            if(settings.containsKey(strings[23]))
                subDegreeRad = Math.PI * Double.parseDouble( settings.getProperty( strings[63] ) ) / 180.0;
            if(settings.containsKey(strings[71]))
                minDistance = Double.parseDouble( settings.getProperty( strings[160] ) );
            if(settings.containsKey(strings[65]))
                tinyEpsilon = Double.parseDouble( settings.getProperty( strings[144] ) );
            if(settings.containsKey(strings[16]))
                smallDelta = Double.parseDouble( settings.getProperty( strings[122] ) );
            if(settings.containsKey(strings[86]))
                minSamples = Integer.parseInt( settings.getProperty( strings[17] ) );
            if(settings.containsKey(strings[131]))
                maxSamples = Integer.parseInt( settings.getProperty( strings[34] ) );
            if(settings.containsKey(strings[93]))
                rangeFactor = Double.parseDouble( settings.getProperty( strings[111] ) );
            if(settings.containsKey(strings[62]))
                blendFactor = Double.parseDouble( settings.getProperty( strings[60] ) );
            if(settings.containsKey(strings[45]))
                fiveDegreesRad = Math.PI * Double.parseDouble( settings.getProperty( strings[28] ) ) / 180.0;
            if(settings.containsKey(strings[145]))
                sampleDelta = Double.parseDouble( settings.getProperty( strings[137] ) );
            if(settings.containsKey(strings[116]))
                mergeRatio = Double.parseDouble( settings.getProperty( strings[35] ) );
            if(settings.containsKey(strings[74]))
                scaleFactor = Double.parseDouble( settings.getProperty( strings[148] ) );
            if(settings.containsKey(strings[92]))
                maxScale = Double.parseDouble( settings.getProperty( strings[38] ) );
            if(settings.containsKey(strings[124]))
                minScale = Double.parseDouble( settings.getProperty( strings[138] ) );

            // Recomputes the squares and cosines from the values just loaded. If any parse threw
            // earlier, this step is skipped: the fields set before the failure keep their new
            // values while the derived ones keep their old values.
            this.updateDerivedValues();

        } catch (Exception ex) {
            String msg = Messages.getString(strings[40], new Object[0]) +
                    path + strings[125] + code + strings[64] +
                    lastError +
                    "";
            String ttl = Messages.getString(strings[67], new Object[0]);
            JFrame mf = null;
            // With no main frame available, the dialog is shown with a null parent.
            if ( App2.getInstance() != null )
                mf = App2.getInstance().getFrame();
            JOptionPane.showMessageDialog(mf,
                    msg,
                    ttl,
                    JOptionPane.ERROR_MESSAGE);
            if(Log2.logger != null) Log2.logger.error(strings[21] + path + strings[53]
                    + code + strings[155] + lastError + "");
            if(Log2.logger != null) Log2.logger.error(Log2.getStackTrace(ex));
        }
        // Runs whether or not loading failed. Every entry gathered from the files is listed in the
        // log, but only when a logger exists.
        if(Log2.logger == null) return;
        Log2.logger.info(strings[10]);
        Log2.logger.info(strings[79]);
        for ( Object flag : settings.keys() )
        {
            Log2.logger.info( String.format(strings[98],
                           flag, settings.get(flag)) );
        }
    }

    /**
     * Saves current settings to the settings file.
     */
    public void saveSettings( App2 env )
    {
        // The same path loadSettings reads last, so the values saved here win on the next load.
        Path path = CacheLocator.getInstance().getSettingsDir().resolve(defaultName);
        // Both writers are closed by try-with-resources, even when a write throws.
        try (FileWriter fstream = new FileWriter(path.toFile());
                PrintWriter out = new PrintWriter(fstream) )
        {
            // This text goes between the key and the value on every line written below.
            String settingsVersion = strings[90];
            // Each line has the form key + version + " " + value. The keys are the ones
            // loadSettings passes to getProperty.
            out.println(strings[51] + settingsVersion + " " + minStep );
            out.println(strings[69] + settingsVersion + " " + alpha );
            out.println(strings[57] + settingsVersion + " " + shrinkFactor );
            out.println(strings[56] + settingsVersion + " " + populationSize );
            out.println(strings[91] + settingsVersion + " " + epsilon );
            out.println(strings[3] + settingsVersion + " " + initialScale );
            out.println(strings[7] + settingsVersion + " " + maxRatio );
            out.println(strings[68] + settingsVersion + " " + cylRadiusMin );
            out.println(strings[24] + settingsVersion + " " + sphereRadiusMax );
            out.println(strings[36] + settingsVersion + " " + sphereRadiusMin );
            // The flags are written as 1 or 0, which loadSettings turns back into booleans by
            // testing for nonzero.
            out.println(strings[12] + settingsVersion + " " + (sphereEnabled ? 1 : 0) );
            out.println(strings[141] + settingsVersion + " " + (cylEnabled ? 1 : 0) );
            out.println(strings[133] + settingsVersion + " " + searchIterations );
            out.println(strings[135] + settingsVersion + " " + acceptFitDist );
            out.println(strings[87] + settingsVersion + " " + volumeSize );
            out.println(strings[104] + settingsVersion + " " + precisionSteps );
            out.println(strings[13] + settingsVersion + " " + ratioTolerance );
            out.println(strings[78] + settingsVersion + " " + halfThickDefault );
            out.println(strings[136] + settingsVersion + " " + deltaRadius );
            out.println(strings[95] + settingsVersion + " " + axisTolerance );
            out.println(strings[41] + settingsVersion + " " + maxSteps );
            out.println(strings[37] + settingsVersion + " " + tolerance );
            out.println(strings[42] + settingsVersion + " " + timeoutMs );
            out.println(strings[58] + settingsVersion + " " + maxIterations );
            out.println(strings[107] + settingsVersion + " " + searchRatio );
            out.println(strings[114] + settingsVersion + " " + logLevel );
            out.println(strings[59] + settingsVersion + " " + sampleRatio );
            out.println(strings[134] + settingsVersion + " " + minDelta );
            out.println(strings[88] + settingsVersion + " " + sphereDelta );
            out.println(strings[115] + settingsVersion + " " + deltaAxis );
            out.println(strings[14] + settingsVersion + " " + previewSize );
            out.println(strings[72] + settingsVersion + " " + gridStep );
            out.println(strings[96] + settingsVersion + " " + maxPoints );
            out.println(strings[29] + settingsVersion + " " + cylDelta );
            out.println(strings[142] + settingsVersion + " " + depthLevels );
            out.println(strings[140] + settingsVersion + " " + maxNodes );
            out.println(strings[150] + settingsVersion + " " + minNodes );
            out.println(strings[118] + settingsVersion + " " + ratioStep );
            out.println(strings[73] + settingsVersion + " " + sphereFitDelta );
            out.println(strings[22] + settingsVersion + " " + cacheSize );
            out.println(strings[4] + settingsVersion + " " + coarseDelta );
            out.println(strings[103] + settingsVersion + " " + threadCount );
            out.println(strings[25] + settingsVersion + " " + ratioMax );
            out.println(strings[154] + settingsVersion + " " + ratioMin );
            // Converted back to degrees so the file keeps the unit that loadSettings expects:
            // 0.5236 rad is written as 30.
            out.println(strings[43] + settingsVersion + " " + (180.0 * thirtyDegreesRad / Math.PI) );
            out.println(strings[143] + settingsVersion + " " + epsilonTiny );
            out.println(strings[11] + settingsVersion + " " + smallThreshold );
            out.println(strings[63] + settingsVersion + " " + (180.0 * subDegreeRad / Math.PI) );
            out.println(strings[160] + settingsVersion + " " + minDistance );
            out.println(strings[144] + settingsVersion + " " + tinyEpsilon );
            out.println(strings[122] + settingsVersion + " " + smallDelta );
            out.println(strings[17] + settingsVersion + " " + minSamples );
            out.println(strings[34] + settingsVersion + " " + maxSamples );
            out.println(strings[111] + settingsVersion + " " + rangeFactor );
            out.println(strings[60] + settingsVersion + " " + blendFactor );
            out.println(strings[28] + settingsVersion + " " + (180.0 * fiveDegreesRad / Math.PI) );
            out.println(strings[137] + settingsVersion + " " + sampleDelta );
            out.println(strings[35] + settingsVersion + " " + mergeRatio );
            out.println(strings[148] + settingsVersion + " " + scaleFactor );
            out.println(strings[38] + settingsVersion + " " + maxScale );
            out.println(strings[138] + settingsVersion + " " + minScale );
            out.close();
        } catch (IOException ex) {
            Log2.logger.error(strings[76] + Log2.getStackTrace(ex));
        }
    }

    /**
     * Recomputes the values derived from other fields: squared tolerances and
     * cosines of the configured angles.
     */
    public static void updateDerivedValues() {
        // Derives each value from the current field, so calling it again without a change has no
        // effect. setValue calls it after every accepted change.
        toleranceSquared = tolerance * tolerance;
        smallDeltaSquared = smallDelta * smallDelta;
        cosFiveDegrees = Math.cos(fiveDegreesRad);
        cosThirtyDegrees = Math.cos(thirtyDegreesRad);
        cosSubDegree = Math.cos(subDegreeRad);
        cosTenDegrees = Math.cos(tenDegreesRad);
    }

    /**
     * Gets the UI state of an item. Radius limits follow their enable flags,
     * the name comment item is read-only.
     * @param key item key
     * @return status, or null for items not handled here
     */
    @Override
    public ItemState getStatus(ImportStep key, Object value) {
        // Keys that are not ParamKeys are looked up as CommentKeys. A key that is neither gets
        // null, meaning this builder does not handle it.
        ParamKey pKey = key.getKey(ParamKey.class);
        if (pKey == null) {
            CommentKey cKey = key.getKey(CommentKey.class);
            if(cKey == null) return null;
            // Among comment keys only NAME is given a state (read-only). Every other one gets
            // null.
            switch (cKey) {
                case NAME: return ItemState.READ_ONLY;
            }
            return null;
        } else
        switch (pKey) {
            // The cylinder radius limits can be edited only while cylEnabled is set. setValue
            // notifies observers of both limits when that flag changes, so the UI can ask again.
            case CYL_RADIUS_ALLOWED_MAX, CYL_RADIUS_ALLOWED_MIN -> {
                if (cylEnabled) return ItemState.ENABLED;
                else return ItemState.DISABLED;
            }
            case SPHERE_RADIUS_ALLOWED_MAX, SPHERE_RADIUS_ALLOWED_MIN -> {
                if (sphereEnabled) return ItemState.ENABLED;
                else return ItemState.DISABLED;
            }
        }
        // Every other ParamKey can always be edited.
        return ItemState.ENABLED;
    }

    @Override
    public Stream<ImportStep> getParameters() {
        // Offers every ParamKey constant to the UI, in declaration order.
        return Stream.of(ParamKey.values());
    }

    /**
     * Gets item value from source keyword. Used by ItemBuilder for UI initialization.
     * @param key item key
     * @return current value
     */
    @Override
    public Object getValue(ImportStep key) {
        // Keys that are not ParamKeys yield null without logging, unlike setValue.
        ParamKey enKey = key.getKey(ParamKey.class);
        if (enKey == null) {
            return null;
        }
        // A key with no unit is treated as a plain scalar, so the Quantity values below always get
        // type information.
        Unit u = key.getDefinition().getUnit();
        if (u == null)
            u = Unit.SCALAR_GENERIC;
        TypeInfo ui = u.getTypeInfo();
        // Lengths are returned as Quantity objects carrying the unit's type information, while
        // ratios, precisions and flags are returned as plain values.
        switch (enKey) {
            case RATIO_TOLERANCE_DELTA_RADIUS -> {
                return shrinkFactor;
            }
            case SEARCH_VOL_SIZE -> {
                return initialScale;
            }
            case ACCEPT_FIT_DIST -> {
                // The ACCEPT_FIT_DIST item shows the tolerance field, and setValue writes the same
                // field for this key.
                return new Quantity<>(ui, tolerance);
            }
            case CYL_RADIUS_ALLOWED_MAX -> {
                return new Quantity<>(ui, maxRatio);
            }
            case CYL_RADIUS_ALLOWED_MIN -> {
                return new Quantity<>(ui, AppContext.cylRadiusMin);
            }
            case CYL_ENABLE_RADIUS_CONSTRAINT -> {
                return cylEnabled;
            }
            case SPHERE_RADIUS_ALLOWED_MAX -> {
                return new Quantity<>(ui, sphereRadiusMax);
            }
            case SPHERE_RADIUS_ALLOWED_MIN -> {
                return new Quantity<>(ui, AppContext.sphereRadiusMin);
            }
            case SPHERE_ENABLE_RADIUS_CONSTRAINT -> {
                return sphereEnabled;
            }
            case RATIO_TOLERANCE_AXIS -> {
                return axisTolerance;
            }
            case SEARCH_HALF_THICK_DEFAULT -> {
                return new Quantity<>(ui, sphereDelta);
            }
            case PRECISION_LOW_QUALITY -> {
                return ratioStep;
            }
            case PRECISION_HIGH_QUALITY -> {
                return sphereFitDelta;
            }
            case PLANE_WITH_TEXTURE_HQ -> {
                return textureEnabled;
            }
        }
        // unknown Item
        Logger l = Log2.logger;
        // Reached when a ParamKey has no case above. The error is logged and null is returned.
        l.error(strings[82] + getClass().getSimpleName() + strings[149] + key + "");
        return null;
    }

    /**
     * Sets item value from source keyword. Used by ItemBuilder for UI changes.
     * Values outside their allowed range are ignored.
     * @param key item key
     * @param value new value
     * @return false for unknown items, true otherwise
     */
    @Override
    public boolean setValue(ImportStep key, Object value, boolean threadSafe) {
        // A key that is not a ParamKey is logged and rejected with false.
        ParamKey enKey = key.getKey(ParamKey.class);
        if (enKey == null) {
            Log2.logger.error(key + strings[127]);
            return false;
        }
        Unit u = key.getDefinition().getUnit();
        // Stays 0.0 when the key has no unit. In that case every numeric case below fails its > 0
        // check and leaves the field unchanged, though the method still returns true.
        Double dbl = 0.0;
        if ( u != null ) {
            // Quantity.toNumber converts the UI value into a number of the unit's type before the
            // range checks below.
            dbl = Quantity.toNumber(value, u.getTypeInfo()).doubleValue();
        }
        if ( dbl == null ) {
            Logger l = Log2.logger;
            l.error(strings[128] + getClass().getSimpleName() +
                      strings[47] + key + "");
            return false;
        }
        switch (enKey) {
            case RATIO_TOLERANCE_DELTA_RADIUS -> {
                // Only values strictly between 0 and 1 are accepted. For example, 0.5 is stored,
                // while 1.0 or 0 is ignored without any message.
                if ( dbl > 0.0 && dbl < 1.0 ) {
                    shrinkFactor = dbl;
                    updateDerivedValues();
                }
            }
            case SEARCH_VOL_SIZE -> {
                if ( dbl > 0.0 ) {
                    initialScale = dbl;
                    updateDerivedValues();
                }
            }
            case ACCEPT_FIT_DIST -> {
                if ( dbl > 0.0 ) {
                    tolerance = dbl;
                    updateDerivedValues();
                }
            }
            case CYL_RADIUS_ALLOWED_MAX -> {
                // The maximum must stay above the current minimum. With cylRadiusMin at 0.02, a
                // new maximum of 0.01 is ignored.
                if ( dbl > 0.0 && dbl > cylRadiusMin ) {
                    maxRatio = dbl;
                    updateDerivedValues();
                }
            }
            case CYL_RADIUS_ALLOWED_MIN -> {
                // The minimum must stay below the current maximum, so the two limits cannot cross,
                // whichever one is set first.
                if ( dbl > 0.0 && dbl < maxRatio ) {
                    cylRadiusMin = dbl;
                    updateDerivedValues();
                }
            }
            case CYL_ENABLE_RADIUS_CONSTRAINT -> {
                // The value is cast to Boolean rather than converted, so this item must be given a
                // Boolean.
                cylEnabled = (Boolean)value;
                updateDerivedValues();
                // Both limits are re-announced with their current values so that observers can ask
                // getStatus again, because their enabled state follows the flag just changed.
                notifyChange(ParamKey.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(maxRatio));
                notifyChange(ParamKey.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(cylRadiusMin));
            }
            case SPHERE_RADIUS_ALLOWED_MAX -> {
                if ( dbl > 0.0 && dbl > sphereRadiusMin ) {
                    sphereRadiusMax = dbl;
                    updateDerivedValues();
                }
            }
            case SPHERE_RADIUS_ALLOWED_MIN -> {
                if ( dbl > 0.0 && dbl < sphereRadiusMax ) {
                    sphereRadiusMin = dbl;
                    updateDerivedValues();
                }
            }
            case SPHERE_ENABLE_RADIUS_CONSTRAINT -> {
                sphereEnabled = (Boolean)value;
                updateDerivedValues();
                // Same as for the cylinder limits: observers of both sphere radius limits are told
                // so they can pick up the new enabled state.
                notifyChange(ParamKey.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(sphereRadiusMax));
                notifyChange(ParamKey.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(sphereRadiusMin));
            }
            case RATIO_TOLERANCE_AXIS -> {
                if ( dbl > 0.0 ) {
                    axisTolerance = dbl;
                    updateDerivedValues();
                }
            }
            case SEARCH_HALF_THICK_DEFAULT -> {
                if ( dbl > 0.0 ) {
                    sphereDelta = dbl;
                    updateDerivedValues();
                }
            }
            case PRECISION_LOW_QUALITY -> {
                if ( dbl > 0.0 ) {
                    ratioStep = dbl;
                    updateDerivedValues();
                }
            }
            case PRECISION_HIGH_QUALITY -> {
                if ( dbl > 0.0 ) {
                    sphereFitDelta = dbl;
                    updateDerivedValues();
                }
            }
            // This flag is not saved, so the change lasts only for the current run.
            case PLANE_WITH_TEXTURE_HQ -> {
                textureEnabled = (Boolean)value;
                updateDerivedValues();
            }
            // unknown Item
            default -> {
                Logger l = Log2.logger;
                l.error(strings[158] + getClass().getSimpleName() +
                          strings[149] + key + "");
                return false;
            }
        }
        // Also reached when a value failed its range check and was not stored, so true means only
        // that the key was recognized.
        return true;
    }

    public static void registerHandlers() {
        // The registered versions run from 100001 to 100004, each mapped to one handler class. A
        // version missing from this map makes createHandler return null.
        handlerRegistry.put(100001, FirstHandler.class);
        handlerRegistry.put(100002, SecondHandler.class);
        handlerRegistry.put(100003, FifthHandler.class);
        handlerRegistry.put(100004, FourthHandler.class);
    }

    public static ConfigFlags createHandler(String headerLine) {
        // Each header line is checked separately for the version entry.
        String[] lines = headerLine.split("\n");
        int version = parseVersion(lines);
        // 0 means that no line named a version or that its number did not parse. Either way no
        // handler is made.
        if (version == 0) {
            return null;
        }
        return instantiateHandler(version, lines);
    }

    private static int parseVersion(String[] headerLines) {
        if (headerLines == null) {
            return 0;
        }
        int version = 0;
        for (String line : headerLines) {
            // The first part of each line, trimmed and upper-cased, is compared with table entry
            // 159, and the second part is read as the version.
            String[] parts = line.split(strings[32]);
            if (parts[0].trim().toUpperCase().equals(strings[159])) {
                try {
                    version = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ex) {
                    Log2.logger.error(strings[156]);
                    Log2.logger.error(Log2.getStackTrace(ex));
                }
                // Only the first line that names a version is used, even when its number fails to
                // parse and the version stays 0.
                break;
            }
        }
        return version;
    }

    private static ConfigFlags instantiateHandler(int version, String[] lines) {
        // Versions that are not registered get null.
        Class<? extends ConfigFlags> handlerClass = handlerRegistry.get(version);
        if (handlerClass == null) {
            return null;
        }

        ConfigFlags handler = null;
        try {
            // The handler class needs a no-argument constructor that can be reached. Otherwise the
            // failure is logged at debug level and null is returned.
            handler = handlerClass.getDeclaredConstructor().newInstance();
            // The handler receives every header line, including the version line. If parse throws
            // IllegalArgumentException, the handler that was already built is still returned.
            handler.parse(lines);
        } catch (NoSuchMethodException | SecurityException |
                 InstantiationException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException ex) {
            Log2.logger.debug(Log2.getStackTrace(ex));
        }
        return handler;
    }

    /* Observer model */

    @Override
    public void addObserver(ImportStep key, Observer observer) {
        // Observers are kept per key, so an observer added for one key is not told about changes
        // to other keys.
        observers.addObserver(key, observer);
    }

    @Override
    public void removeObserver(ImportStep key, Observer observer) {
        observers.removeObserver(key, observer);
    }

    @Override
    public void notifyChange(ImportStep key, Object value) {
        // setValue calls this to pass dependent changes on to the observers of the given key.
        observers.fireChange(key, value);
    }

    /* end of observer model */

    public static void setSearchPaths(AppState2[] searchPaths) {
        // The array is stored as given, so later changes to it by the caller are seen through
        // getSearchPaths.
        AppContext.searchPaths = searchPaths;
    }

    public static AppState2[] getSearchPaths() {
        return searchPaths;
    }

    /**
     * Static initializers run in textual order, so this field is set before the table initializer
     * below runs.
     */
    private static AppState2[] searchPaths = null;

    // decoded string table
    private static final String[] strings;
    static {
        // The table has 161 entries, filled in order as count goes up.
        String[] decoded = new String[161];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Holds the length of the next piece as a char. Every later length is read from the
        // character that comes just before its piece.
        char partLength = ',';
        int pos = -1;
        setSearchPaths(null);
        // The first chunk uses key 44. The second chunk switches to its own key further down.
        int key = 44;
        boolean lastChunk = false;
        while (true) {
            pos++;
            // pos is moved past the length character, so the piece taken is the partLength
            // characters that follow it.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position, and each character
                // is XORed with key ^ mask.
                switch (charIndex % 7) {
                    case 0 -> mask = 125;
                    case 1 -> mask = 22;
                    case 2 -> mask = 106;
                    case 3 -> mask = 73;
                    case 4 -> mask = 102;
                    case 5 -> mask = 38;
                    default -> mask = 75;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Interned, so equal entries share one String object.
            decoded[count++] = new String(chars).intern();
            // pos is moved to the end of the piece. If data remains, the character there gives the
            // length of the next piece.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The loop stops once the second chunk is used up, so exactly two chunks are read.
            if (lastChunk) {
                break;
            }
            // second chunk uses its own key and initial part length
            data = "";
            dataLength = "".length();
            partLength = '\n';
            pos = -1;
            key = 19;
            lastChunk = true;
        }
        strings = decoded;
        // Set only after the whole table is built, because it reads entry 44.
        defaultName = strings[44];
    }
}
