/*
 * Runs the point indexer's reader pipeline on a two-thread executor with a pool of two chunks,
 * while the test thread plays the writer. It polls finished chunks, files their points into a
 * per-leaf entry map, tallies skipped, excluded and failed sources, and hands each chunk back to
 * the pool. The octree cube is computed the way the indexer sizes it, and points() reads the filed
 * records back into sorted text. JUnit creates a new instance for each test method, so the fields
 * below start empty every time.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.AngleRange;
import geometry.Point3d;

/**
 * The indexer reads the point files on several threads into chunks and hands them to its writer,
 * which files each point in the octree's leaf that holds it (the indexer's own class stops at its
 * string table, so the test joins the engine's parts as it does).
 */
class PointIndexTest {

    @TempDir
    Path dir;

    /**
     * Each test sets its policy fields before calling index, which adds the output folder.
     */
    private final MemoryPolicy policy = new MemoryPolicy();
    /**
     * Filled by Chunk.distribute, with one entry per leaf node that received points.
     */
    private final Map<FileNode, IndexEntry> entries = new HashMap<>();
    private final List<String> excluded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();
    private IndexTree tree;
    /**
     * Points dropped because their minimum-spacing cell was already taken.
     */
    private int skipped;

    @Test
    void thePointsOfTheFilesReachTheLeavesThatHoldThem() throws Exception {
        // Of a's lines, only 0 0 0, 4 4 4, 4 4 4 and 1 2 3 are counted as points. In b, the values
        // are separated by spaces, commas or semicolons, and the trailing values give intensity
        // and colour. That makes 7 points in all, including the duplicate.
        final ScanItem a = item("a.xyz", "3\n# x y z\n0 0 0\n4 4 4\n4 4 4\n1 2 3\n", 0);
        final ScanItem b = item("b.pts", "2 2 2 0.5 255 0 0\n1.5,2.5,3.5,7\n3;3;3;0;128;255\n", 1);
        policy.minSpacing = 0.01f;
        // One leaf spans nodeSize × minSpacing = 100 × 0.01 = 1 unit; a block size of 2 makes each
        // file fill several chunks.
        policy.nodeSize = 100;
        final IndexPipeline pipeline = index(2, a, b);

        assertEquals(7, pipeline.pointCount());
        assertEquals(1, skipped, "the second 4 4 4: its cell of the minimum spacing is taken");
        // With these settings, levels = ceil(log2(diagonal / 100 / 0.01)) = ceil(log2 diagonal),
        // so any diagonal above 4 and up to 8 gives 3.
        assertEquals(3, tree.depth());
        // Points without colour come back as ffffffff; 255 0 0 reads as ffff0000 and 0 128 255 as
        // ff0080ff. The duplicate 4 4 4 appears once.
        assertEquals(List.of("0.00 0.00 0.00 0.0 ffffffff", "1.00 2.00 3.00 0.0 ffffffff", "1.50 2.50 3.50 7.0 ffffffff",
                "2.00 2.00 2.00 0.5 ffff0000", "3.00 3.00 3.00 0.0 ff0080ff", "4.00 4.00 4.00 0.0 ffffffff"), points());
        final Point3d c = tree.center();
        // Leaves hold coordinates relative to the tree's centre, so the query point is shifted by
        // it first.
        assertEquals(2, ((FileNode) tree.root()).locate(1 - c.x, 2 - c.y, 3 - c.z).size(), "1 2 3 and 1.5 2.5 3.5");
    }

    @Test
    void thePolicyThinsTurnsAndLowersThePointsAndLeavesSourcesOut() throws Exception {
        // Six points at height 5. The stride keeps the 1st, 3rd and 5th: 1 0, 0 1 and 0 -1.
        final ScanItem line = item("line.txt", "1 0 5\n2 0 5\n0 1 5\n-1 0 5\n0 -1 5\n3 0 5\n", 0);
        final ScanItem left = item("left.xyz", "9 9 9\n", 1);
        final ScanItem broken = item("broken.bin", "1 2 3\n", 2);
        policy.stride = 2;
        // 0 1 faces about 1.571 rad, inside the range, while 0 -1 faces about -1.571, below -0.1.
        // The baseline then brings z from 5 to 0.
        policy.angleRange = new AngleRange(-0.1, 2.0);
        policy.baseline = 5;
        policy.filterEnabled = false;
        // The rejected source is reported by name in excluded rather than read.
        policy.acceptFilter = source -> source != left;
        index(100, line, left, broken);

        assertEquals(List.of("left.xyz"), excluded);
        assertEquals(List.of("broken.bin"), failed);
        assertEquals(1, warnings.size());
        // every 2nd point (1 0, 0 1, 0 -1), of which those facing 0..2 rad, 5 lower
        assertEquals(List.of("0.00 1.00 0.00 0.0 ffffffff", "1.00 0.00 0.00 0.0 ffffffff"), points());
    }

