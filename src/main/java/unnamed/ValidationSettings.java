package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

/**
 * How the user's documents are validated: the validation mode and the queue that published
 * documents wait in. They are read from {@value #FILE_NAME} in the user's settings folder (keys
 * {@code mode}: a {@link ValidationMode}, {@code queue}: the queue's folder); without it the mode
 * is {@link ValidationMode#DEFAULT} and there is no queue.
 */
public class ValidationSettings {

    public static final String FILE_NAME = "validation.properties";

    private final ValidationMode validationMode;
    private final Queue queue;

    public ValidationSettings(ValidationMode validationMode, Queue queue) {
        this.validationMode = validationMode;
        this.queue = queue;
    }

    /** The settings in the settings folder's {@value #FILE_NAME} (defaults when it is missing or unreadable). */
    public static ValidationSettings load(Path settingsDir) {
        Properties stored = new Properties();
        Path file = settingsDir == null ? null : settingsDir.resolve(FILE_NAME);
        if (file != null && Files.isRegularFile(file)) {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                stored.load(in);
            }
            catch (IOException | IllegalArgumentException e) {
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        ValidationMode mode = ValidationMode.DEFAULT;
        String modeName = stored.getProperty("mode");
        if (modeName != null) {
            try {
                mode = ValidationMode.valueOf(modeName.trim().toUpperCase(Locale.ROOT));
            }
            catch (IllegalArgumentException e) {
                Log.logger.warn("Unknown validation mode in {}: {}", file, modeName);
            }
        }
        String queueFolder = stored.getProperty("queue");
        Queue queue = queueFolder == null || queueFolder.isBlank() ? null : new Queue(Paths.get(queueFolder.trim()));
        return new ValidationSettings(mode, queue);
    }

    public ValidationMode getValidationMode() {
        return validationMode;
    }

    /** The queue published documents wait in for validation, or null when there is none. */
    public Queue getQueue() {
        return queue;
    }
}
