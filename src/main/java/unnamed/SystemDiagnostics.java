/*
 * Writes a sectioned diagnostic report through Log.LOGGER covering build and clock details, JVM
 * memory in megabytes, system properties and one environment variable, the library file and its
 * state, and the settings values. A static initializer fills a 100-entry string table once at
 * class load, and the labels, property keys, date pattern and command arguments below are all read
 * from it by index. writeReport is the entry point: it may switch to a log file chosen from a
 * matching bookmark, then calls logReport, which runs the sections in a fixed order with the
 * shared separator line between them. Several methods read Flags3.get() and return early only when
 * it yields null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/**
 * Logs a diagnostic report about the program build, memory, system
 * properties, the library file and the settings.
 */
public final class SystemDiagnostics {

    /**
     * Assigned from the string table at the end of the static initializer, so it is set only after
     * every chunk has been unpacked.
     */
    public static final String TITLE;

    private static final String SEPARATOR;

    /**
     * Holds up to 100 entries, filled in chunk order, so each index used in this class is the
     * position of its chunk across both blocks, first block first.
     */
    private static final String[] STRINGS;

    static {
        // The string table is stored as two packed, XOR-masked blocks of
        // length-prefixed chunks.
        String[] table = new String[100];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\f';
        // Starts at -1 because each pass increments position before reading, so the first chunk
        // begins at offset 0.
        int position = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Takes the current chunk of chunkLength chars; the char just after each chunk holds
            // the next chunk's length.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position inside the chunk, and each is
                // combined with the block key, so the same character decodes differently depending
                // on its offset and block.
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets entries be shared with equal string literals elsewhere in the
            // program.
            table[count++] = new String(chars).intern();
            // Moves past the chunk; if data remains, the char at the new position is the next
            // length, and the increment at the top of the loop then steps over that length char.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block runs out, the loop restarts on the second block with its own
            // first chunk length and key; lastBlock makes the second exhaustion end the loop.
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            position = -1;
            key = 65;
            lastBlock = true;
        }
        STRINGS = table;
        SEPARATOR = STRINGS[55];
        TITLE = STRINGS[9];
    }

    private SystemDiagnostics() {}

    /**
     * Sets up the log file in the folder of the matching library entry,
     * if there is one, and logs the diagnostic report.
     *
     * @return the log file path, or the default path if no entry matched
     */
    public static Path writeReport(BookmarkLibrary library,
                                   AppEnvironment env,
                                   LicenseSettings settings,
                                   Level logLevel) {
        // Stays at the default path unless a bookmark matches and opening its file succeeds.
        Path logPath = AppPaths.defaultPath;
        try {
            Bookmark selected = library.findBookmark(env.getId(), settings);
            if (selected != null) {
                // The file is opened before logReport runs, so the log file is set up in the
                // bookmark's folder before any report line is written.
                logPath = Log.openFile(selected.getDirectory().resolve(STRINGS[59]), logLevel);
            }
            logReport(library, env, settings);
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTraceOf(e));
        }
        return logPath;
    }

    /**
     * Logs the full diagnostic report.
     */
    public static void logReport(BookmarkLibrary library, AppEnvironment env,
                                  LicenseSettings settings) {
        logSystemInfo(env);
        logFileInfo(library, env, settings);

        // Settings section
        Log.LOGGER.info(SEPARATOR);
        logSettings(settings);

        Log.LOGGER.info(SEPARATOR);
        Log.LOGGER.info(STRINGS[98]);
    }

    /**
     * Logs build details, memory figures and system properties.
     */
    public static void logSystemInfo(AppEnvironment env) {
        String version = BuildInfo.getVersionInfo();
        int[] flags = Flags3.get();
        String buildDate = BuildInfo.getBuildDate();
        String blank = BuildInfo.getBlank();
        // The timestamp uses the current time formatted with the table's date pattern.
        String fingerprint = new SimpleDateFormat(STRINGS[45])
            .format(new Date()).replace("", "").replace("", "");

        Log.LOGGER.info(STRINGS[7]);
        Log.LOGGER.info(STRINGS[57] + fingerprint);
        Log.LOGGER.info(STRINGS[38] + version
                + STRINGS[58] + buildDate);
        Log.LOGGER.info(STRINGS[80] + blank);
        Log.LOGGER.info(SEPARATOR);
        Log.LOGGER.info(STRINGS[77]);

        long currentTime = TimeUtil.currentTime();
        Log.LOGGER.info(STRINGS[89] + TimeUtil.format(currentTime) + STRINGS[26]);
        long upTime = TimeUtil.upTime();
        Log.LOGGER.info(STRINGS[66] + TimeUtil.format(upTime) + STRINGS[50]);

        // free/max/total memory
        long freeMB = Runtime.getRuntime().freeMemory() / (1024 * 1024);
        long maxMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        // Chooses a substitute label when the computed maximum equals Long.MAX_VALUE.
        String maxText = maxMB == Long.MAX_VALUE ? STRINGS[85] : String.valueOf(maxMB);
        long totalMB = Runtime.getRuntime().totalMemory() / (1024 * 1024);

        String memIsGereken = STRINGS[75] + STRINGS[46] + freeMB + STRINGS[32]
            + maxText + STRINGS[53] + totalMB;
        Log.LOGGER.info(memIsGereken);

        Log.LOGGER.info(SEPARATOR);
        Log.LOGGER.info(STRINGS[1]);
        Log.LOGGER.info(STRINGS[35] + System.getProperty(STRINGS[2]));
        Log.LOGGER.info(STRINGS[8] + System.getProperty(STRINGS[16]));
        Log.LOGGER.info(STRINGS[65] + System.getProperty(STRINGS[60]));
        Log.LOGGER.info(STRINGS[63] + System.getProperty(STRINGS[72]));
        Log.LOGGER.info(STRINGS[33] + System.getProperty(STRINGS[4]));
        Log.LOGGER.info(STRINGS[41] + System.getProperty(STRINGS[24]));
        Log.LOGGER.info(STRINGS[14] + System.getProperty(STRINGS[87]));
        Log.LOGGER.info(STRINGS[18] + System.getProperty(STRINGS[12]));
        Log.LOGGER.info(STRINGS[71] + System.getProperty(STRINGS[34]));
        Log.LOGGER.info(STRINGS[64] + System.getProperty(STRINGS[67]));
        Log.LOGGER.info(STRINGS[30] + System.getenv(STRINGS[6]));

        // The labeled block lets the null-environment case leave before the id line when
        // Flags3.get() returns null.
        environment: {
            if (env == null) {
                Log.LOGGER.info(STRINGS[23]);
                if (flags == null) {
                    break environment;
                }
                FlagStore.set(new int[1]);
            }
            Log.LOGGER.info(STRINGS[3] + env.getId());
        }

        Log.LOGGER.info(SEPARATOR);
        Log.LOGGER.info(STRINGS[95]);
        Log.LOGGER.info(STRINGS[44] + System.getProperty(STRINGS[21]));
        Log.LOGGER.info(STRINGS[20] + System.getProperty(STRINGS[82]));
        Log.LOGGER.info(STRINGS[13] + System.getProperty(STRINGS[31]));
        Log.LOGGER.info(STRINGS[69] + System.getProperty(STRINGS[78]));
        Log.LOGGER.info(STRINGS[15] + System.getProperty(STRINGS[97]));
        Log.LOGGER.info(STRINGS[17] + System.getProperty(STRINGS[0]));
        Log.LOGGER.info(STRINGS[27] + System.getProperty(STRINGS[83]));
        Log.LOGGER.info(STRINGS[11] + System.getProperty(STRINGS[68]));
        Log.LOGGER.info(STRINGS[51] + System.getProperty(STRINGS[10]));
        Log.LOGGER.info(STRINGS[25] + System.getProperty(STRINGS[96]));

        boolean runSysCmd = false;
        if (runSysCmd) {
            String mfr = readCommandOutput();
            Log.LOGGER.info(SEPARATOR);
            Log.LOGGER.info(STRINGS[94]);
            Log.LOGGER.info(STRINGS[56]);
            Log.LOGGER.info(mfr);
            Log.LOGGER.info(SEPARATOR);
        }
    }

    /**
     * Logs details of the library file used for the given settings.
     */
    private static void logFileInfo(BookmarkLibrary library,
                                     AppEnvironment env,
                                     LicenseSettings settings) {
        int[] flags = Flags3.get();
        // With a missing environment or library, the method returns after the notice only when
        // Flags3.get() returns null.
        if (env == null || library == null) {
            Log.LOGGER.info(SEPARATOR);
            Log.LOGGER.info(STRINGS[43]);
            if (flags == null) return;
        }

        // Restricted environments get an extra three-line notice before the file section.
        if (env.isRestricted()) {
            Log.LOGGER.info(SEPARATOR);
            Log.LOGGER.info(STRINGS[91]);
            Log.LOGGER.info(STRINGS[52]);
            Log.LOGGER.info(STRINGS[92]);
        }

        // The file is resolved from the environment's base location and the name the library
        // derives from the settings.
        File libraryFile = CommandSource.resolveFile(env.getBaseLocation(),
            library.fileNameFor(settings));
        Log.LOGGER.info(SEPARATOR);
        Log.LOGGER.info(STRINGS[19]);
        Log.LOGGER.info(STRINGS[62] + libraryFile.getAbsolutePath());
        // The dirty state only picks which prefix label precedes the library URL and title.
        String dbModif = library.isDirty() ? STRINGS[48] : STRINGS[70];
        Log.LOGGER.info( dbModif +library.getUrl()+ STRINGS[47]+library.getTitle()+"");
    }

    /**
     * Logs the settings values.
     */
    private static void logSettings(LicenseSettings settings) {
        int[] flags = Flags3.get();
        // With settings present, the ten value lines are logged and, if Flags3.get() returns null,
        // the method returns before the closing line; with null settings only the closing line is
        // written.
        if (settings != null) {
            Log.LOGGER.info(STRINGS[76] + String.valueOf(settings.isRegistered()));
            Log.LOGGER.info(STRINGS[99] + settings.getEdition());
            Log.LOGGER.info(STRINGS[49] + String.valueOf(settings.isTrial()));
            Log.LOGGER.info(STRINGS[28] + settings.getSerial());
            Log.LOGGER.info(STRINGS[81] + settings.getInstallPath());
            Log.LOGGER.info(STRINGS[79] + settings.getDataPath());
            Log.LOGGER.info(STRINGS[42] + settings.getHomePage());
            Log.LOGGER.info(STRINGS[93] + settings.getLastPage());
            Log.LOGGER.info(STRINGS[84] + settings.getSupportFolder());
            Log.LOGGER.info(STRINGS[29] + settings.getQueueSize());
            if (flags == null) return;
        }
        Log.LOGGER.info(STRINGS[40]);
    }

    /**
     * Runs an external command that is given a temporary file name, then
     * collects selected lines from that file.
     *
     * @return The collected lines, or null if the command or the file read failed.
     */
    public static String readCommandOutput() {
        int[] flags = Flags3.get();
        String output = "";
        // The same name is passed to the command as its last argument and then opened for reading,
        // so the command is expected to write its output there.
        String tempFile = STRINGS[61];

        try {
            // Run the command, then read back the file it was given
            ProcessBuilder pb = new ProcessBuilder(STRINGS[36], STRINGS[88], STRINGS[74], STRINGS[73], tempFile);
            System.out.println(STRINGS[37]);
            // waitFor blocks until the command exits, so the file is read only after it has
            // finished writing.
            pb.start().waitFor();

            try (BufferedReader reader = new BufferedReader(new FileReader(tempFile))) {
                System.out.println(String.format(STRINGS[90], tempFile));

                String line;
                while ((line = reader.readLine()) != null) {
                    // On a start-marker line, that line and the one after it are appended
                    // unfiltered, then the following lines are collected until the stop marker or
                    // end of file.
                    if (line.trim().startsWith(STRINGS[22])) {
                        output += line + "\n";
                        output += reader.readLine() + "\n";
                        line = reader.readLine();
                        // The line just read is only examined when flags are present
                        boolean readNext = flags == null;
                        while (true) {
                            if (readNext) {
                                line = reader.readLine();
                                if (line == null || line.trim().startsWith(STRINGS[54])) {
                                    break;
                                }
                            }
                            // Lines beginning with either of two prefixes are dropped; every other
                            // line in the section is kept with a newline.
                            if (!line.trim().startsWith(STRINGS[86])
                                    && !line.trim().startsWith(STRINGS[39])) {
                                output += line + "\n";
                            }
                            readNext = true;
                        }
                        System.out.println(STRINGS[5]);
                    }

                }

                // Returns only from inside the reader block, so a read failure falls through to
                // the null return below.
                return output;
            } catch (IOException e) {
                Log.LOGGER.debug(Log.stackTraceOf(e));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption after null is
            // returned.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            Log.LOGGER.debug(Log.stackTraceOf(e));
        }
        return null;
    }

}
