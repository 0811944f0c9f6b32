/*
 * Runs an external stitching tool as a child process and reports its output. A task holds source
 * and output directories, an output layout, a logger and tuning fields with defaults. runStitch
 * validates them and builds a command line from the tool path, both directories and the
 * lower-cased layout name. When isDecoded is false it also adds flag and value pairs for the
 * settings. It then runs the tool in the tool's own directory and passes the captured output and
 * exit code to the logger. resolveToolPath takes the tool path either from AppContext or from
 * toolRoot plus string-table segments. The static stitch helpers turn a Record into a task
 * reporting to an ErrorSink. The static initializer builds the string table and sets decoded and
 * toolRoot.
 */
package app.calibration;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import core.AppSettings;
import unnamed.AppContext;
import unnamed.AssertionSettings;
import unnamed.Config2;
import unnamed.ErrorSink;
import unnamed.ExportMode;
import unnamed.FilterItem;
import unnamed.ImageFormat;
import unnamed.Messages;
import unnamed.PageKey;
import unnamed.ProcessRunner;
import unnamed.Record;

public class StitchTask {

    @NonNull public final Path sourceDir;
    @NonNull public final Path outputDir;
    @NonNull public final OutputLayout layout;
    @NonNull public final FilterItem logger;

    /**
     * Tuning values sent to the tool; validate requires blockSize, sampleSize, minGroup and
     * maxGroup of at least 1, padding of at least 0 and threshold of at least 0.05.
     */
    public boolean crop = true;
    public int blockSize = 16;
    public int sampleSize = 8;
    public int padding = 0;
    public int minGroup = 1;
    public int maxGroup = 2;
    public float threshold = 0.5f;
    public boolean lensCorrection = true;
    /**
     * rows and columns are sent only when they differ from 1, so the tool's own default applies
     * otherwise.
     */
    public int rows = 1;
    public int columns = 1;
    /**
     * Sent as one single argument when non-empty; it is never split on spaces.
     */
    @NonNull public String extraArgs = "";

    /**
     * A null layout becomes FOLDER and a null logger becomes ExportMode.DEFAULT, so both final
     * fields are always non-null.
     */
    public StitchTask(@NonNull final Path sourceDir, @NonNull final Path outputDir, @Nullable final OutputLayout layoutType, @Nullable final FilterItem logger) {
        this.sourceDir = Objects.requireNonNull(sourceDir);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.layout = Objects.requireNonNullElse(layoutType, OutputLayout.FOLDER);
        this.logger = logger == null ? ExportMode.DEFAULT : logger;
    }

    public StitchTask(@NonNull final Path sourceDir, @NonNull final Path outputDir, @Nullable final OutputLayout layoutType) {
        this(sourceDir, outputDir, layoutType, null);
    }

    public StitchTask(@NonNull final Path sourceDir, @NonNull final Path outputDir) {
        this(sourceDir, outputDir, null);
    }

    /**
     * Returns -1 when validation fails; otherwise it returns the tool's exit code. finish is
     * called on the logger only on the run path.
     */
    public int runStitch() {
        if (!validate()) {
            logger.error(stringTable[33]);
            return -1;
        }

        final List<String> command = new ArrayList<String>();
        command.add(resolveToolPath().toString());
        command.add(sourceDir.toString());
        command.add(outputDir.toString());
        // The enum constant name is lower-cased, so STITCHED_UHD_FOLDER is sent as
        // "stitched_uhd_folder".
        command.add(layout.name().toLowerCase());

        if (!isDecoded()) {
            command.add(stringTable[11]);
            command.add(Boolean.toString(crop));
            command.add(stringTable[8]);
            command.add(Integer.toString(blockSize));
            command.add(stringTable[1]);
            command.add(Integer.toString(sampleSize));
            command.add(stringTable[9]);
            command.add(Integer.toString(padding));
            command.add(stringTable[25]);
            command.add(Integer.toString(minGroup));
            command.add(stringTable[14]);
            command.add(Integer.toString(maxGroup));
            command.add(stringTable[18]);
            command.add(Float.toString(threshold));
            command.add(stringTable[32]);
            command.add(Boolean.toString(lensCorrection));
            if (rows != 1) {
                command.add(stringTable[29]);
                command.add(Integer.toString(rows));
            }
            if (columns != 1) {
                command.add(stringTable[26]);
                command.add(Integer.toString(columns));
            }
            if (!extraArgs.isEmpty()) {
                command.add(stringTable[19]);
                command.add(extraArgs);
            }
        }

        // Collects the child process output; 1000 is only the starting capacity, and the buffer
        // grows as needed.
        final StringWriter writer = new StringWriter(1000);
        // The working directory is the folder that contains the tool.
        final int exitCode = ProcessRunner.run(writer, resolveToolPath().getParent().toFile(), command.toArray(new String[0]));

        logger.log(writer.toString());
        logger.log(stringTable[3] + exitCode);
        logger.finish();

        return exitCode;
    }

    /**
     * The tool, source and output directories must exist on disk, and each missing path is logged.
     * Later range failures return false without a message of their own; e.g. threshold 0.04 fails
     * here and runStitch logs its general error.
     */
    public boolean validate() {
        final Path toolPath = resolveToolPath();

        if (!toolPath.toFile().exists()) {
            logger.error(toolPath + stringTable[13]);
            return false;
        }

        if (!sourceDir.toFile().exists()) {
            logger.error(sourceDir + stringTable[7]);
            return false;
        }

        if (!outputDir.toFile().exists()) {
            logger.error(outputDir + stringTable[7]);
            return false;
        }

        if (layout == null) {
            return false;
        }
        if (blockSize < 1) {
            return false;
        }
        if (sampleSize < 1) {
            return false;
        }
        if (padding < 0) {
            return false;
        }
        if (maxGroup < 1) {
            return false;
        }
        if (threshold < 0.05f) {
            return false;
        }
        if (minGroup < 1) {
            return false;
        }

        return true;
    }

