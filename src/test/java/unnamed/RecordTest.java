/*
 * Writes a data file and, beside it under its name plus the record extension, a record whose state
 * is ARCHIVED, then checks that looking the data file up in the index returns null instead of a
 * record.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A record file the program can not read gives no record. */
class RecordTest {

    @Test
    void aRecordFileWithAnUnknownStateGivesNoRecord(@TempDir final Path folder) throws IOException {
        final Path file = Files.writeString(folder.resolve("scan.txt"), "data");
        Files.writeString(folder.resolve("scan.txt" + Record.RECORD_EXTENSION), "name=scan\nstate=ARCHIVED\n");
        assertNull(new RecordIndex().find(file));
    }
}
