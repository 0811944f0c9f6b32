/*
 * Moving a file onto an existing target while replacing is not allowed must report failure and
 * leave both files as they were.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Moving a file onto one that is there already, without replacing it, keeps both. */
class AppPathsTest {

    @Test
    void aMoveThatMayNotReplaceKeepsTheSource(@TempDir final Path folder) throws IOException {
        final Path source = Files.writeString(folder.resolve("scan.txt"), "new data");
        final Path target = Files.writeString(folder.resolve("stored.txt"), "old data");
        // The false argument forbids replacing the existing target.
        assertFalse(AppPaths.move(source.toFile(), target.toFile(), false));
        // The source must still exist with its content: a refused move does not delete it.
        assertEquals("new data", Files.readString(source));
        assertEquals("old data", Files.readString(target));
    }
}
