package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import geometry.Point3d;

/**
 * Reads the sources of an indexing run on several threads into {@link Chunk}s taken from a pool of
 * free chunks, and hands each full chunk to the writer's queue. The points are stored relative to
 * the octree's centre, after the policy's stride, angle and baseline are applied. Readers wait when
 * the pool is empty and while the run is {@link #throttled} (memory is low).
 */
public class IndexPipeline {

    private final ExecutorService executor;
    private final int blockSize;
    private final Queue<Chunk> output;
    private final List<Chunk> pool;
    private final MemoryPolicy policy;
    private final FileNode root;
    /** Chunks being filled by the readers. */
    private final Queue<Chunk> filling = new ConcurrentLinkedQueue<>();
    private final AtomicLong read = new AtomicLong();
    private final AtomicLong stored = new AtomicLong();

    private ProgressListener listener = ProgressListener.NONE;
    private Consumer<String> logger = message -> {
    };
    private volatile long expected = 1;
    private volatile long lastSeen = -1;
    private volatile boolean done;
    private volatile Exception error;

    /** Set while memory is low: the readers pause. */
    public volatile boolean throttled;

    /**
     * @param blockSize records per chunk
     * @param output    the writer's queue of full chunks
     * @param pool      the free chunks (guarded by its own lock)
     * @param root      the root of the octree
     */
    public IndexPipeline(ExecutorService executor, int blockSize, Queue<Chunk> output, List<Chunk> pool,
            MemoryPolicy policy, FileNode root) {
        this.executor = executor;
        this.blockSize = blockSize;
        this.output = output;
        this.pool = pool;
        this.policy = policy;
        this.root = root;
    }

    public void attach(ProgressListener progressListener, Consumer<String> messages) {
        if (progressListener != null) {
            listener = progressListener;
        }
        if (messages != null) {
            logger = messages;
        }
    }

    /**
     * Reads {@code items} (the {@link ScanItem}s) on {@code threads} threads.
     *
     * @param expectedPoints the points of all sources (for the progress)
     * @param budget         the number of chunks of the pool (for the log)
     * @return completes when every source is read
     */
    public CompletableFuture<Void> run(Deque<?> items, long expectedPoints, int budget, int threads) {
        expected = Math.max(1, expectedPoints);
        logger.accept("reading " + items.size() + " sources on " + Math.max(1, threads) + " threads, "
                + budget + " buffers of " + blockSize + " points");
        List<CompletableFuture<Void>> workers = new ArrayList<>();
        for (int i = 0; i < Math.max(1, threads); i++) {
            workers.add(CompletableFuture.runAsync(() -> readAll(items), executor));
        }
        return CompletableFuture.allOf(workers.toArray(new CompletableFuture[0])).whenComplete((v, failure) -> {
            if (failure != null && error == null) {
                Throwable cause = failure.getCause() != null ? failure.getCause() : failure;
                error = cause instanceof Exception ? (Exception) cause : new Exception(cause);
            }
            done = true;
        });
    }

    private void readAll(Deque<?> items) {
        while (error == null) {
            ScanItem item;
            synchronized (items) {
                item = (ScanItem) items.pollFirst();
            }
            if (item == null) {
                return;
            }
            read(item);
        }
    }

    private void read(ScanItem item) {
        Chunk chunk = take(item);
        if (!policy.acceptFilter.test(item)) {
            chunk.excluded = true;
            output.add(chunk);
            return;
        }
        filling.add(chunk);
        Point3d center = root.tree().center();
        double from = policy.angleRange != null ? policy.angleRange.x : 0;
        double to = policy.angleRange != null ? policy.angleRange.y : 0;
        long index = 0;
        try (PointReader reader = new PointReader(item.file())) {
            while (reader.next()) {
                read.incrementAndGet();
                if (index++ % Math.max(1, policy.stride) != 0) {
                    continue;
                }
                if (from < to) {
                    double angle = Math.atan2(reader.y, reader.x);
                    if (angle < from || angle > to) {
                        continue;
                    }
                }
                if (chunk.isFull()) {
                    filling.remove(chunk);
                    output.add(chunk);
                    chunk = take(item);
                    filling.add(chunk);
                }
                policy.pointFormat.put(chunk.buffer(), (float) (reader.x - center.x), (float) (reader.y - center.y),
                        (float) (reader.z - policy.baseline - center.z), reader.intensity, reader.rgb);
                stored.incrementAndGet();
                while (throttled && error == null) {
                    Thread.sleep(50);
                }
            }
        } catch (IOException e) {
            chunk.failed = true;
            Log.logger.warn("cannot read " + item.file() + ": " + e.getMessage());
            listener.warn(item.name() + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = e;
        }
        filling.remove(chunk);
        output.add(chunk);
    }

    /** A free chunk for {@code item}'s records; waits until the writer gives one back. */
    private Chunk take(ScanItem item) {
        while (true) {
            synchronized (pool) {
                if (!pool.isEmpty()) {
                    Chunk chunk = pool.remove(0);
                    chunk.reset();
                    chunk.prepare(item.name(), root, policy);
                    return chunk;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while waiting for a buffer", e);
            }
        }
    }

    /** Whether points were read since the last call (or the run ended). */
    public boolean hasUpdate() {
        long now = read.get();
        boolean changed = now != lastSeen;
        lastSeen = now;
        return changed || done;
    }

    /** Fraction of the points read (0 to 1). */
    public float progress() {
        return Math.min(1f, (float) read.get() / expected);
    }

    /** Points stored in chunks so far. */
    public long pointCount() {
        return stored.get();
    }

    /** The chunks being filled. */
    public Queue<Chunk> queue() {
        return filling;
    }

    public boolean isDone() {
        return done;
    }

    /** The failure that stopped the reading, or null. */
    public Exception error() {
        return error;
    }
}
