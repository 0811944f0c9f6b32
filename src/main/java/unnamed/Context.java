package unnamed;

import java.nio.file.Path;

/**
 * The context of an open project: its folder, whether it includes every version of the program,
 * and the registry of the sources added to it.
 */
public interface Context {

    /** The project folder. */
    Path getDirectory();

    /** Whether the project is open to every version of the program. */
    boolean includesAll();

    /** The sources added to the project. */
    Registry getRegistry();

    /** The project folder as a path text, or null. */
    default String getFolder() {
        return getDirectory() == null ? null : getDirectory().toString();
    }

    /** The project folder as a path text, or null (the same as {@link #getFolder()}). */
    default String getPath() {
        return getFolder();
    }

    /** Options of the project for the programs that load its data (none by default). */
    default java.util.Map<String, String> getOptions() {
        return java.util.Collections.emptyMap();
    }
}
