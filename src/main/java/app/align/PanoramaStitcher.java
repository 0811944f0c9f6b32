/*
 * Runs an external panorama stitching tool as a child process and reports its output. A
 * PanoramaStitcher instance holds the input and output paths, a Mode and tuning fields.
 * runStitcher checks them through validateSettings, builds the tool's argument list, runs it
 * through ProcessRunner and writes the captured output and exit code to the log. getToolPath finds
 * the executable from the class-check state, the portable flag and a root path built in the static
 * initializer. stitchImage and stitchImageLogged are the document-level entry points: they create
 * an output directory, choose the input path and Mode, run the stitcher and turn a non-zero exit
 * code into failure.
 */
package app.align;

import annotations.NotNull;
import annotations.Nullable;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import core.PatchManager;
import unnamed.AppPaths;
import unnamed.CacheLocator;
import unnamed.ClassCheck;
import unnamed.CopyMode;
import unnamed.Document2;
import unnamed.ExpandableView;
import unnamed.ImageFormat;
import unnamed.Messages;
import unnamed.ProcessRunner;
import unnamed.ProgressListener;
import unnamed.ToggleState;

public class PanoramaStitcher {
    
    @NotNull
    public final Path projectDir;
    @NotNull
    public final Path outputDir;
    @NotNull
    public final Mode mode;
    
    /**
     * Tuning values are sent to the tool as option/value pairs only when the build is not
     * portable. validateSettings puts lower bounds on the numeric ones, but not on rows or
     * columns.
     */
    public boolean overwrite = true;
    public int tileSize = 16;
    public int overlap = 8;
    public int featherWidth = 0;
    public int threads = 1;
    public int blendLevels = 2;
    public float scale = 0.5f;
    public boolean useGpu = true;
    /**
     * rows and columns are sent only when they differ from 1, so the tool's own defaults apply
     * otherwise.
     */
    public int rows = 1;
    public int columns = 1;
    @NotNull
    public String extraArgs = "";
    
    @NotNull
    public final ExpandableView log;
    
    public PanoramaStitcher(
            @NotNull final Path projectDir,
            @NotNull final Path outputDir,
            @Nullable final Mode mode,
            @Nullable final ExpandableView log) {
        // Throws NullPointerException right away for a null directory, instead of failing later
        // inside runStitcher.
        this.projectDir = Objects.requireNonNull(projectDir);
        this.outputDir = Objects.requireNonNull(outputDir);
        // The defaults make mode and log non-null, so later code can use them without null checks.
        this.mode = mode != null ? mode : Mode.FOLDER;
        this.log = log != null ? log : CopyMode.DEFAULT;
    }
    public PanoramaStitcher(
            @NotNull final Path projectDir,
            @NotNull final Path outputDir,
            @Nullable final Mode mode
            ) {
        this(projectDir, outputDir, mode, null);
    }
    public PanoramaStitcher(
            @NotNull final Path projectDir,
            @NotNull final Path outputDir
            ) {
        this(projectDir, outputDir, null);
    }
    
    
    public int runStitcher() {
        // A failed numeric range check writes nothing itself, so this generic error is the only
        // message the user sees for it.
        if (!validateSettings()) {
            log.logError(STRINGS[17]);
            return -1;
        }
        final List<String> cmdArgs = new ArrayList<>();
        // The first element is the executable path, followed by positional arguments in a fixed
        // order: project, output, mode.
        cmdArgs.add(getToolPath().toString());
        cmdArgs.add(projectDir.toString());
        cmdArgs.add(outputDir.toString());
        // The enum constant name in lower case, e.g. SINGLE_IMAGE becomes "single_image".
        cmdArgs.add(mode.name().toLowerCase());
        // isPortableBuild returns the flag fixed in the static initializer, so this check gives
        // the same answer for the whole run.
        if (!isPortableBuild()) {
            cmdArgs.add(STRINGS[6]);
            cmdArgs.add(Boolean.toString(overwrite));
            cmdArgs.add(STRINGS[3]);
            cmdArgs.add(Integer.toString(tileSize));
            cmdArgs.add(STRINGS[14]);
            cmdArgs.add(Integer.toString(overlap));
            cmdArgs.add(STRINGS[23]);
            cmdArgs.add(Integer.toString(featherWidth));
            cmdArgs.add(STRINGS[2]);
            cmdArgs.add(Integer.toString(threads));
            cmdArgs.add(STRINGS[22]);
            cmdArgs.add(Integer.toString(blendLevels));
            cmdArgs.add(STRINGS[4]);
            cmdArgs.add(Float.toString(scale));
            cmdArgs.add(STRINGS[24]);
            cmdArgs.add(Boolean.toString(useGpu));
            if (rows != 1) {
                cmdArgs.add(STRINGS[27]);
                cmdArgs.add(Integer.toString(rows));
            }
            if (columns != 1) {
                cmdArgs.add(STRINGS[15]);
                cmdArgs.add(Integer.toString(columns));
            }
            if (!extraArgs.isEmpty()) {
                cmdArgs.add(STRINGS[7]);
                cmdArgs.add(extraArgs);
            }
        }
        // 1000 is only the starting capacity; the writer grows to hold all of the tool's output.
        final StringWriter stdout = new StringWriter(1000);
        // Runs the tool with its own directory as the working directory. The return value is the
        // exit code, and 0 means success to stitchImageLogged.
        final int result = ProcessRunner.run(
                stdout,
                getToolPath().getParent().toFile(),
                cmdArgs.toArray(new String[] {}));
        // Output is logged only after the process returns, not while it runs.
        log.print(stdout.toString());
        log.print(STRINGS[26] + result);
        log.finish();
        return result;
    }
    
