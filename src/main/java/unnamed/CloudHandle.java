package unnamed;

import java.nio.file.Path;

/** A loaded point cloud: the cache file it was read from and its points. */
public class CloudHandle {

    private final Path file;
    private final PointSource source;

    public CloudHandle(Path file, PointSource source) {
        this.file = file;
        this.source = source;
    }

    public Path getFile() {
        return file;
    }

    public PointSource getSource() {
        return source;
    }
}
