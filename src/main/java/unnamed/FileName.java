package unnamed;

import java.io.File;
import java.util.Locale;

/** The name of a file, as a kind of file: the files whose names end in the same suffix. */
public class FileName implements FileMatcher {

    private final String name;

    public FileName(File file) {
        this(file.getName());
    }

    /** @param path a file name or a path; only its last part counts */
    public FileName(String path) {
        String trimmed = path == null ? "" : path.trim();
        this.name = new File(trimmed).getName();
    }

    public String getName() {
        return name;
    }

    /** The name's suffix from its last dot on (lower case), or empty when it has none. */
    @Override
    public String getSuffix() {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** Whether the file's name ends in the same suffix as this name. */
    @Override
    public boolean matches(File file) {
        return file != null && !getSuffix().isEmpty() && getSuffix().equals(new FileName(file).getSuffix());
    }

    @Override
    public String toString() {
        return name;
    }
}
