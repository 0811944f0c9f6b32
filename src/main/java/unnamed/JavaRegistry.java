package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The system's registry of Java programs (the user preferences store: the Windows registry on
 * Windows), where the program records the Java command that runs it.
 */
public final class JavaRegistry {

    private JavaRegistry() {
    }

    /** The value registered for the command under the key, or null. */
    public static String query(final String key, final String command) throws BackingStoreException {
        final Preferences root = Preferences.userRoot();
        return root.nodeExists(key) ? root.node(key).get(keyOf(command), null) : null;
    }

    /** Registers a value for the command under the key. */
    public static void register(final String key, final String command, final String value)
            throws BackingStoreException {
        final Preferences node = Preferences.userRoot().node(key);
        node.put(keyOf(command), value);
        node.flush();
    }

    /** The command as a preferences key: itself, or a digest of it if it is too long. */
    private static String keyOf(final String command) {
        return command.length() <= Preferences.MAX_KEY_LENGTH ? command
                : UUID.nameUUIDFromBytes(command.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
