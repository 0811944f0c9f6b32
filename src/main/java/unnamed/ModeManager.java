package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Finds the tool modes that the user made: the files of the modes folder of the user's folder. */
public class ModeManager {

    /** The folder of the user's modes, below the user's folder. */
    public static final String MODES_FOLDER = "modes";

    private final Path userFolder;

    /** @param userFolder the user's folder */
    public ModeManager(Path userFolder) {
        this.userFolder = userFolder;
    }

    /** The user's modes, by file name; none when the folder is missing or cannot be read. */
    public List<ModeDescriptor> getModes() {
        List<ModeDescriptor> modes = new ArrayList<>();
        Path folder = userFolder == null ? null : userFolder.resolve(MODES_FOLDER);
        if (folder == null || !Files.isDirectory(folder)) {
            return modes;
        }
        try (Stream<Path> files = Files.list(folder)) {
            files.filter(Files::isRegularFile).sorted()
                    .forEach(file -> modes.add(new ModeDescriptor(MODES_FOLDER, file.getFileName().toString())));
        } catch (IOException e) {
            Log.logger.warn("Cannot list the modes in " + folder + ": " + e.getMessage());
        }
        return modes;
    }
}