    /** Runs the readers on two threads, with two chunks, while this thread does the writer's part. */
    private IndexPipeline index(int blockSize, ScanItem... items) throws Exception {
        policy.outputDir = dir;
        final Geometry bounds = Geometry.of(IndexMode.LOCATORS.bounds(List.of(items), policy));
        // the octree's cube as the indexer makes it: 2^n leaves of nodeSize minimum spacings around the points
        final int levels = (int) Math.ceil(Math.log(bounds.diagonal() / policy.nodeSize / policy.minSpacing) / Math.log(2));
        final Geometry cube = new Geometry();
        cube.setCenter(bounds.center());
        // For the first test this is 0.01 × 100 × 2^3 / 2 = 4: a cube 8 units wide around the
        // centre.
        cube.setHalfSize(policy.minSpacing * policy.nodeSize * Math.pow(2, levels) / 2);
        tree = new IndexTree(cube, policy);
        final int record = policy.pointFormat.bytesPerPoint();
        final List<Chunk> pool = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each chunk holds blockSize records of the policy's point format; the name is empty
            // until a reader uses the chunk.
            pool.add(new Chunk("", ByteBuffer.allocateDirect(blockSize * record), blockSize));
        }
        final Queue<Chunk> output = new ConcurrentLinkedQueue<>();
        final ExecutorService executor = Executors.newFixedThreadPool(2);
        try {
            final IndexPipeline pipeline = new IndexPipeline(executor, blockSize, output, pool, policy,
                    (FileNode) tree.root());
            pipeline.attach((progress, message) -> warnings.add(message), null);
            final CompletableFuture<Void> run = pipeline.run(new ArrayDeque<>(List.of(items)), 10, 2, 2);
            // isDone is checked before emptiness, so a chunk queued before the run completed is
            // still drained.
            while (!(run.isDone() && output.isEmpty())) {
                final Chunk chunk = output.poll();
                if (chunk == null) {
                    // Sleeps 1 ms instead of spinning while the readers are busy.
                    Thread.sleep(1);
                    continue;
                }
                chunk.distribute(entries, new byte[0]);
                skipped += chunk.skippedCount();
                if (chunk.excluded) {
                    excluded.add(chunk.name);
                }
                if (chunk.failed) {
                    failed.add(chunk.name);
                }
                // The reader threads take chunks from this same ArrayList, so returns are made
                // under its lock. With only two chunks, a chunk that is not returned stalls the
                // readers.
                synchronized (pool) {
                    pool.add(chunk);
                }
            }
            // A null error means no reader task failed.
            assertNull(pipeline.error());
            return pipeline;
        } finally {
            // shutdownNow stops the reader threads even when an assertion above fails.
            executor.shutdownNow();
        }
    }

    private ScanItem item(String name, String text, int index) throws Exception {
        // The index gives the source's position among the items.
        return new ScanItem(Files.writeString(dir.resolve(name), text).toFile(), index);
    }

    /** The filed points as "x y z intensity rgb", back in the files' coordinates, sorted. */
    private List<String> points() throws Exception {
        final List<String> points = new ArrayList<>();
        final Point3d c = tree.center();
        for (IndexEntry entry : entries.values()) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // An entry's bytes are a run of records: x, y, z and intensity as floats, then the
            // colour as an int.
            entry.writeTo(bytes);
            final ByteBuffer records = ByteBuffer.wrap(bytes.toByteArray());
            while (records.hasRemaining()) {
                // The centre is added back to restore file coordinates; %x prints the colour, so
                // -1 reads as ffffffff.
                points.add(String.format(Locale.ROOT, "%.2f %.2f %.2f %.1f %x", records.getFloat() + c.x,
                        records.getFloat() + c.y, records.getFloat() + c.z, records.getFloat(), records.getInt()));
            }
        }
        // Sorting removes the order of the HashMap and of the threads, so the lists compare
        // exactly.
        Collections.sort(points);
        return points;
    }
}
