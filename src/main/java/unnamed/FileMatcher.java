package unnamed;

import java.io.File;

/**
 * A kind of file, known by the suffix of its name.
 */
public interface FileMatcher {

    /** Whether the file is of this kind. */
    boolean matches(File file);

    /** The suffix of the names of files of this kind. */
    String getSuffix();
}
