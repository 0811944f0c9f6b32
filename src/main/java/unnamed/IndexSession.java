package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * One index being written to its output folder: its settings, its bounds, its metadata file, the
 * pack of the small nodes' records and a file describing the session.
 *
 * <p>The pack file holds a fixed header (magic, version, storage mode, entry count, data size),
 * the entry table ({@link #header}: per entry the node id, the offset in the data and the size)
 * and the data written by {@link #dataWriter}.
 *
 * @param <T> the kind of tree the index stores
 */
public class IndexSession<T> {

    /** Storage mode of a pack with an entry table followed by the records. */
    public static final int DEFAULT_STORAGE = 1;
    private static final int MAGIC = 0x50434958;
    private static final int VERSION = 1;
    private static final int ENTRY_BYTES = 16;

    public final MemoryPolicy policy;
    private final Class<T> treeType;
    private final T previous;

    /** The cube of the octree. */
    public Geometry bounds;
    public int storageMode = DEFAULT_STORAGE;
    public int entryCount;
    /** The entry table of the pack. */
    public ByteArrayOutputStream header;
    /** Bytes of record data the pack holds. */
    public long dataSize;
    /** Writes the pack's record data; gives the bytes written. */
    public LongSupplier dataWriter;

    private long startTime;
    private long endTime;
    private boolean open;
    private boolean prepared;

    /**
     * @param treeType the kind of tree stored
     * @param previous an index this one continues, or null
     */
    public IndexSession(Class<T> treeType, T previous, MemoryPolicy policy) {
        this.treeType = treeType;
        this.previous = previous;
        this.policy = policy;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Creates the output folder; the session is open from then on. */
    public void open() {
        try {
            Files.createDirectories(policy.outputDir);
            open = true;
        } catch (IOException e) {
            Log.logger.error("cannot create " + policy.outputDir + ": " + e.getMessage());
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        endTime = System.currentTimeMillis();
    }

    /** The file of the index's metadata. */
    public File metadataFile() {
        return policy.outputDir.resolve("metadata.txt").toFile();
    }

    /** Writes the file that describes the session (times, settings, pack). */
    public void save() {
        Properties properties = new Properties();
        properties.setProperty("tree", treeType.getSimpleName());
        properties.setProperty("continued", String.valueOf(previous != null));
        properties.setProperty("title", policy.title == null ? "" : policy.title);
        properties.setProperty("mode", String.valueOf(policy.mode));
        properties.setProperty("input", String.valueOf(policy.inputPath));
        properties.setProperty("started", String.valueOf(new Date(startTime)));
        properties.setProperty("finished", String.valueOf(new Date(endTime > 0 ? endTime : System.currentTimeMillis())));
        properties.setProperty("bounds", String.valueOf(bounds));
        properties.setProperty("pointFormat", policy.pointFormat.name());
        properties.setProperty("storageMode", String.valueOf(storageMode));
        properties.setProperty("packEntries", String.valueOf(entryCount));
        properties.setProperty("packDataSize", String.valueOf(dataSize));
        try (OutputStream out = Files.newOutputStream(policy.outputDir.resolve("session.properties"))) {
            properties.store(out, "index session");
        } catch (IOException e) {
            Log.logger.error("cannot write the session file: " + e.getMessage());
        }
    }

    /**
     * Checks that the entry table and the data writer are set and agree with the entry count.
     *
     * @throws IllegalStateException if they do not
     */
    public void prepare() {
        if (header == null || dataWriter == null) {
            throw new IllegalStateException("pack header or data writer missing");
        }
        if (header.size() != entryCount * ENTRY_BYTES) {
            throw new IllegalStateException("pack header holds " + header.size() / ENTRY_BYTES
                    + " entries, expected " + entryCount);
        }
        prepared = true;
    }

    /**
     * Writes the pack: fixed header, entry table, then the data.
     *
     * @param progress receives the bytes written so far
     * @return the bytes written
     */
    public long writeTo(DataOutputStream out, LongConsumer progress) throws IOException {
        if (!prepared) {
            prepare();
        }
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        out.writeInt(storageMode);
        out.writeInt(entryCount);
        out.writeLong(dataSize);
        header.writeTo(out);
        long written = 24L + header.size();
        progress.accept(written);
        written += dataWriter.getAsLong();
        out.flush();
        progress.accept(written);
        return written;
    }
}
