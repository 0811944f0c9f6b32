package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A model file imported again replaces what its earlier import brought in, but only once it is read. */
class ImportItemTest {

    @Test
    void aFailedImportKeepsTheItemsOfTheEarlierImport(@TempDir final Path dir) throws Exception {
        final Path obj = dir.resolve("pump.obj");
        Files.writeString(obj, "o Pump\nv 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
        final Bone scene = Bone.createGroup("Scene");
        final ImportItem first = new ImportItem(null, obj.toFile());
        first.setTarget(scene.getRef());
        first.setInteractive(false);
        final Bone earlier = first.load(null);
        assertNotNull(earlier);

        // saved again in Latin-1: the reader (UTF-8) fails on it
        Files.write(obj, "o Gehäuse\nv 0 0 0\nf 1 1 1\n".getBytes(StandardCharsets.ISO_8859_1));
        final ImportItem again = new ImportItem(null, obj.toFile());
        again.setTarget(scene.getRef());
        again.setInteractive(false);
        again.setOverwrite(true);
        assertNull(again.load(null));
        assertEquals(List.of(earlier), scene.getChildren());
        assertEquals(1, earlier.getChildren().size());
    }
}
