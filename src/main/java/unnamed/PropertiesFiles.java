package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Reads and writes the properties files the settings classes keep in the user's settings folder. */
final class PropertiesFiles {

    private PropertiesFiles() {
    }

    /**
     * Reads the file into the values when there is one. False when nothing could be read: no such
     * file, or one that can't be read (a warning is logged for that).
     */
    static boolean read(Properties values, Path file) {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
            return true;
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            return false;
        }
    }

    /** Writes the values into the file; false (an error is logged) if it can't be written. */
    static boolean write(Properties values, Path file) {
        try (OutputStream out = Files.newOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
