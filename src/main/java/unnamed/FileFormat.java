package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The model file formats the program imports, each known by its file extension. Each reads its
 * files into a group of the layer tree (see {@link GroupItem}).
 */
public enum FileFormat implements GroupItem {
    /** Wavefront OBJ meshes. */
    OBJ("obj", true),
    /** The program's own model archives. */
    MSZ("msz", false),
    /** The program's model archives of the second version. */
    MSZ2("msz2", false),
    /** The program's view archives. */
    VSZ("vsz", false),
    /** Plant design review models. */
    RVM("rvm", true);

    private final String extension;
    private final boolean withoutUnit;

    /**
     * @param withoutUnit whether the format's coordinates come without a unit (the program's own
     *                    archives store metres)
     */
    FileFormat(String extension, boolean withoutUnit) {
        this.extension = extension;
        this.withoutUnit = withoutUnit;
    }

    /** The format's name as listed to the user: its extension in capitals. */
    public String getName() {
        return extension.toUpperCase(Locale.ROOT);
    }

    @Override
    public FileFormat getFormat() {
        return this;
    }

    /** All the formats hold groups (OBJ its named groups), which an import may keep. */
    @Override
    public boolean canIncludeSubfolders() {
        return true;
    }

    @Override
    public boolean hasSourceFormat(File file) {
        return matches(file);
    }

    @Override
    public boolean usesUnits() {
        return withoutUnit;
    }

    /** The items read from a file remember it, so a new import of it can replace them; RVM models are only added. */
    @Override
    public boolean supportsOverwrite() {
        return this != RVM;
    }

    /** The extension of the format's files, without the dot. */
    public String getExtension() {
        return extension;
    }

    /** Whether the file has this format's extension. */
    public boolean matches(File file) {
        return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
    }

    /** Whether files of the given kind have this format's extension. */
    public boolean matches(FileMatcher kind) {
        return kind != null && kind.getSuffix().equalsIgnoreCase("." + extension);
    }

    /** Whether some format can import the file. */
    public static boolean isSupported(File file) {
        for (FileFormat format : values()) {
            if (format.matches(file)) {
                return true;
            }
        }
        return false;
    }
}