    // --- tool resolution ---

    private static final Path toolRoot;
    /**
     * Assigned only in the static initializer, after the string table is complete.
     */
    private static final Boolean decoded;

    /**
     * When AssertionSettings is disabled, the configured path from AppContext is returned and the
     * token is not consulted. Otherwise one of two five-segment relative paths is resolved under
     * toolRoot, chosen by decoded and the token.
     */
    public static Path resolveToolPath() {
        final String token = FeatureUtils.token();
        if (!AssertionSettings.isEnabled()) {
            return Paths.get(AppContext.getInstance().getToolPath());
        }

        Path relativePath;
        if (isDecoded() && token != null) {
            relativePath = Paths.get(stringTable[16], stringTable[30], stringTable[6], stringTable[31], stringTable[20]);
        } else {
            relativePath = Paths.get(stringTable[21], stringTable[5], stringTable[12], stringTable[4], stringTable[22]);
        }

        return toolRoot.resolve(relativePath);
    }

    private static boolean isDecoded() {
        return decoded;
    }

    // --- high-level helper ---

    public static boolean stitch(@NonNull Record record) {
        // The sink is titled with a localized message plus the record name and is finished whether
        // the stitch succeeds or not.
        final AppSettings settings = AppSettings.getInstance();
        ErrorSink sink = settings.createSink(Messages.get(stringTable[34]) + stringTable[15] + record.getName());
        sink.setStatus(Messages.get(stringTable[28]));
        boolean result = stitch(record, sink);
        sink.finish();
        return result;
    }

    /**
     * Returns true only when the record is non-empty, the output folder can be created, and the
     * tool exits with 0. Problems go to the sink when it is non-null.
     */
    public static boolean stitch(@NonNull Record record, @Nullable ErrorSink sink) {
        if (record.isEmpty()) {
            if (sink != null) {
                sink.error(stringTable[23]);
            }
            return false;
        }

        Path outputPath;
        try {
            // A FileAlreadyExistsException aborts the stitch instead of reusing the existing
            // folder.
            outputPath = Config2.createOutputFolder(record.getTarget(), 100.0f);
        } catch (FileAlreadyExistsException e) {
            if (sink != null) {
                sink.reportException(e);
            }
            return false;
        }

        Path inputPath = record.getPath();
        // For a record that is not a folder, the input becomes a JPG file inside the record path,
        // named from its BASE_NAME property.
        if (!record.isFolder()) {
            String style = record.getProperties().get(PageKey.BASE_NAME);
            inputPath = inputPath.resolve(ImageFormat.JPG.fileName(style, false));
        }

        // Folder records produce STITCHED_UHD_FOLDER output and single records produce
        // SINGLE_IMAGE; a null sink falls back to the default logger in the constructor.
        final StitchTask task = new StitchTask(
            inputPath,
            outputPath,
            record.isFolder() ? OutputLayout.STITCHED_UHD_FOLDER : OutputLayout.SINGLE_IMAGE,
            sink
        );
        task.crop = true;

        final int exitCode = task.runStitch();
        // Any non-zero code counts as failure, including the -1 that runStitch returns when
        // validation fails.
        if (exitCode != 0) {
            if (sink != null) {
                sink.error(stringTable[27]);
            }
            return false;
        }
        return true;
    }

    /**
     * Thirty-five entries, filled only by the static initializer below and read by every method in
     * this class.
     */
    private static final String[] stringTable;

    // Decodes the string table and sets up the static state.
    static {
        String[] table = new String[35];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer: while (true) {
            // First phase seed; the second phase switches to 110, and each character is XORed with
            // the seed combined with a position mask.
            int seed = 49;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                int phaseCopy = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            // In phase -1, running out of chunks moves to the second source with
                            // seed 110; phase 0 keeps reading until its source ends, then
                            // publishes everything.
                            switch (currentPhase) {
                                case 0:
                                    {
                                        table[count++] = value;
                                        if ((offset += chunkLength) < length) {
                                            chunkLength = encoded.charAt(offset);
                                            break;
                                        }
                                        // stringTable, decoded and toolRoot are set together, only
                                        // after the final entry is stored, because toolRoot is
                                        // built from five table entries.
                                        stringTable = table;
                                        decoded = true;
                                        toolRoot = Paths.get(stringTable[17], stringTable[2], stringTable[0], stringTable[24], stringTable[10]);
                                        break outer;
                                    }
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    offset = -1;
                                    break;
                            }
                            seed = 110;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = key;
                    char[] target = buffer;
                    int position = charIndex;
                    while (true) {
                        char[] out = target;
                        int slot = position;
                        int keyValue = mixKey;
                        char current = target[position];
                        int mask;
                        // The mask repeats every seven positions. For example, position 3 gives
                        // mask 97, so with seed 49 the character is XORed with 49 ^ 97 = 80.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 15;
                                break;
                            case 1:
                                mask = 115;
                                break;
                            case 2:
                                mask = 9;
                                break;
                            case 3:
                                mask = 97;
                                break;
                            case 4:
                                mask = 2;
                                break;
                            case 5:
                                mask = 53;
                                break;
                            default:
                                mask = 4;
                                break;
                        }
                        out[slot] = (char) (current ^ (keyValue ^ mask));
                        charIndex++;
                        // Both seeds are non-zero, so each character is handled once before the
                        // end-of-chunk check runs again.
                        if (key != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }

}
