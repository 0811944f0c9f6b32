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

    private static final String[] FLAGS = {};

    /** The flags its callers test for null (an obfuscator's leftover); set, so their normal path runs. */
    public static String[] getFlags() {
        return FLAGS;
    }

    /** The photo album of the project: the album of the project open in this run (see {@link App#getAlbum()}). */
    public Album getAlbum() {
        return App.getAlbum();
    }

    /** The project's documents that are open in the program's views. */
    public OpenDocuments getDocuments() {
        return new OpenDocuments(App2.getInstance());
    }

    /**
     * A position given in numbers (e.g. read from a table) as a point of the project.
     *
     * @param displayUnits whether the numbers are in the unit the views show lengths in (else in metres)
     */
    public geometry.Point3 toPoint(double x, double y, double z, boolean displayUnits) {
        double factor = displayUnits ? Session.getInstance().getFormat().getUnit().getFactor() : 1.0;
        return new geometry.Point3(x * factor, y * factor, z * factor);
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
