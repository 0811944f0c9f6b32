package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A registry of the sources (files and folders) added to a project, each with its description.
 */
public class Registry {

    /*
     * Three values of the user's settings file that SettingsManager reads and keeps here: a
     * factor, a count and a limit (their defaults below stand while the file has none).
     */
    public static double factor = 1.0;
    public static int count = 10;
    public static int limit = 100;

    private final Map<Path, String> sources = new LinkedHashMap<>();

    /** Adds a source, or changes the description of a source already registered. */
    public void register(final Path source, final String description) {
        sources.put(source, description);
    }

    private static final Checks[] FLAGS = {Checks.current()};

    /** The obfuscator's flag array that callers test for null: set, so their normal path runs. */
    public static Checks[] e() {
        return FLAGS;
    }
}
