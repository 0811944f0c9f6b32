package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

/**
 * A buffer of point records read from one source, passed from the reading threads to the writer.
 * The writer {@link #distribute}s its records to the octree's leaves; then the chunk goes back to
 * the pool of free chunks.
 */
public class Chunk {

    /** The source the records come from. */
    public String name;
    /** The source was left out (no records). */
    public boolean excluded;
    /** Reading the source failed (the records before the failure are kept). */
    public boolean failed;

    private final ByteBuffer buffer;
    private final int capacity;
    private FileNode root;
    private MemoryPolicy policy;
    private int skipped;

    /**
     * @param buffer   room for {@code capacity} records
     * @param capacity number of records the chunk holds
     */
    public Chunk(String name, ByteBuffer buffer, int capacity) {
        this.name = name;
        this.buffer = buffer;
        this.capacity = capacity;
    }

    /** Empties the chunk for reuse. */
    public void reset() {
        buffer.clear();
        name = "";
        excluded = false;
        failed = false;
        skipped = 0;
        root = null;
        policy = null;
    }

    /** Makes the chunk take the records of {@code source} for the tree below {@code root}. */
    void prepare(String source, FileNode root, MemoryPolicy policy) {
        this.name = source;
        this.root = root;
        this.policy = policy;
    }

    ByteBuffer buffer() {
        return buffer;
    }

    boolean isFull() {
        return policy == null || totalCount() >= capacity
                || buffer.remaining() < policy.pointFormat.bytesPerPoint();
    }

    /** Records in the chunk. */
    public int totalCount() {
        return policy == null ? 0 : buffer.position() / policy.pointFormat.bytesPerPoint();
    }

    /** Records that the last {@link #distribute} left out (outside the tree, or too close to another). */
    public int skippedCount() {
        return skipped;
    }

    /**
     * Adds each record to the entry of the leaf that holds it.
     *
     * @param work scratch room for the chunk's records
     * @return the records added
     */
    public int distribute(Map<FileNode, IndexEntry> entries, byte[] work) throws IOException {
        skipped = 0;
        int count = totalCount();
        if (count == 0) {
            return 0;
        }
        int recordSize = policy.pointFormat.bytesPerPoint();
        int bytes = count * recordSize;
        if (work.length < bytes) {
            work = new byte[bytes];
        }
        ByteBuffer records = buffer.duplicate();
        records.flip();
        records.get(work, 0, bytes);
        ByteBuffer reader = ByteBuffer.wrap(work, 0, bytes).order(buffer.order());
        double spacing = policy.minSpacing;
        int added = 0;
        for (int i = 0; i < count; i++) {
            int offset = i * recordSize;
            float x = reader.getFloat(offset);
            float y = reader.getFloat(offset + 4);
            float z = reader.getFloat(offset + 8);
            FileNode leaf = root.locate(x, y, z);
            if (leaf == null || (policy.filterEnabled && spacing > 0 && !leaf.claim(x, y, z, spacing))) {
                skipped++;
                continue;
            }
            entries.computeIfAbsent(leaf, IndexEntry::new).append(work, offset, recordSize);
            leaf.addPoints(1);
            added++;
        }
        return added;
    }

    /**
     * Writes the records of {@code entry} to {@code out}, or appended to the node's own file when
     * {@code out} is null, and empties the entry.
     */
    public static void writeEntry(FileNode node, OutputStream out, IndexEntry entry) throws IOException {
        if (out != null) {
            entry.writeTo(out);
        } else {
            Files.createDirectories(node.dataFile().toPath().getParent());
            try (OutputStream file = new BufferedOutputStream(new FileOutputStream(node.dataFile(), true))) {
                entry.writeTo(file);
            }
        }
        entry.clear();
    }
}
