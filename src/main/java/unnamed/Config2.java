package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * Another name of {@link AppPaths}, with the names its callers use. An instance is the program's
 * configuration as an element of a list panel: choosing it opens the data folder.
 */
public class Config2 extends AppPaths implements Element2 {

    /** The folder of the program's data when no other is given: the user's home folder. */
    public static final Path dataPath = Paths.get(System.getProperty("user.home"));

    /** Obfuscator flag holder; unset, so that its callers' normal path runs. */
    private static String[] flags;

    Config2() {
    }

    @Override
    public String getElementName() {
        return dataPath.toString();
    }

    public static String[] getFlags() {
        return flags;
    }

    /** The text of a file (UTF-8), trimmed. */
    public static String readFile(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
    }

    /** Writes the text to the file (UTF-8), after what is there when {@code append}. */
    public static boolean write(Path path, String text, boolean append) {
        try {
            Files.write(path, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Makes the file (and its folders) where it is missing; whether it can be written. */
    public static boolean canWrite(File file) {
        return file != null && ensureExists(file) && file.canWrite();
    }

    /** The absolute, normalised path of the names. */
    public static Path resolve(String first, String... more) {
        return Paths.get(first, more).toAbsolutePath().normalize();
    }

    /** The absolute, normalised file, or null for none. */
    public static File locate(File file) {
        return file == null ? null : file.getAbsoluteFile().toPath().normalize().toFile();
    }

    /** Makes the file (empty) and its folders if they are missing; returns whether it exists. */
    public static boolean ensureExists(File file) {
        if (!file.exists()) {
            touch(file, true);
        }
        return file.exists();
    }

    /**
     * Makes the folders above the file, so that it can be written.
     *
     * @return whether the file can be written now
     */
    public static boolean prepare(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            ensureDirectory(parent.toPath());
        }
        return canWrite(file);
    }

    /** Deletes a file or a folder with everything in it; quietly. */
    public static boolean remove(Path path) {
        return delete(path, true);
    }

    /**
     * Makes sure a folder exists.
     *
     * @param create whether it is made when missing
     */
    public static boolean ensureDirectory(Path folder, boolean create) {
        return create ? ensureDirectory(folder) : folder != null && Files.isDirectory(folder);
    }

    public static File findWithExtension(File base, boolean orFirst, ImageFormat... formats) {
        return findImage(base, orFirst, formats);
    }

    public static List<File> findFiles(File folder, FileMatcher kind, boolean recursive) {
        return listFiles(folder, kind, recursive);
    }

    /** The names of the path, one after the other. */
    public static String[] split(Path path) {
        String[] parts = new String[path.getNameCount()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = path.getName(i).toString();
        }
        return parts;
    }

    /** The path as text of at most {@code max} characters; a longer one loses its middle ("..."). */
    public static String abbreviate(Path path, int max) {
        String text = String.valueOf(path);
        if (text.length() <= max || max < 5) {
            return text;
        }
        int keep = max - 3;
        int head = keep / 2;
        return text.substring(0, head) + "..." + text.substring(text.length() - (keep - head));
    }

    /**
     * The type of a file by its suffix ({@code .xyz}, ...); for a folder, the type of the first
     * point file in it (see {@link PointFormat}), else the folder's own (none).
     */
    public static LogTag detectFormat(Path path) {
        if (path == null) {
            return new LogTag("");
        }
        if (Files.isDirectory(path)) {
            File[] files = path.toFile().listFiles();
            if (files != null) {
                java.util.Arrays.sort(files);
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    LogTag type = detectFormat(file.toPath());
                    if (PointFormat.of(type) != null) {
                        return type;
                    }
                }
            }
            return new LogTag("");
        }
        String name = path.getFileName() == null ? "" : path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return new LogTag(dot < 0 ? "" : name.substring(dot).toLowerCase(java.util.Locale.ROOT));
    }
}
