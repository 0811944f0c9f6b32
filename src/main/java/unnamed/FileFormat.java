package unnamed;

import java.io.File;
import java.util.Locale;

/** The model file formats the program imports, each known by its file extension. */
public enum FileFormat implements StorageItem {
    /** Wavefront OBJ meshes. */
    OBJ("obj"),
    /** The program's own model archives. */
    MSZ("msz"),
    /** The program's model archives of the second version. */
    MSZ2("msz2"),
    /** The program's view archives. */
    VSZ("vsz"),
    /** Plant design review models. */
    RVM("rvm");

    private final String extension;

    FileFormat(String extension) {
        this.extension = extension;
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
