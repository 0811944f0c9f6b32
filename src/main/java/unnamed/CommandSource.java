package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Holder of the command sources of the run. The launcher's code reads it only to test it for
 * null; it stays null, which is the case under which the launcher's normal path runs.
 */
public final class CommandSource {

    private static String[] sources;

    private CommandSource() {
    }

    /** The command sources, or null when none were given. */
    public static String[] current() {
        return sources;
    }

    /** The file of the given name in the folder. */
    public static File resolveFile(final Path folder, final String name) {
        return folder.resolve(name).toFile();
    }

    /** The command that set the sources, or null when none were given. */
    public static String[] getCommand() {
        return sources;
    }
}
