/*
 * Reads a library XML file into bookmarks, where unknown elements such as junk produce no entry.
 * Applying a bookmark moves the output folder to the remembered position when that folder exists,
 * and raises the progress by one. When the remembered folder is gone, apply leaves the output
 * folder unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher reopens a project where its bookmark left it. */
class BookmarkTest {

    @TempDir
    Path dir;

    @Test
    void aLibraryFileIsReadAndItsBookmarkReopensTheRememberedFolder() throws Exception {
        final Path remembered = Files.createDirectory(dir.resolve("left-here"));
        final String id = "0f8fad5b-d9cb-469f-a165-70867728950e";
        final File file = dir.resolve("lib.xml").toFile();
        // The values LIB, 2 and the folder path are the ones asserted below through
        // getLibraryName, getProgress and getOutputDir.
        Files.write(file.toPath(), ("<library><bookmark name=\"SITE_A\" id=\"" + id + "\">"
                + "<l>LIB</l><d>desc</d><p>" + remembered + "</p><n>2</n><s>open</s><c>note</c><k>P</k>"
                + "</bookmark><junk/></library>").getBytes(StandardCharsets.UTF_8));

        final List<Bookmark> bookmarks = Bookmark.loadFromFile(file, null);
        // Only the bookmark element becomes an entry; the junk sibling is ignored.
        assertEquals(1, bookmarks.size());
        final Bookmark bookmark = bookmarks.get(0);
        assertEquals("SITE_A", bookmark.getKey());
        assertEquals(id, bookmark.getId());
        assertEquals("LIB", bookmark.getLibraryName());
        assertEquals(2, bookmark.getProgress());

        // The output folder is set to the project folder first, so that a move to the remembered
        // folder is visible.
        bookmark.setOutputDir(dir);
        bookmark.apply();
        assertEquals(remembered, bookmark.getOutputDir());
        // Progress goes from the stored 2 to 3 after apply.
        assertEquals(3, bookmark.getProgress());
    }

    @Test
    void aBookmarkWhoseFolderIsGoneKeepsTheProjectFolder() {
        final Bookmark bookmark = new Bookmark("SITE_B", null);
        // The position names a folder that was never created.
        bookmark.setPosition(dir.resolve("gone"));
        bookmark.setOutputDir(dir);
        bookmark.apply();
        assertEquals(dir, bookmark.getOutputDir());
    }
}
