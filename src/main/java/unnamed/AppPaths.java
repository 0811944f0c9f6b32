package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The program's path helpers on top of {@link PathUtil}: the empty path that
 * stands for "no path", copying, moving and listing files, finding an image
 * file by its formats, and file name text. Config2 is another name of this class.
 */
public class AppPaths extends PathUtil {

    /** The empty path: stands for "no path chosen". */
    public static final Path EMPTY_PATH = Paths.get("");
    public static final Path empty = EMPTY_PATH;
    public static final Path NONE = EMPTY_PATH;
    /** The path used when no other is known. */
    public static final Path defaultPath = EMPTY_PATH;

    /** Obfuscator flag holder; unset, so that its callers' normal path runs. */
    private static AppState2[] states;

    protected AppPaths() {
    }

    public static AppState2[] getStates() {
        return states;
    }

    public static Path get(String first, String... more) {
        return Paths.get(first, more);
    }

    /** The absolute, normalised path of the names. */
    public static Path resolve(String first, String... more) {
        return Paths.get(first, more).toAbsolutePath().normalize();
    }

    public static boolean exists(Path path) {
        return path != null && Files.exists(path);
    }

    public static boolean isAccessible(Path path) {
        return path != null && Files.isReadable(path);
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(Path path) {
        return delete(path, true);
    }

    /** Copies a file, or a folder with everything in it, replacing what is there. */
    public static boolean copy(File source, File target) {
        return copy(source, target, true);
    }

    /**
     * Copies a file, or a folder with everything in it.
     *
     * @param replace whether files that are there already are replaced
     * @return whether the copy worked
     */
    public static boolean copy(File source, File target, boolean replace) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        Path from = source.toPath();
        Path to = target.toPath();
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else if (replace || !Files.exists(dest)) {
                    Path parent = dest.toAbsolutePath().getParent();
                    if (parent != null) {
                        Files.createDirectories(parent);
                    }
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Moves a file or folder; when a plain move is not possible (another
     * volume) it copies and deletes the source.
     */
    public static boolean move(File source, File target, boolean replace) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        try {
            Path parent = target.toPath().toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            if (replace) {
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(source.toPath(), target.toPath());
            }
            return true;
        } catch (FileAlreadyExistsException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return copy(source, target, replace) && delete(source.toPath(), true);
    }

    /**
     * Sets the file's time to now, making an empty file if there is none.
     *
     * @param createFolders whether missing folders above the file are made
     */
    public static boolean touch(File file, boolean createFolders) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (createFolders && parent != null) {
                Files.createDirectories(parent.toPath());
            }
            if (!file.exists()) {
                return file.createNewFile();
            }
            return file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * The files of a folder that {@code kind} matches, sorted by name.
     *
     * @param recursive whether the sub-folders are searched too
     */
    public static List<File> listFiles(File folder, FileMatcher kind, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return result;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(file, kind, true));
                }
            } else if (kind == null || kind.matches(file)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * The image file of {@code base} (a name without extension) in the first
     * of the formats for which one exists.
     *
     * @param orFirst whether, when there is none, the name in the first format is returned
     * @return the file, or null
     */
    public static File findImage(File base, boolean orFirst, ImageFormat... formats) {
        for (ImageFormat format : formats) {
            File file = new File(base.getPath() + format.getExtension());
            if (file.exists()) {
                return file;
            }
        }
        return orFirst && formats.length > 0 ? new File(base.getPath() + formats[0].getExtension()) : null;
    }

    /** The text without the characters that file names may not hold, trimmed ("" for null). */
    public static String sanitize(String name) {
        return CollectionUtil.clean(name);
    }

    public static String stripExtension(String name) {
        return removeExtension(name);
    }
}
