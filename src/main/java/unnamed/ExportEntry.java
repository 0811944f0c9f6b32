package unnamed;

import java.nio.file.Path;

/** A file of a batch export (see {@link FileCollector}) and the document it holds. */
public class ExportEntry {

    /** A file of the export, as the view's selection keeps it. */
    public static final class Item {

        private final String key;
        private final Path file;

        Item(String key, Path file) {
            this.key = key;
            this.file = file;
        }

        /** The file's path relative to the export's root folder: what the selection keeps it by. */
        public String getKey() {
            return key;
        }

        /** The file's name. */
        public String getName() {
            return String.valueOf(file.getFileName());
        }

        public Path getFile() {
            return file;
        }
    }

    /** The file. */
    public final Item item;

    /** The id of the document the file holds: the file's name without its extension. */
    public final String documentId;

    public ExportEntry(Item item, String documentId) {
        this.item = item;
        this.documentId = documentId;
    }
}
