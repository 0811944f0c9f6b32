package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Takes over the data of an older folder of the program (the migration source): its files are
 * moved into the folder the user chose, and a folder the user left is removed when nothing is
 * left in it.
 */
public class PathMigrator {

    /** The file of a data folder that names the version of the program that wrote it. */
    public static final String VERSION_FILE = "version.txt";

    private final Path source;
    private final Info info;

    /** @param source the older folder whose data are taken over */
    public PathMigrator(Path source) {
        this.source = source;
        this.info = Info.read(source);
    }

    /** What is known of the source. */
    public Info getInfo() {
        return info;
    }

    /**
     * Removes a folder that the user no longer uses, if nothing is left in it.
     *
     * @return {@link RemoveOutcome#SUCCESS} when it is removed, {@link RemoveOutcome#SKIP} when
     *         there is no such folder, {@link RemoveOutcome#FAIL} when it holds files or cannot be
     *         removed
     */
    public RemoveOutcome remove(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return RemoveOutcome.SKIP;
        }
        String[] left = folder.list();
        if (left == null || left.length > 0) {
            return RemoveOutcome.FAIL;
        }
        return folder.delete() ? RemoveOutcome.SUCCESS : RemoveOutcome.FAIL;
    }

    /**
     * Moves the files of the source into the folder (made if missing); a file that the folder
     * already has stays in the source.
     *
     * @return whether every file could be moved
     */
    public boolean moveTo(Path target) {
        if (source == null || target == null || !Files.isDirectory(source)) {
            return false;
        }
        boolean allMoved = true;
        try {
            Files.createDirectories(target);
            try (Stream<Path> files = Files.list(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path moved = target.resolve(file.getFileName());
                    if (Files.exists(moved)) {
                        allMoved = false;
                        continue;
                    }
                    Files.move(file, moved);
                }
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot move the data of " + source + " to " + target + ": " + e.getMessage());
            return false;
        }
        return allMoved;
    }

    /** What is known of a data folder: the version of the program that wrote it. */
    public static final class Info {

        private final Version version;

        Info(Version version) {
            this.version = version;
        }

        /** The version of the program that wrote the data (0.0 when unknown). */
        public Version getVersion() {
            return version;
        }

        static Info read(Path folder) {
            Path file = folder == null ? null : folder.resolve(VERSION_FILE);
            Version version = null;
            if (file != null && Files.isRegularFile(file)) {
                try {
                    version = Version.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
                } catch (IOException | RuntimeException e) {
                    Log.logger.debug("Cannot read " + file + ": " + e.getMessage());
                }
            }
            return new Info(version != null ? version : new Version(0, 0));
        }
    }
}
