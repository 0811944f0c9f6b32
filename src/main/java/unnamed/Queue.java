package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The queue of records waiting for validation by other users: a shared folder that holds one
 * entry file per record (the record's values, as its record file holds them).
 */
public class Queue {

    /** The extension of an entry file. */
    public static final String ENTRY_EXTENSION = ".queued";

    private final Path folder;

    public Queue(Path folder) {
        this.folder = folder;
    }

    public Path getFolder() {
        return folder;
    }

    /** Whether the record waits in the queue. */
    public boolean contains(Record record) {
        return Files.isRegularFile(entryOf(record));
    }

    /** Puts the record into the queue (or brings its entry up to date). @return whether its entry was written */
    public boolean forward(Record record) {
        try {
            Files.createDirectories(folder);
            try (Writer out = Files.newBufferedWriter(entryOf(record), StandardCharsets.UTF_8)) {
                record.toProperties().store(out, null);
            }
            return true;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Brings the record's entry up to date when the record waits in the queue. @return whether it waits there */
    public boolean update(Record record) {
        return contains(record) && forward(record);
    }

    private Path entryOf(Record record) {
        String name = record.getPath() != null && record.getPath().getFileName() != null
                ? record.getPath().getFileName().toString() : String.valueOf(record.getName());
        return folder.resolve(AppPaths.sanitize(name) + ENTRY_EXTENSION);
    }
}
