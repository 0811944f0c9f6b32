package unnamed;

import java.io.File;

/** A file the user asked to import. */
public class ImportRequest {

    private final File file;

    public ImportRequest(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
