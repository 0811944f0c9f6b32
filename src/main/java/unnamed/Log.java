package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * The program's log: one log4j2 logger, written to the console and, once
 * {@link #setup(Path, String, Level)} has run, to a log file in the log folder.
 * Also turns exceptions into text for log lines.
 * Log2 and AppLog are other names of this class.
 */
public class Log {

    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";

    /** The application logger (all names below are the same logger). */
    public static final Logger logger = LogManager.getLogger(Log.class);
    public static final Logger LOGGER = logger;
    /** Logger for verbose output. */
    public static final Logger verbose = logger;
    /** Logger shared by the data classes. */
    public static final Logger shared = logger;

    /** Level of the stack trace lines written by ResourceLocator. */
    public static final Level traceLevel = Level.TRACE;
    /** Time the program started (milliseconds since the epoch). */
    public static final long startTime = System.currentTimeMillis();

    /** Folder of the log files, or null before setup. */
    public static Path directory;
    /** The log file written at present, or null if there is none. */
    public static Path logPath;

    private static String appName = "log";
    private static Level level = Level.INFO;
    private static Path file;

    protected Log() {
    }

    /**
     * Logs to a new file in {@code dir} (created if needed), named after the
     * application and the start time, at the given level.
     *
     * @return the log file, or null if it could not be set up
     */
    public static synchronized Path setup(Path dir, String name, Level logLevel) {
        directory = dir;
        if (name != null && !name.isEmpty()) {
            appName = name;
        }
        if (logLevel != null) {
            level = logLevel;
        }
        file = null;
        return createLogPath();
    }

    /** Logs to the console only, at debug level (for the small tool starts). */
    public static synchronized void setup(String name) {
        if (name != null && !name.isEmpty()) {
            appName = name;
        }
        level = Level.DEBUG;
        file = null;
        configure(null, level);
    }

    /**
     * The file the log is written to; when none is open yet but a log folder
     * is set, opens a new one there.
     *
     * @return the log file, or null if there is none
     */
    public static synchronized Path createLogPath() {
        if (file == null && directory != null) {
            String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(startTime));
            openFile(directory.resolve(appName + "-" + stamp + ".log"), level);
        }
        return file;
    }

    /**
     * Writes the log from now on to {@code path} (appending), at the given level.
     *
     * @return the file now written, or the previous one if {@code path} could not be opened
     */
    public static synchronized Path openFile(Path path, Level logLevel) {
        try {
            Path parent = path.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            logger.error(stackTrace(e));
            return file;
        }
        if (logLevel != null) {
            level = logLevel;
        }
        configure(path, level);
        file = path;
        return file;
    }

    private static void configure(Path path, Level logLevel) {
        ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        builder.setConfigurationName(appName);
        AppenderComponentBuilder console = builder.newAppender("console", "Console")
                .addAttribute("target", ConsoleAppender.Target.SYSTEM_ERR)
                .add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
        if (path != null) {
            console.add(builder.newFilter("ThresholdFilter", Filter.Result.ACCEPT, Filter.Result.DENY)
                    .addAttribute("level", Level.WARN));
        }
        builder.add(console);
        RootLoggerComponentBuilder root = builder.newRootLogger(logLevel).add(builder.newAppenderRef("console"));
        if (path != null) {
            builder.add(builder.newAppender("file", "File")
                    .addAttribute("fileName", path.toString())
                    .addAttribute("append", true)
                    .add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN)));
            root.add(builder.newAppenderRef("file"));
        }
        builder.add(root);
        Configurator.reconfigure(builder.build());
    }

    /** Logs a message followed by a path (e.g. the log file of a finished step). */
    public static void record(String message, Path path) {
        logger.info(message + path);
    }

    /**
     * The newest {@code count} files in {@code dir}, newest first; empty if the
     * folder is missing.
     */
    public static File[] listFiles(Path dir, int count) {
        if (dir == null) {
            return new File[0];
        }
        File[] files = dir.toFile().listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return Arrays.copyOf(files, Math.min(count, files.length));
    }

    // --- messages ----------------------------------------------------------

    public static void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    /** Same as {@link #info(String, Object...)}. */
    public static void notice(String message, Object... args) {
        logger.info(message, args);
    }

    public static void trace(String message, Object... args) {
        logger.trace(message, args);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        logger.error(message, args);
    }

    /** Logs an error message (with {} placeholders) and the stack trace of {@code t}. */
    public static void report(Throwable t, String message, Object... args) {
        logger.error(message, args);
        logger.error(stackTrace(t));
    }

    /** Logs an error message and the stack trace of {@code t}. */
    public static void logException(Throwable t, String message) {
        logger.error(message);
        logger.error(stackTrace(t));
    }

    // --- text --------------------------------------------------------------

    /** The stack trace of {@code t} as text (with its causes). */
    public static String stackTrace(Throwable t) {
        if (t == null) {
            return String.valueOf((Object) null);
        }
        StringWriter out = new StringWriter();
        try (PrintWriter writer = new PrintWriter(out)) {
            t.printStackTrace(writer);
        }
        return out.toString();
    }

    public static String stackTraceOf(Throwable t) {
        return stackTrace(t);
    }

    public static String getStackTrace(Throwable t) {
        return stackTrace(t);
    }

    public static String describe(Throwable t) {
        return stackTrace(t);
    }

    public static String format(Throwable t) {
        return stackTrace(t);
    }

    public static String formatException(Throwable t) {
        return stackTrace(t);
    }

    public static String toText(Throwable t) {
        return stackTrace(t);
    }
}
