package unnamed;

import java.io.File;

/** An item of the scene that an import read from a file. */
public interface ImportedObject {

    /** The file the item was read from. */
    File getSourceFile();
}
