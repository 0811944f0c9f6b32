package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A registry of the sources (files and folders) added to a project, each with its description.
 */
public class Registry {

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
