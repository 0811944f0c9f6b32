package unnamed;

import java.nio.file.Path;

/**
 * An open project: its project file and the root folder that holds its data (by default the
 * file's folder). A database connection belongs to the project it was opened for.
 */
public class ConnectionConfig {

    private final Path filePath;
    private final Path rootPath;
    private final boolean readOnly;

    /**
     * Reads the project profile in a file of the given file type.
     *
     * @return the profile, or null if the file is not of that type or is not a profile
     */
    public static <T extends PlayerProfile> T read(Path file, Class<T> type, String fileType) {
        if (file == null || !java.nio.file.Files.isRegularFile(file)
                || !file.getFileName().toString().endsWith(fileType)) {
            return null;
        }
        PlayerProfile profile = PlayerProfile.load(file, false);
        return type.isInstance(profile) ? type.cast(profile) : null;
    }

    public ConnectionConfig(Path filePath, Path rootPath, boolean readOnly) {
        this.filePath = filePath;
        this.rootPath = rootPath != null || filePath == null ? rootPath : filePath.toAbsolutePath().getParent();
        this.readOnly = readOnly;
    }

    /** The project file, or null for a project known only by its folder. */
    public Path getFilePath() {
        return filePath;
    }

    /** The project's root folder. */
    public Path getRootPath() {
        return rootPath;
    }

    /** Whether the project was opened for reading only. */
    public boolean isReadOnly() {
        return readOnly;
    }
}
