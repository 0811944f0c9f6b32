package unnamed;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/** Reads a point cloud's cache file in the background (see {@link PointSource#load}). */
public class LoaderTask {

    private final AppConfig2 config;
    private final ProgressListener listener;
    private final Path file;
    private volatile PointSource source;
    private volatile boolean finished;

    /**
     * @param config the project's configuration
     * @param listener follows the reading (null: nobody)
     * @param file the cache file
     */
    public LoaderTask(AppConfig2 config, ProgressListener listener, Path file) {
        this.config = config;
        this.listener = listener != null ? listener : ProgressListener.NONE;
        this.file = file;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The points read, or null before the reading ended (or when it failed). */
    public PointSource getSource() {
        return source;
    }

    public AppConfig2 getConfig() {
        return config;
    }

    /**
     * Reads the file in the background; when it is read, {@code onLoaded} gets the task. The
     * future gives what {@code onLoaded} answered, or fails with what went wrong.
     */
    public CompletableFuture<Boolean> start(Function<LoaderTask, Boolean> onLoaded) {
        return CompletableFuture.supplyAsync(() -> {
            listener.update(0f, file.getFileName().toString());
            try {
                source = PointSource.load(file);
            }
            catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            finally {
                finished = true;
            }
            listener.update(1f, null);
            return onLoaded.apply(this);
        });
    }
}
