package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Gives the paths an indexing run meets a number each (in the order they are met) and counts them. */
public class Tracker {

    private final MemoryPolicy policy;
    private final boolean recursive;
    private final List<String> paths = new ArrayList<>();

    /**
     * @param recursive whether {@link #scan} takes the folders below the sub-folders too
     */
    public Tracker(MemoryPolicy policy, boolean recursive) {
        this.policy = policy;
        this.recursive = recursive;
    }

    /** Adds a path unless it is known. */
    public synchronized void add(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    /** The number of a path, or -1 if it is not known. */
    public synchronized int indexOf(String path) {
        return paths.indexOf(path);
    }

    /** Adds the folders below {@code folder}. */
    public void scan(Path folder) {
        if (folder == null || !Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> found = recursive ? Files.walk(folder) : Files.list(folder)) {
            for (Path path : found.filter(Files::isDirectory).filter(p -> !p.equals(folder))
                    .sorted().collect(Collectors.toList())) {
                add(path.toString());
            }
        } catch (IOException e) {
            Log.logger.warn("cannot list " + folder + " (" + policy.outputDir + "): " + e.getMessage());
        }
    }

    public synchronized int count() {
        return paths.size();
    }
}
