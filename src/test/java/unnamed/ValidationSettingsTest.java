/*
 * Writes a settings file with the mode in lower case and loads it while the default locale is
 * Turkish, where case conversion of the letter i differs, checking that the VALIDATION mode is
 * still found.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The validation mode the user set is read whatever the language of the run. */
class ValidationSettingsTest {

    @Test
    void theModeIsReadInATurkishRun(@TempDir final Path settingsDir) throws IOException {
        Files.write(settingsDir.resolve(ValidationSettings.FILE_NAME), "mode=validation\n".getBytes(StandardCharsets.UTF_8));
        final Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.forLanguageTag("tr-TR"));
            assertEquals(ValidationMode.VALIDATION, ValidationSettings.load(settingsDir).getValidationMode());
        }
        finally {
            // Restores the locale even when the assertion fails, so later tests do not run in
            // Turkish.
            Locale.setDefault(before);
        }
    }
}
