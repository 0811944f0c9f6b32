package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Checks a file of the program's own model archives before it is imported. */
public final class ImportChecker {

    private ImportChecker() {
    }

    /**
     * Whether the archive at the path can be imported: it is a file that opens as an archive and
     * holds at least one entry.
     *
     * @throws IOException if the file can not be read as an archive
     */
    public static boolean isImportable(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (ZipFile archive = new ZipFile(file)) {
            return archive.size() > 0;
        }
    }
}
