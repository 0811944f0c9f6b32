/*
 * Reads a project's profile file of key=value lines into its id, protection flag and edition; a
 * key that is absent leaves its flag false. Loading with creation allowed writes a profile when
 * the folder has none, and a later load without creation returns the same id.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher's licence and protection checks read the project's profile file. */
class PlayerProfileTest {

    @TempDir
    Path dir;

    @Test
    void theProfileFileGivesTheProjectsFlagsAndId() throws Exception {
        // The file name must be "project" followed by the profile file type for load to find it.
        Files.write(dir.resolve("project" + PlayerProfile.FILE_TYPE),
                "id=P-42\nprotected=true\nedition=expert\n".getBytes(StandardCharsets.UTF_8));
        final PlayerProfile profile = PlayerProfile.load(dir, false);
        assertEquals("P-42", profile.getProjectId());
        assertTrue(profile.isProtected());
        // The text has no restricted key, so the flag stays false.
        assertFalse(profile.isRestricted());
        // The lower-case value expert maps to Distribution.EXPERT.
        assertEquals(Distribution.EXPERT, profile.getEdition());
    }

    @Test
    void aFolderWithoutProfileGetsOneWhenAsked() {
        final PlayerProfile profile = PlayerProfile.load(dir, true);
        assertTrue(Files.isRegularFile(profile.getSettingKey()));
        // A plain reload gives the same id, so the id generated on creation was written to the
        // file.
        assertEquals(profile.getProjectId(), PlayerProfile.load(dir, false).getProjectId());
        assertFalse(profile.isProtected());
    }
}
