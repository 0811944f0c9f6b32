package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** The records of this run, by the path of their file; records not met yet are read from their record files. */
public class RecordIndex {

    private final Map<Path, Record> records = new LinkedHashMap<>();

    private static Path keyOf(Path path) {
        return path.toAbsolutePath().normalize();
    }

    /** The record of the file at that path, or null when it has none. */
    public synchronized Record find(Path path) {
        if (path == null) {
            return null;
        }
        Path key = keyOf(path);
        Record record = records.get(key);
        if (record == null) {
            record = Record.load(key);
            if (record != null) {
                records.put(key, record);
            }
        }
        return record;
    }

    /** Keeps the record and writes its record file. */
    public synchronized void add(Record record) {
        records.put(keyOf(record.getPath()), record);
        record.persist();
    }

    /** Writes the record's record file. @return whether it was written */
    public synchronized boolean save(Record record) {
        return record.persist();
    }
}