    /**
     * Checks that paths exist first, each with its own error message, then checks numeric ranges
     * without logging anything. The first failing check decides the result.
     */
    public boolean validateSettings() {
        final Path pt = getToolPath();
        if (!pt.toFile().exists()) {
            log.logError(pt + STRINGS[30]);
            return false;
        }
        if (!projectDir.toFile().exists()) {
            log.logError(projectDir + STRINGS[20]);
            return false;
        }
        if (!outputDir.toFile().exists()) {
            log.logError(outputDir + STRINGS[20]);
            return false;
        }
        // mode cannot be null here, because the constructor replaces null with FOLDER.
        if (mode == null) return false;
        if (tileSize < 1) return false;
        if (overlap < 1) return false;
        if (featherWidth < 0) return false;
        if (blendLevels < 1) return false;
        // A scale of 0.04 fails here, while 0.05 passes.
        if (scale < 0.05f) return false;
        if (threads < 1) return false;
        return true;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //path code
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public static Path getToolPath() {
        // Read before the branch and used only when the build is portable.
        final String overridePath = AlignUtils.getPortablePath();
        // When ClassCheck is inactive, the path from CacheLocator is used as it is, and TOOL_ROOT
        // is ignored.
        if (!ClassCheck.isActive()) {
            return Paths.get(CacheLocator.getInstance().getPath());
        } else {
            final Path tool;
            if (isPortableBuild()) {
                // The non-portable branch and the portable branch without an override path build
                // the same relative path; only a portable build with an override path picks the
                // other path.
                if (overridePath != null) {
                    tool = Paths.get(STRINGS[18], STRINGS[13], STRINGS[16], STRINGS[32], STRINGS[0]);
                } else {
                    tool = Paths.get(STRINGS[19], STRINGS[9], STRINGS[8], STRINGS[5], STRINGS[12]);
                }
            } else {
                tool = Paths.get(STRINGS[19], STRINGS[9], STRINGS[8], STRINGS[5], STRINGS[12]);
            }
            // Segments are joined under TOOL_ROOT in the current file system's path syntax.
            return TOOL_ROOT.resolve(tool);
        }
    }
    
    private static boolean isPortableBuild() {
        return isPortable;
    }
    
    private static final Boolean isPortable;
    private static final Path TOOL_ROOT;
    private static final String[] STRINGS;
    
    // decodes the string table, stored as two length-prefixed parts with their own keys
    static {
        // STRINGS must be assigned before TOOL_ROOT is built, because TOOL_ROOT is made from table
        // entries. Static initialisation finishes before any static method here can read these
        // fields.
        final String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 8;
        int pos = -1;
        int key = 87;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            partLength = 11;
            pos = -1;
            key = 44;
        }
        STRINGS = decoded;
        isPortable = true;
        TOOL_ROOT = Paths.get(STRINGS[1], STRINGS[29], STRINGS[21], STRINGS[28], STRINGS[31]);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //static tasking
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public static boolean stitchImage(@NotNull final Document2 doc) {
        // The task title is a localized message, a separator string and the document name.
        final ProgressListener om = PatchManager.getInstance().startTask(
                Messages.format(STRINGS[25], new Object[0])
                        + STRINGS[34] + doc.getName());
        om.setStatus(Messages.format(STRINGS[10], new Object[0]));
        final boolean b = stitchImageLogged(doc, om);
        // Finishes the listener on both success and failure; an exception thrown by
        // stitchImageLogged skips this call.
        om.finish();
        return b;
    }
    
    public static boolean stitchImageLogged(
            @NotNull final Document2 doc,
            @Nullable final ProgressListener logging) {
        // Invalid documents are rejected before any output directory is created.
        if (doc.isInvalid()) {
            logging.logError(STRINGS[11]);
            return false;
        }
        
        final Path tasksDir;
        try {
            // FileAlreadyExistsException is reported through the listener and ends the task with
            // false.
            tasksDir = AppPaths.create(doc.getRoot(), 100.0f);
        } catch (FileAlreadyExistsException e) {
            logging.logException(e);
            return false;
        }
        Path projectDir = doc.getPath();
        // A single-image document points at its JPG file: the name stored in its settings,
        // resolved under the document path.
        if (!doc.isFolder()) {
            final String fileName = doc.getSettings().getString(ToggleState.NAME);
            projectDir = projectDir
                    .resolve(ImageFormat.JPG.fileName(fileName, false));
        }
        // The Mode follows the document type: folders use STITCHED_UHD_FOLDER and single files use
        // SINGLE_IMAGE, never the constructor's FOLDER default.
        final Mode mode = doc.isFolder() ? Mode.STITCHED_UHD_FOLDER : Mode.SINGLE_IMAGE;
        
        //task
        final PanoramaStitcher stitcher = new PanoramaStitcher(
                projectDir,
                tasksDir,
                mode,
                logging
        );
        // Set explicitly even though true is already the field's default.
        stitcher.overwrite = true;
        // Both a non-zero exit code and the -1 from failed validation end up here as a failure.
        if (stitcher.runStitcher() != 0) {
            logging.logError(STRINGS[33]);
            return false;
        }
        
        return true;
    }
    
}
