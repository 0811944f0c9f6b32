/*
 * Builds a spatial index from scanned point sources and writes it out through an IndexSession.
 * runIndexing scans the inputs and sizes the executors. It then preallocates a pool of
 * direct-buffer chunks, fits a cubic bounding box around the data, creates the IndexTree and
 * starts an IndexPipeline with both the pending pool and sharedQueue. drainQueue polls chunks from
 * sharedQueue and spreads their points into per-node entries. It returns emptied chunks to the
 * pool and evicts entries whenever the in-memory total passes 10 MiB; finishWrite packs whatever
 * remains into one file. Two side threads report progress and switch pipeline throttling on or off
 * from free heap memory. main reads paths from stdin, builds a default MemoryPolicy, applies flags
 * and waits for indexAsync.
 */
package unnamed;

import annotations.NonNull;

import app.FilterMode;
import app.Presets;
import app.startup.Bootstrap;

import geometry.AngleRange;
import geometry.Point3d;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class Indexer {
    
    static {
        // Decodes the string table block by block, then fills the sample points.
        String[] table = new String[97];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setGuard((int[]) null);
        char partLength = '\u001f';
        int pos = -1;
        int seed = 95;
        boolean secondBlock = false;
        while (true) {
            pos++;
            // Each part is partLength characters that start just after pos; the top of the loop
            // increments pos so the length character in front of a part is skipped.
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 30;
                        break;
                }
                // Each character is XORed with the block seed combined with one of seven keys,
                // chosen by the character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After moving pos past the part, a character still inside the block holds the length
            // of the next part.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The first block falls through to switch to the second block, which has its own seed
            // and first length; the loop ends only once the second block is used up.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u001a';
            pos = -1;
            seed = 94;
            secondBlock = true;
        }
        // Entries are stored in decoding order across both blocks, so every stringTable index used
        // below refers to one fixed decoded part.
        stringTable = table;
        samplePoints = new ArrayList<>();
        // Three fixed pairs are followed by pairs (start, start + 2) for start = 5, 7, …, 49,
        // which adds 23 points for 26 in all; these whole-number floats step exactly.
        Indexer.samplePoints.add(new Point2f(1.0F, 3.0F));
        Indexer.samplePoints.add(new Point2f(0.0F, 1.0F));
        Indexer.samplePoints.add(new Point2f(3.0F, 5.0F));
        float step = 2.0F;
        float limit = 50.0F;
        for (float start = 5.0F; start < limit; start += step) {
            Indexer.samplePoints.add(new Point2f(start, start + step));
        }
        // The shared byte counters start at zero once per class load and are never reset by
        // runIndexing.
        Indexer.evictedBytes = 0L;
        Indexer.writtenBytes = 0L;
        Indexer.totalSize = 0L;
    }

    private static final List<Point2f> samplePoints;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes is the most that drainQueue lets the sizes of its
     * in-memory entries add up to after each flush check.
     */
    private static final int maxSumBytes = 10 * 1024 * 1024;
    /**
     * While chunks keep arriving, drainQueue runs the eviction pass at most once per 10,000 ms.
     */
    private static final int flushIntervalMs = 10000;
    public static final long defaultTimeoutMs = 3000;
    /**
     * Points per chunk. Each chunk's direct buffer takes blockSize * bytesPerPoint bytes, so at 16
     * bytes per point that is 1,600,000 bytes per chunk.
     */
    static final int blockSize = 100_000;
    public static final int defaultLimit = 500;
    private static final float memoryThreshold = 0.6f;

    /**
     * Pool of empty chunks that are lent to the pipeline and handed back by drainQueue. It is
     * shared across threads, so every helper below locks on the list.
     */
    private ArrayList<Chunk> pending = new ArrayList<>();
    /**
     * Concurrent queue from which drainQueue polls chunks; the pipeline gets the same queue
     * instance.
     */
    private Queue<Chunk> sharedQueue = new ConcurrentLinkedDeque<>();

    public ArrayList<Chunk> getPending() {
        return pending;
    }

    public Queue<Chunk> getSharedQueue() {
        return sharedQueue;
    }

    /**
     * Null until runIndexing has created the pipeline.
     */
    public Queue<Chunk> getPipelineQueue() {
        return pipeline != null ? pipeline.queue() : null;
    }

    private IndexMode getMode() {
        return getConfig().mode;
    }

    private long startTime;
    private String label = "";
    private long expectedCount;
    /**
     * Starts as the scan's point count and is later replaced with the pipeline's own count; it is
     * the denominator of fillRatio.
     */
    private long objectCount;
    private float fillRatio = 0;

    protected IndexSession<IndexTree> session;
    private ScanResult scanResult;
    private IndexPipeline pipeline;
    private final Tracker pathTracker;
    private ExecutorService taskExecutor;
    private ExecutorService pipelineExecutor;
    private ExecutorService scanExecutor;
    private int threadCount;
    /**
     * These three counters are static, so they add up across every Indexer and every run in the
     * same JVM.
     */
    private static long evictedBytes;
    private static long writtenBytes;
    private static long totalSize;

    public IndexPipeline getPipeline() {
        return pipeline;
    }

    public long getStartTime() {
        return startTime;
    }
    /**
     * The target size of the pending pool: addIfBelowLimit turns away returned chunks once the
     * pool reaches it.
     */
    private int budget = 500;

    private IndexTree tree = null;

    public IndexTree getTree() {
        return tree;
    }

    public float getProgress() {
        return 100 * progress;
    }

    public float getFillPercent() {
        return 100 * fillRatio;
    }

    public IndexSession<IndexTree> getSession() {
        return session;
    }

    private boolean indexing = false;

    public MemoryPolicy getConfig() {
        return session == null ? null : session.policy;
    }

    public int getBudget() {
        return budget;
    }

    public boolean isIndexing() {
        return indexing;
    }

    private boolean paused;
    private ExecutorService singleExecutor;

    /**
     * Direction 0 drops count chunks from the front of the pool; any other value allocates count
     * new ones. For example, budget 500 and adjustBudget(3, 1) gives three new chunks and a budget
     * of 503. When dropping, the budget goes down by count even if the pool held fewer chunks.
     */
    public void adjustBudget(int count, int direction) {
        for (int i = 0; i < count; i++) {
            if (direction == 0) {
                dropFirst(pending);
            } else {
                addNewBuffer(pending, getConfig().pointFormat);
            }
        }
        if (direction == 0) {
            budget -= count;
        } else {
            budget += count;
        }
    }

    /**
     * The path is added before its position is looked up, so a path never seen before is
     * registered first.
     */
    int lookupPathId(String path) {
        pathTracker.add(path);
        return pathTracker.indexOf(path);
    }

    /**
     * The tracker is built from the session's policy, so the session passed in must not be null.
     */
    public Indexer(IndexSession<IndexTree> session) {
        this.session = session;
        pathTracker = new Tracker(this.session.policy, false);
    }

    /**
     * Wraps the policy in a fresh IndexTree session whose second constructor argument is null.
     */
    public Indexer(@NonNull MemoryPolicy policy) {
        this.session = new IndexSession<>(IndexTree.class, null, policy);
        pathTracker = new Tracker(policy, false);
    }

    /**
     * Returns a used chunk to the pool after resetting it, unless the pool already holds limit
     * chunks. For example, with limit 500 and 500 chunks pooled, the chunk is simply left out of
     * the pool.
     */
    public static void addIfBelowLimit(List<Chunk> list, int limit, Chunk chunk) {
        synchronized (list) {
            if (list == null || list.size() >= limit) return;
            chunk.reset();
            list.add(chunk);
        }
    }

    /**
     * Takes the oldest pooled chunk, or null when the pool is empty.
     */
    public static Chunk pollItem(List<Chunk> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) return null;
            return list.remove(0);
        }
    }

    /**
     * Allocates direct memory outside the Java heap, sized for blockSize points in the sizer's
     * point format.
     */
    public static void addNewBuffer(List<Chunk> list, ChunkSizer sizer) {
        synchronized (list) {
            if (list == null) return;
            list.add(new Chunk("",
                    ByteBuffer.allocateDirect(blockSize * sizer.bytesPerPoint()), blockSize));
        }
    }

    /**
     * Discards the oldest pooled chunk; an empty pool is left as it is.
     */
    public static void dropFirst(List<Chunk> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) return;
            Chunk chunk = list.remove(0);
            chunk = null;
        }
    }

    /**
     * Both inputs are already complete, so thenCombineAsync schedules runIndexing right away on
     * the default async executor. The future yields the Exception that runIndexing returns instead
     * of completing exceptionally.
     */
    public CompletableFuture<Exception> indexAsync(ProgressListener listener, Consumer<String> logger) {
        CompletableFuture<ProgressListener> listenerFuture = CompletableFuture.completedFuture(listener);
        CompletableFuture<Consumer<String>> loggerFuture = CompletableFuture.completedFuture(logger);
        return listenerFuture.thenCombineAsync(loggerFuture, this::runIndexing);
    }

    private float progress = 0;

    public Exception runIndexing(ProgressListener listener, Consumer<String> logger) {
        // A missing listener or logger is replaced by a no-op listener or by System.out::println,
        // and the call recurses once so the rest runs with both set.
        if (listener == null) return runIndexing(ProgressListener.NONE, logger);
        if (logger == null) return runIndexing(listener, System.out::println);

        getConfig().logger = logger;
        session.setStartTime(getConfig().createdAt.getTime());
        long startMillis = System.currentTimeMillis();
        logger.accept(stringTable[38]);
        logger.accept(stringTable[25]);
        this.startTime = System.currentTimeMillis();

        // initScan also creates the executors and threadCount on its first call, and everything
        // after this line depends on them.
        List<ScanItem> items = initScan();
        // No scan items means an IllegalArgumentException is returned, not thrown, and indexing is
        // never switched on.
        if (ArrayUtils.isEmpty(items)) {
            return new IllegalArgumentException(stringTable[90]);
        }

        expectedCount = scanResult.pointCount;
        objectCount = expectedCount;

        String modeStr = getMode().name();
        logger.accept(stringTable[91] + modeStr);
        logger.accept(stringTable[18] + objectCount);
        logger.accept(stringTable[4] + items.size());

        AtomicBoolean workCompleted = new AtomicBoolean(false);
        Consumer<String> consumer = logger;

        session.open();
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Each run resets the budget to 500 and preallocates that many chunks, whatever
        // adjustBudget did before. At 16 bytes per point that is 500 × 1.6 MB of direct memory. An
        // allocation failure is returned to the caller.
        budget = 500;
        try {
            for (int i = 0; i < budget; i++) {
                pending.add(new Chunk("",
                        ByteBuffer.allocateDirect(blockSize * getConfig().pointFormat.bytesPerPoint()), blockSize));
            }
        } catch (Exception e) {
            indexing = false;
            Log.logger.debug(Log.stackTraceOf(e));
            consumer.accept(stringTable[84] + e.getMessage());
            return e;
        }

        // Both side threads loop only while indexing is true, so it must be set before they start.
        indexing = true;
        consumer.accept(stringTable[31]);

        // MULTI_SOURCE always computes bounds from the items. Other modes use the policy's bounds
        // when Geometry.isValid accepts them and compute them otherwise.
        Geometry bounds = getMode().equals(IndexMode.MULTI_SOURCE)
                ? Geometry.of(getMode().bounds(items, getConfig()))
                : Geometry.isValid(session.policy.bounds)
                ? Geometry.of(session.policy.bounds) : Geometry.of(getMode().bounds(items, getConfig()));
        Geometry boundaries = bounds;
        Geometry result = buildResult(boundaries.center(), boundaries.diagonal(),
                getConfig().nodeSize, getConfig().minSpacing);

        consumer.accept(stringTable[22] + result);
        session.bounds = result;

        // Writes the metadata and scans the output folders on taskExecutor while the tree is being
        // built. An IOException here clears indexing, which stops both side-thread loops.
        taskExecutor.submit(() -> {
            try {
                IndexEntryMap entryMap = new IndexEntryMap();
                entryMap.put(stringTable[15], getConfig().inputPath.getFileName());
                ModelExporter.export(result,
                        new FileOutputStream(session.metadataFile()),
                        getConfig().nodeSize, ExportFormat.FLAT, getConfig(), entryMap);
                pathTracker.scan(getConfig().outputDir);
                int folderCount = pathTracker.count();
                consumer.accept(stringTable[75] + folderCount + stringTable[7]);
            } catch (IOException e) {
                indexing = false;
                Log.logger.error(stringTable[46]);
                Log.logger.error(Log.stackTraceOf(e));
                consumer.accept(stringTable[53]);
            }
        });

        consumer.accept("");
        consumer.accept(stringTable[64]);

        try {
            tree = new IndexTree(result, getConfig());
        } catch (Throwable t) {
            Log.logger.debug(Log.stackTraceOf(t));
            consumer.accept(stringTable[84] + t.getMessage());
            indexing = false;
            return new Exception(t);
        }

        // One count comes from the end of the pipeline's completion chain and one from
        // drainQueue's finally block, so await returns only after both have finished.
        int threadOverhead = 2;
        CountDownLatch countDown = new CountDownLatch(threadOverhead);

        FileNode rootFile = (FileNode) tree.root();

        try {
            if (!(rootFile instanceof FileNode)) {
                String msg = stringTable[80];
                Log.logger.error(msg);
                consumer.accept(stringTable[84] + msg);
                indexing = false;
                return new IllegalArgumentException(msg);
            }

            pipeline = new IndexPipeline(pipelineExecutor, blockSize,
                    sharedQueue, pending, getConfig(), rootFile);
            pipeline.attach(listener, consumer);

            // Progress thread: it loops straight back while hasUpdate is false. On each update it
            // refreshes progress, the point count and fillRatio, reports them, then sleeps one
            // second. It stops when indexing is cleared, after the pipeline reports done (keeping
            // its error), or on interruption.
            new Thread(() -> {
                Exception error = null;
                while (error == null && isIndexing()) {
                    if (!pipeline.hasUpdate()) {
                        continue;
                    }
                    System.out.printf(stringTable[36]);
                    progress = pipeline.progress();
                    objectCount = pipeline.pointCount();
                    // For example, 8,000,000 evicted plus 2,000,000 written bytes over 1,000,000
                    // points × 16 bytes gives 0.625, shown as 62.5 %. The numerator is cast to
                    // float, so a zero point count produces NaN or Infinity instead of an
                    // exception.
                    fillRatio = (float) (evictedBytes + writtenBytes)
                            / (objectCount * getConfig().pointFormat.bytesPerPoint());
                    listener.accept(progress, fillRatio);
                    int remaining = pending.size();
                    int processing = pipeline.queue().size();
                    int queued = sharedQueue.size();
                    String message = stringTable[62] + remaining + stringTable[9]
                            + processing + stringTable[41] + queued + stringTable[59]
                            + DateFormats.elapsedShort(startTime) + "\r";
                    consumer.accept(message);
                    String progressStr = String.format(stringTable[83],
                            100 * progress, 100 * fillRatio);
                    System.out.printf(progressStr + stringTable[96]);
                    try {
                        if (pipeline.isDone()) {
                            error = pipeline.error();
                            continue;
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        error = ie;
                    }
                }
                if (error != null) {
                    consumer.accept(stringTable[34] + error.getMessage());
                }
            }).start();

            // Memory monitor: free memory counts both the free part of the current heap and the
            // heap not yet allocated. It uses hysteresis: throttling turns on below 5 % of max
            // memory and off only above 30 %. With a 4 GiB maximum, that is below about 205 MiB
            // and above about 1.23 GiB.
            new Thread(() -> {
                long lastFreeMemory = 0;

                boolean monitoring = true;

                while (monitoring) {
                    // The stop condition is computed before the checks, so one last check still
                    // runs after indexing stops or the pipeline finishes.
                    monitoring = isIndexing() && !pipeline.isDone();

                    Runtime runtime = Runtime.getRuntime();
                    long freeMemory = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                    String durationStr = DateFormats.elapsed(getStartTime());

                    if (freeMemory < maxMemory * 0.05 && !pipeline.throttled) {
                        String lowMemMsg = String.format(stringTable[0], freeMemory);
                        Log.logger.debug(lowMemMsg + durationStr);
                        Indexer.appendLog(getConfig().outputDir.toString(), stringTable[85],
                                lowMemMsg + durationStr + "\n");
                        consumer.accept(stringTable[56] + lowMemMsg);
                        pipeline.throttled = true;
                    }

                    if (pipeline.throttled && freeMemory > maxMemory * 0.3) {
                        String statusMsg = String.format(stringTable[81], freeMemory);
                        Indexer.appendLog(getConfig().outputDir.toString(), stringTable[58],
                                statusMsg + durationStr + "\n");
                        Log.logger.debug(statusMsg + durationStr + "\n");
                        consumer.accept(stringTable[69] + statusMsg);
                        pipeline.throttled = false;
                    }
                }
            }).start();

            // The items are copied into a deque for the pipeline. exceptionally turns a failure
            // into false, so the last stage always sets workCompleted and counts down the latch.
            // It sets the flag first, because drainQueue ends only once that flag is set and the
            // queue is empty.
            CompletableFuture<Boolean> writeCompletionSignal = pipeline.run(new ArrayDeque(items),
                    objectCount, budget, threadCount)
                    .thenApplyAsync(result2 -> {
                        Log.logger.info(stringTable[73]);
                        return true;
                    })
                    .exceptionally(throwable -> {
                        Log.logger.error(stringTable[79]);
                        Log.logger.error(Log.stackTraceOf(throwable));
                        Log.logger.error(stringTable[11]);
                        String trace = Log.stackTraceOf(throwable);
                        consumer.accept(stringTable[84] + trace);
                        return false;
                    })
                    .thenApplyAsync(b -> {
                        workCompleted.set(true);
                        countDown.countDown();
                        return b;
                    });

            Consumer<Long> progressUpdater = (count) -> {
                float progress_ = (float) count / (objectCount * getConfig().pointFormat.bytesPerPoint());
            };

            // Runs the drain loop on taskExecutor; its Future reports whether the loop and the
            // final pack write finished without an uncaught error.
            Future<Boolean> writeHandler = taskExecutor.submit(() -> drainQueue(countDown, sharedQueue, pending,
                    this, workCompleted, getConfig(), session, listener, consumer));

            // After the latch opens, the two get calls read each side's success flag, and a false
            // flag is reported without aborting the run.
            countDown.await();

            boolean pipelineSuccess = writeCompletionSignal.get();
            boolean writeSuccess = writeHandler.get();
            if (!pipelineSuccess) {
                String msg = stringTable[33];
                Log.logger.error(msg);
                consumer.accept(stringTable[84] + msg);
            }
            if (!writeSuccess) {
                String msg = stringTable[71];
                Log.logger.error(msg);
                consumer.accept(stringTable[84] + msg);
            }
        } catch (InterruptedException e) {
            // Each failure path clears indexing so the side threads stop, and returns the
            // exception instead of throwing it; an interrupt also restores the thread's interrupt
            // flag.
            indexing = false;
            Log.logger.error(stringTable[10]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e) {
            indexing = false;
            Log.logger.error(stringTable[87]);
            Log.logger.error(Log.stackTraceOf(e));
            return e;
        } catch (Throwable t) {
            indexing = false;
            Log.logger.error(stringTable[16]);
            Log.logger.error(Log.stackTraceOf(t));
            return new Exception(t);
        }

        // Final figures are recomputed from the pipeline and the shared counters, because the
        // progress thread may have stopped before the last update.
        progress = pipeline.progress();
        fillRatio = (float) (evictedBytes + writtenBytes)
                / (objectCount * getConfig().pointFormat.bytesPerPoint());
        System.out.println(stringTable[14]);
        Log.logger.debug(String.format(stringTable[82],
                (System.currentTimeMillis() - startMillis) / 1000.0));
        consumer.accept(String.format(stringTable[37],
                (System.currentTimeMillis() - startMillis) / 1000.0));

        long pointCount = objectCount;
        Log.logger.debug(String.format(stringTable[1], pointCount));
        consumer.accept(String.format(stringTable[86], pointCount));
        writeReport(tree, session.metadataFile());

        session.close();
        session.save();

        indexing = false;
        String timeStr = DateFormats.elapsed(startTime);
        Log.logger.info(stringTable[43] + timeStr);
        System.out.println(stringTable[50]);
        System.out.println(stringTable[88]);
        // The caller receives whatever the pipeline reports as its error after the session is
        // closed and saved.
        return pipeline.error();
    }

    /**
     * Grows the bounds to a cube whose edge is minExtent * chunkSize * 2^levels, which is always
     * at least the diagonal. For example, diagonal 100, chunkSize 200 and minExtent 0.003 give
     * levels 8, so the edge is 0.003 × 200 × 256 = 153.6 and the half-size 76.8.
     */
    private Geometry buildResult(Point3d origin, double diag, int chunkSize, double minExtent) {
        int levels = computeLevel(diag, chunkSize, minExtent);
        double size = minExtent * chunkSize * Math.pow(2, levels);
        Geometry box = new Geometry();
        box.setCenter(origin);
        box.setHalfSize(size / 2);
        return box;
    }

    /**
     * Smallest power-of-two level at which chunkSize cells of minExtent cover the diagonal:
     * ceil(log2(100 / 200 / 0.003)) = ceil(7.38) = 8. A small diagonal gives a negative level. A
     * zero diagonal gives -Infinity, which casts to Integer.MIN_VALUE, so Math.pow returns 0 and
     * the box has zero size.
     */
    private static int computeLevel(double diag, int chunkSize, double minExtent) {
        return (int) Math.ceil(Math.log((diag / chunkSize) / minExtent) / Math.log(2.0));
    }

    private void writeReport(IndexTree tree, File file) {
        try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(
                new FileOutputStream(file, true)))) {
            tree.root().traverse(TraversalMode.BREADTH_FIRST, t -> {
                SpatialNode fileNode = t;
                fileNode.path();
                long size = fileNode.size();
                return true;
            });
        } catch (IOException e) {
            Log.logger.error(stringTable[57]);
            Log.logger.error(Log.stackTraceOf(e));
        } catch (Throwable e) {
            Log.logger.error(stringTable[44]);
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    /**
     * Synchronized and lazy: the scan result is built once, and the executors are created only
     * while pipelineExecutor is still null.
     */
    private synchronized List<ScanItem> initScan() {
        if (scanResult == null) {
            scanResult = buildScanResult();
        }

        ScanResult result = scanResult;
        List<ScanItem> items = result.items;

        if (pipelineExecutor == null) {
            Path sourceRoot = result.root;
            Path outputRoot = getConfig().outputDir.getRoot();

            pipelineExecutor = ExecutorFactory.forPath(sourceRoot);
            taskExecutor = ExecutorFactory.forPath(outputRoot);
            scanExecutor = ExecutorFactory.forPath(sourceRoot);
            singleExecutor = Executors.newSingleThreadExecutor();

            // Worker count is the processor count minus ExecutorFactory's reserved threads plus
            // one, clamped to between 1 and the policy's thread limit. For example, 16 cores with
            // 2 reserved gives 16 − 3 = 13, which a limit of 14 leaves unchanged.
            int reservedCores = ExecutorFactory.reservedThreads() + 1;
            int available = Runtime.getRuntime().availableProcessors() - reservedCores;

            if (available < 1) {
                Log.logger.warn(stringTable[45]);
                available = 1;
            }

            if (available > getConfig().threads) {
                Log.logger.warn(String.format(stringTable[19],
                        available, reservedCores, getConfig().threads, reservedCores));
                available = getConfig().threads;
            }

            threadCount = available;
        }

        return items;
    }

    /**
     * Appends one entry to a log file whose path is outputDir, name and a fixed suffix joined
     * directly. FileWriter in append mode creates the file if needed, and any error is only logged
     * at debug level.
     */
    public static void appendLog(String outputDir, String name, String logEntry) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(
                    outputDir + "" + name + stringTable[61], true));
            writer.append(logEntry);
            writer.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }

    /**
     * Runs on taskExecutor until the pipeline has signalled completion and the queue is empty.
     * When the queue is briefly empty, poll returns null and the loop retries at once. An
     * exception inside one iteration is logged and the loop continues. An uncaught Throwable makes
     * the result false, and the finally block always releases the latch.
     */
    private static boolean drainQueue(CountDownLatch countDown, Queue<Chunk> outputQueue,
            ArrayList<Chunk> buffer, Indexer indexer, AtomicBoolean workCompleted,
            MemoryPolicy policy, IndexSession<IndexTree> session,
            ProgressListener listener, Consumer<String> logger) {
        try {
            Map<FileNode, IndexEntry> entries = new HashMap<>();
            String logPath = policy.outputDir.toString();
            long timerStart = System.currentTimeMillis();
            long pointCount = 0;
            int tempCounter = 0;
            long timeNanos = 0;
            long writeNanos = 0;

            // One scratch buffer, big enough for a full chunk, is reused for every distribute
            // call.
            byte[] workBuffer = new byte[blockSize * policy.pointFormat.bytesPerPoint()];

            while (!(workCompleted.get() && outputQueue.isEmpty())) {
                try {
                    long timeStart = System.nanoTime();
                    Chunk chunk = outputQueue.poll();

                    if (chunk != null) {
                        // An excluded chunk is logged and reported to the listener, yet it still
                        // goes through distribute below.
                        if (chunk.excluded) {
                            String fileInfo = stringTable[6] + chunk.name;
                            appendLog(logPath, stringTable[72], fileInfo + "\n");
                            Log.logger.debug(fileInfo + "\n");
                            logger.accept(fileInfo);
                            listener.onExcluded(chunk.name);
                        }

                        timeNanos += System.nanoTime() - timeStart;

                        if (chunk != null) {
                            long writeStart = System.nanoTime();
                            // Spreads the chunk's points into per-node entries; the returned count
                            // is added to pointCount and compared with the chunk's skipped and
                            // total counts.
                            int bytesWritten = chunk.distribute(entries, workBuffer);

                            if (bytesWritten + chunk.skippedCount() != chunk.totalCount()) {
                                System.out.println();
                            }

                            writeNanos += System.nanoTime() - writeStart;
                            pointCount += bytesWritten;
                            tempCounter++;
                            writtenBytes += chunk.skippedCount();
                            totalSize += chunk.totalCount();

                            if (chunk.failed) {
                                appendLog(logPath, stringTable[42], stringTable[8] + chunk.name + "\n");
                                Log.logger.debug(stringTable[17] + chunk.name + "\n");
                                logger.accept(stringTable[17] + chunk.name);
                            }

                            // The emptied chunk goes back to the pending pool only while the pool
                            // is below the current budget.
                            addIfBelowLimit(buffer, indexer.getBudget(), chunk);
                        }

                        long now = System.currentTimeMillis();

                        // Eviction is checked only when the queue has drained or when 10 s have
                        // passed since the last check, so busy periods are not slowed by sorting.
                        if (!outputQueue.isEmpty() && now <= timerStart + flushIntervalMs) {
                            continue;
                        }

                        double elapsed = (now - timerStart) / 1000.0;
                        int mbWritten = (int) (pointCount / 1048576L);
                        tempCounter = 0;
                        pointCount = 0;
                        timerStart = now;
                        // Entries are sorted by IndexEntry's natural order and evicted from the
                        // front. For example, with 12 MiB held, evicting entries of 1.5 MiB and 1
                        // MiB leaves 9.5 MiB, and the loop stops.
                        List<IndexEntry> entriesList = entries.values().stream()
                                .collect(Collectors.toList());
                        Collections.sort(entriesList);
                        Deque<IndexEntry> entriesQueue = new ArrayDeque<>(entriesList);
                        long totalSum = entriesList.stream().mapToLong(IndexEntry::size).sum();
                        int evictionCount = 0;
                        long evictionBytes = 0;

                        // Evict the smallest entries until the in-memory total fits the limit.
                        while (totalSum > maxSumBytes) {
                            IndexEntry entry = entriesQueue.remove();
                            int size = entry.size();
                            pointCount += size;
                            evictedBytes += size;
                            totalSum -= size;

                            // An evicted entry is written out through its node and removed from
                            // the map, so the next flush check or finishWrite no longer sees it.
                            Chunk.writeEntry(entry.node(), null, entry);
                            entries.remove(entry.node(), entry);
                            evictionCount++;
                            evictionBytes += size;
                        }
                    }
                } catch (IOException e) {
                    Log.logger.error(stringTable[52]);
                    Log.logger.error(Log.stackTraceOf(e));
                } catch (Exception e) {
                    Log.logger.error(stringTable[78]);
                    Log.logger.error(Log.stackTraceOf(e));
                }
            }

            finishWrite(outputQueue, policy, session, logger, entries);
            return true;
        } catch (Throwable t) {
            Log.logger.error(stringTable[28]);
            Log.logger.error(Log.stackTraceOf(t));
            return false;
        } finally {
            countDown.countDown();
        }
    }

    /**
     * Packs every entry still in memory into one file with writePack, then reports timing, the
     * shared evictedBytes counter (which writePack has just increased) and the queue size.
     */
    private static void finishWrite(Queue<Chunk> outputQueue, MemoryPolicy policy,
            IndexSession<IndexTree> session, Consumer<String> logger,
            Map<FileNode, IndexEntry> entries) throws IOException, FileNotFoundException {
        long timer = System.currentTimeMillis();
        List<IndexEntry> entryList = entries.values().stream().collect(Collectors.toList());
        long totalSize = entryList.stream().mapToLong(IndexEntry::size).sum();
        Log.logger.debug(String.format(stringTable[74], totalSize, entryList.size()));
        writePack(policy, session, entryList);
        Duration writeDuration = Duration.ofMillis(System.currentTimeMillis() - timer);
        Log.logger.debug(String.format(stringTable[3], writeDuration.toString()));
        logger.accept(String.format(stringTable[24], writeDuration.toString()));
        Log.logger.debug(String.format(stringTable[13], evictedBytes));
        logger.accept(String.format(stringTable[65], evictedBytes));
        Log.logger.debug(String.format(stringTable[76], evictedBytes / 20));
        logger.accept(String.format(stringTable[47], evictedBytes / 20));
        Log.logger.debug(String.format(stringTable[23], outputQueue.size()));
        logger.accept(String.format(stringTable[55], outputQueue.size()));
    }

    /**
     * Deletes any old output files first, then writes one manifest line per packed entry and
     * appends the entry's bytes to a single data file. For example, sizes 100 and 250 get offsets
     * 0 and 100, and the next offset is 350. Entries whose node already has a data file, or whose
     * node is over sizeLimit, are written on their own instead and get no offset.
     */
    private static void writeIndexFiles(MemoryPolicy policy, List<IndexEntry> entryList)
            throws IOException, FileNotFoundException {
        Path basePath = policy.outputDir;
        File manifestFile = basePath.resolve(stringTable[2]).toFile();
        File dataFile = policy.outputDir.resolve(stringTable[35]).toFile();

        PathUtil.deleteIfExists(dataFile);
        PathUtil.deleteIfExists(manifestFile);

        try (PrintWriter manifestWriter = new PrintWriter(new BufferedOutputStream(
                new FileOutputStream(manifestFile)))) {
            try (BufferedOutputStream dataOut = new BufferedOutputStream(
                    new FileOutputStream(dataFile))) {
                long offset = 0;

                for (IndexEntry entry : entryList) {
                    int size = entry.size();
                    evictedBytes += size;
                    FileNode file = entry.node();
                    long fileSize = file.size();

                    if (file.dataFile().exists() || fileSize > policy.sizeLimit) {
                        Chunk.writeEntry(file, null, entry);
                        continue;
                    }

                    manifestWriter.printf(stringTable[32], file.path(), offset, size);
                    entry.writeTo(dataOut);
                    offset += size;
                }

                dataOut.flush();
            }
        }

    }

    /**
     * writeEntries builds the header in memory and writes the oversized or already-stored entries
     * separately. The dataWriter callback later streams the bytes of the other entries in the same
     * order, so header offsets line up with the data.
     */
    private static void writePack(MemoryPolicy policy, IndexSession<IndexTree> session,
            List<IndexEntry> entryList) throws IOException, FileNotFoundException {
        File packFile = policy.outputDir.resolve(policy.pointFormat.layout().packFileName()).toFile();
        PathUtil.deleteIfExists(packFile);
        Log.logger.info(stringTable[93] + packFile);

        long written;
        try (DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(packFile))) {
            ByteArrayOutputStream memStream = new ByteArrayOutputStream();
            session.storageMode = IndexSession.DEFAULT_STORAGE;
            WriteSummary summary = writeEntries(entryList, policy.sizeLimit, memStream);

            session.entryCount = (int) summary.count;
            session.header = memStream;
            session.dataSize = summary.size;
            session.dataWriter = () -> {
                long count = 0;

                try {
                    for (IndexEntry entry : entryList) {
                        int size = entry.size();
                        FileNode file = entry.node();
                        long fileSize = file.size();

                        // This test is the exact negation of writeEntries' skip test, so header
                        // and data cover the same entries.
                        if (!file.dataFile().exists() && fileSize <= policy.sizeLimit) {
                            entry.writeTo(dataOut);
                            count += size;
                        }
                    }
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTraceOf(e));
                }

                return count;
            };

            session.prepare();
            written = session.writeTo(dataOut, (p) -> {
            });
            Log.logger.info(stringTable[70] + written + stringTable[48]);
        }

        // The length is read after try-with-resources has closed the stream, so it includes all
        // flushed bytes. A mismatch is logged with one of two messages, depending on whether the
        // file is over maxPackSize.
        long fileSize = packFile.length();

        if (written != fileSize) {
            if (fileSize > session.policy.maxPackSize) {
                Log.logger.error(stringTable[77]
                        + written + stringTable[94] + fileSize + stringTable[54]);
                return;
            }

            Log.logger.error(stringTable[20]
                    + written + stringTable[5] + fileSize + stringTable[30]);
        }
    }

    /**
     * Writes a 16-byte header record for each packed entry: an 8-byte node id, a 4-byte offset and
     * a 4-byte size. Offsets add up in list order, and count and totalSize describe only the
     * packed entries.
     */
    private static WriteSummary writeEntries(List<IndexEntry> entryList, long threshold,
            ByteArrayOutputStream stream) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(stream);
        int count = 0;
        long totalSize = 0;

        for (IndexEntry entry : entryList) {
            int size = entry.size();
            evictedBytes += size;
            FileNode file = entry.node();
            long fileSize = file.size();

            if (file.dataFile().exists() || fileSize > threshold) {
                Chunk.writeEntry(file, null, entry);
                continue;
            }

            dataOut.writeLong(file.id());
            dataOut.writeInt((int) totalSize);
            dataOut.writeInt(size);
            totalSize += size;
            count++;
        }

        return new WriteSummary(totalSize, count);
    }

    /**
     * Runs the scan on the default async executor; the result is not stored in scanResult, so
     * initScan still runs its own scan.
     */
    public CompletableFuture<ScanResult> scanAsync() {
        return CompletableFuture.supplyAsync(this::buildScanResult);
    }

    /**
     * An empty source list gives a ScanResult with null items and root. Otherwise the root is the
     * input path's root for PTS, LOCATORS and MULTI_SOURCE, the first source file's root for E57,
     * and null for other modes.
     */
    private ScanResult buildScanResult() {
        IndexMode mode = getMode();
        List<ScanItem> sources = mode.sources(this, getConfig());

        if (sources.isEmpty()) {
            return new ScanResult(null, null);
        }

        Path basePath;

        switch (mode) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                basePath = getConfig().inputPath.getRoot();
                break;
            case E57:
                basePath = getConfig().sources.get(0).file().toPath().getRoot();
                break;
            default:
                basePath = null;
                break;
        }

        return new ScanResult(sources, basePath);
    }

    public static void main(String[] args) {
        double startTime = System.currentTimeMillis();
        Bootstrap.init();

        Path inputPath = null;
        Path outputDir = null;

        InputStreamReader reader = new InputStreamReader(System.in);
        BufferedReader inputReader = new BufferedReader(reader);

        // Prompts until the input path exists. An invalid path prints a message and asks again,
        // and a read error is logged with the path still unset, so the prompt repeats.
        while (inputPath == null) {
            System.out.println(stringTable[51]);
            String input = "";

            try {
                inputPath = Paths.get(inputReader.readLine());

                if (!inputPath.toFile().exists()) {
                    System.out.println(stringTable[49]);
                    inputPath = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(stringTable[60]);
                inputPath = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }

        while (outputDir == null) {
            System.out.println(stringTable[63]);
            String input = "";

            try {
                outputDir = Paths.get(inputReader.readLine());

                // An output directory is accepted only if it does not exist yet or has no files.
                if (outputDir.toFile().exists() && outputDir.toFile().listFiles().length > 0) {
                    System.out.println(stringTable[39]);
                    outputDir = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(stringTable[40]);
                outputDir = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }

        // Default settings for a command-line run; parseArgs below may override some of them.
        // threads is two fewer than the processor count, and acceptFilter accepts only items whose
        // index is not -1.
        MemoryPolicy policy = new MemoryPolicy();
        policy.sources = null;
        policy.outputDir = outputDir;
        policy.title = "";
        policy.inputPath = inputPath;
        policy.angleRange = new AngleRange(0.0, 0.0);
        policy.setNodeCapacity(50);
        policy.baseline = 0.0;
        policy.preset = Presets.DEFAULT;
        policy.filter = FilterMode.octreeFilterPointQuality;
        policy.minSpacing = 0.003f;
        policy.tolerance = 0.001f;
        policy.maxDepth = 4;
        policy.minDepth = 2;
        policy.stride = 1;
        policy.filterEnabled = true;
        policy.sizeLimit = 200;
        policy.nodeSize = 200;
        policy.mergeEnabled = true;
        policy.threads = Runtime.getRuntime().availableProcessors() - 2;
        policy.acceptFilter = (s) -> {
            return s.index() != -1;
        };
        policy.mode = IndexMode.LOCATORS;
        policy.createdAt = new Date();

        parseArgs(policy, args);

        Indexer indexer = new Indexer(policy);
        ProgressListener listener = ProgressListener.NONE;
        Runnable progressUpdater = () -> {};
        // The scheduled task does nothing; it first fires after 10 s, then every 100 ms, until it
        // is cancelled after indexing.
        ScheduledFuture progressFuture = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(progressUpdater, 10000, 100, TimeUnit.MILLISECONDS);

        CountDownLatch countDown = new CountDownLatch(1);
        CompletableFuture<Exception> indexFuture = indexer.indexAsync(listener, System.out::println);

        // thenAccept runs only on normal completion, which works here because runIndexing returns
        // its errors instead of throwing them.
        indexFuture.thenAccept(result -> countDown.countDown());

        try {
            countDown.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        String elapsed = DateFormats.elapsed(Log.startTime);
        progressFuture.cancel(false);
        System.out.println(stringTable[27]);
        Log.logger.info(stringTable[92] + elapsed);
        System.out.printf(stringTable[95]);

        // Waits for one more character on stdin before System.exit, which also stops the executor
        // threads that are still running.
        try {
            inputReader.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
        }

        System.exit(0);
    }

    /**
     * Matches each argument against flags from the string table; unrecognized arguments are
     * ignored. A value flag consumes the next argument through ++i, so for example [flag, "64"]
     * sets the value 64 and skips "64" as a flag. A value that fails to parse prints a message and
     * keeps the earlier setting, and the two toggle flags flip their boolean each time they
     * appear.
     */
    private static void parseArgs(MemoryPolicy policy, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];

            if (arg.equals(stringTable[89])) {
                try {
                    policy.setNodeCapacity(Integer.parseInt(args[++i]));
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[66] + args[i]);
                }
            } else if (arg.equals(stringTable[67])) {
                policy.filterEnabled = !policy.filterEnabled;
            } else if (arg.equals(stringTable[29])) {
                try {
                    policy.nodeSize = Integer.parseInt(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[21] + args[i]);
                }
            } else if (arg.equals(stringTable[68])) {
                try {
                    policy.minSpacing = Float.parseFloat(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(stringTable[12] + args[i]);
                }
            } else if (arg.equals(stringTable[26])) {
                policy.mergeEnabled = !policy.mergeEnabled;
            }
        }
    }

    private static int[] guard;

    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] getGuard() {
        return guard;
    }

    /**
     * Filled once by the static initializer. All log messages, file names, format strings and
     * command-line flags here are looked up in it by fixed index.
     */
    private static final String[] stringTable;
}
