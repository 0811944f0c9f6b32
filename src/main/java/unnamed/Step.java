package unnamed;

import java.nio.file.Path;

/**
 * A profile of the program: a named folder of settings under the work folder.
 */
public class Step {

    private final String name;
    private final Path directory;

    public Step(final String name, final Path directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public Path getDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return name;
    }
}
