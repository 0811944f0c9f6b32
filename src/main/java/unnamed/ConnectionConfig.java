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
