package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * A set of photos taken at a point of interest, waiting in a folder of their own until the
 * project keeps them ({@link App2#addDataset}) or they are let go ({@link #release}).
 */
public class Dataset {

    private final String label;
    private final Path folder;
    private boolean released;

    /**
     * @param label  the name the dataset is shown under
     * @param folder the folder that holds its photos
     */
    public Dataset(String label, Path folder) {
        this.label = label;
        this.folder = folder;
    }

    public String getLabel() {
        return label;
    }

    public Path getFolder() {
        return folder;
    }

    /** The photo files of the dataset. */
    public List<Path> getFiles() {
        if (folder == null || !Files.isDirectory(folder)) {
            return Collections.emptyList();
        }
        try (Stream<Path> files = Files.list(folder)) {
            List<Path> photos = new ArrayList<>();
            files.filter(Files::isRegularFile).sorted().forEach(photos::add);
            return photos;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return Collections.emptyList();
        }
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Lets the dataset go: the project does not keep it.
     *
     * @param keepFiles whether its photos stay on disk (else its folder is deleted)
     * @param quietly   whether a failure to delete is only logged at debug level
     */
    public void release(boolean keepFiles, boolean quietly) {
        released = true;
        if (keepFiles || folder == null || !Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Collections.reverseOrder()).forEach(path -> {
                try {
                    Files.deleteIfExists(path);
                }
                catch (IOException e) {
                    if (quietly) {
                        Log.logger.debug(Log.stackTrace(e));
                    }
                    else {
                        Log.logger.warn(Log.stackTrace(e));
                    }
                }
            });
        }
        catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
