package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * File and folder helpers: making folders, deleting files and folder trees,
 * testing paths, and file name text. FileUtil is another name of this class;
 * AppPaths and Config2 build on it.
 */
public class PathUtil {

    protected PathUtil() {
    }

    /** Makes the folder and the folders above it. */
    public static void createDirectories(Path folder) throws IOException {
        Files.createDirectories(folder);
    }

    /**
     * Makes the folder and the folders above it when they are missing.
     *
     * @return whether the folder exists now
     */
    public static boolean ensureDirectory(Path folder) {
        if (folder == null) {
            return false;
        }
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return Files.isDirectory(folder);
    }

    /**
     * Makes the folder and the folders above it when they are missing.
     *
     * @return the folder (see {@link AppPaths#exists(Path)} for whether it could be made)
     */
    public static Path createFolder(Path folder) {
        ensureDirectory(folder);
        return folder;
    }

    /** Deletes the file if there is one; returns whether it is gone. */
    public static boolean deleteIfExists(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /**
     * Deletes a file, or a folder with (when {@code recursive}) everything in it.
     *
     * @return whether nothing is left at {@code path}
     */
    public static boolean delete(Path path, boolean recursive) {
        if (path == null || !Files.exists(path)) {
            return true;
        }
        try {
            if (recursive && Files.isDirectory(path)) {
                try (Stream<Path> walk = Files.walk(path)) {
                    walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            } else {
                Files.delete(path);
            }
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return !Files.exists(path);
    }

    /** Whether a file may be written at {@code path}: the file, or else its folder, is writable. */
    public static boolean isWritable(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

    /** The path as text with {@code /} between its names, or null for no path. */
    public static String asString(Path path) {
        return path == null ? null : path.toString().replace(File.separatorChar, '/');
    }

    /** The file name or path without its extension (the part from the last dot of the name on). */
    public static String removeExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
        return dot > sep ? name.substring(0, dot) : name;
    }
}
