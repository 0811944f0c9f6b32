package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools by storage root: the work reading or writing files under one root (a drive) shares
 * one pool, whose threads are made as needed.
 */
public final class ExecutorFactory {

    private static final Map<String, ExecutorService> POOLS = new HashMap<>();

    private ExecutorFactory() {
    }

    /** The pool for the files under {@code root} (null: files whose root is not known). */
    public static synchronized ExecutorService forPath(Path root) {
        String key = root == null ? "" : root.toAbsolutePath().getRoot() == null ? root.toString()
                : root.toAbsolutePath().getRoot().toString();
        return POOLS.computeIfAbsent(key, k -> {
            AtomicInteger count = new AtomicInteger();
            return Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "io-" + (k.isEmpty() ? "default" : k) + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        });
    }

    /** Threads kept back for the pools' file writing: one per pool. */
    public static synchronized int reservedThreads() {
        return POOLS.size();
    }
}
