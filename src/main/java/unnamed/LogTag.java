package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The files whose names end with a given suffix (case ignored).
 */
public class LogTag implements FileMatcher {

    private final String suffix;

    public LogTag(final String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean matches(final File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String toString() {
        return suffix;
    }

    /** The suffix as a file name extension (the same as {@link #getSuffix()}). */
    public String getExtension() {
        return suffix;
    }
}
