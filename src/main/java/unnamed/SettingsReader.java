package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a settings file: one entry a line, the key and its value separated by blanks, '='
 * or ':' (the java.util.Properties format); '#' and '!' start comment lines.
 */
public final class SettingsReader {

    private SettingsReader() {
    }

    /**
     * Adds the entries of the file to {@code settings}; an entry already there is replaced,
     * so that a file read later overrides one read before.
     */
    public static void read(File file, Anchor settings) throws IOException {
        Properties entries = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            entries.load(reader);
        }
        for (String key : entries.stringPropertyNames()) {
            settings.put(key, entries.getProperty(key));
        }
    }
}
