package unnamed;

import java.nio.file.Path;
import java.util.Locale;

/** A kind of file known by its extension (without the dot). */
public class ArchiveFilter {

    private final String extension;

    public ArchiveFilter(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /** The extension of the file's name, without the dot; empty when it has none. */
    public static String getExtension(Path path) {
        Path name = path == null ? null : path.getFileName();
        if (name == null) {
            return "";
        }
        String text = name.toString();
        int dot = text.lastIndexOf('.');
        return dot <= 0 ? "" : text.substring(dot + 1);
    }

    /** Whether the file name ends with this extension (ignoring case). */
    public boolean matches(Path path) {
        return path != null && path.getFileName() != null
                && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return "*." + extension;
    }
}
