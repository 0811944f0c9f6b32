package unnamed;

import java.nio.file.Path;

/** Names of files. */
public final class PathNames {

    private PathNames() {
    }

    /** The path without the extension of its last name ({@code a/b.png} gives {@code a/b}). */
    public static Path removeExtension(Path path) {
        Path name = path.getFileName();
        if (name == null) {
            return path;
        }
        return path.resolveSibling(AppPaths.stripExtension(name.toString()));
    }
}
