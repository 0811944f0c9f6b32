package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A run's work file is made when it starts, so that the next start finds it if the run crashed. */
class WorkFileTest {

    @Test
    void theWorkFileIsMadeWhereItCanBeWritten(@TempDir final Path workspace) {
        final File workFile = workspace.resolve("workspace").resolve("1234.run").toFile();
        assertTrue(Config2.canWrite(workFile));
        assertTrue(workFile.isFile());
    }
}
