package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads the records of one stream of a capture file ({@link ProjectFile}) in order. The records
 * lie one after the other in the file's data (after its XML description), each field in the
 * binary type its {@link Layout} gives; the file's data format names the byte order
 * ({@code BE}/{@code big-endian} for big-endian, anything else for the capture files' little-endian).
 * The file is closed when the last record has been read, or by {@link #close()}.
 */
public class SampleReader implements AutoCloseable {

    /** Records read at once from the file. */
    private static final int RECORDS_PER_READ = 4096;

    private final Layout layout;
    private final List<Layout.FieldType> types;
    private final int recordSize;
    private final FileChannel channel;
    private final ByteBuffer buffer;
    private boolean closed;

    /** The number of records read so far. */
    public long readCount;

    /**
     * @param file       the capture file
     * @param layout     the stream to read
     * @param dataFormat the format of the file's data (see {@link FileInfo#format})
     * @throws IOException when the file has no data, the layout does not belong to a capture
     *                     file, or the file can not be opened
     */
    public SampleReader(File file, Layout layout, String dataFormat) throws IOException {
        if (dataFormat == null) {
            throw new IOException("The file holds no sample data: " + file);
        }
        if (layout.owner == null || layout.owner.source == null || layout.recordSize() == 0) {
            throw new IOException("Not a stream of a capture file: " + layout.name);
        }
        this.layout = layout;
        this.types = layout.types;
        this.recordSize = layout.recordSize();
        this.buffer = ByteBuffer.allocate(recordSize * RECORDS_PER_READ).order(byteOrder(dataFormat));
        this.buffer.limit(0);
        this.channel = FileChannel.open(file.toPath(), StandardOpenOption.READ);
        try {
            channel.position(layout.owner.source.dataOffset() + layout.offset);
        }
        catch (IOException e) {
            channel.close();
            throw e;
        }
        if (layout.sampleCount <= 0) {
            close();
        }
    }

    private static ByteOrder byteOrder(String dataFormat) {
        String format = dataFormat.trim().toLowerCase();
        return format.equals("be") || format.startsWith("big") ? ByteOrder.BIG_ENDIAN : ProjectFile.byteOrder;
    }

    /** Whether records are left to read. */
    public boolean hasNext() {
        return readCount < layout.sampleCount;
    }

    /** The next record. */
    public Sample next() throws IOException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Sample sample = read();
        readCount++;
        if (!hasNext()) {
            close();
        }
        return sample;
    }

    /** The next {@code count} records (fewer at the end of the stream; none when it is exhausted). */
    public Batch nextBatch(int count) throws IOException {
        int size = (int) Math.max(0, Math.min(count, layout.sampleCount - readCount));
        Sample[] samples = new Sample[size];
        for (int i = 0; i < size; i++) {
            samples[i] = next();
        }
        return new Batch(samples, size);
    }

    private Sample read() throws IOException {
        if (buffer.remaining() < recordSize) {
            fill();
        }
        Sample sample = new Sample(layout);
        for (int i = 0; i < types.size(); i++) {
            sample.values[i] = readValue(types.get(i));
        }
        return sample;
    }

    private void fill() throws IOException {
        if (closed) {
            throw new IOException("The reader is closed");
        }
        buffer.compact();
        long left = (layout.sampleCount - readCount) * recordSize;
        if (buffer.position() + left < buffer.capacity()) {
            buffer.limit((int) (buffer.position() + left));
        }
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                break;
            }
        }
        buffer.flip();
        if (buffer.remaining() < recordSize) {
            throw new EOFException("The file ends inside stream " + layout.name);
        }
    }

    private Number readValue(Layout.FieldType type) {
        switch (type) {
            case INT8:
                return buffer.get();
            case UINT8:
                return buffer.get() & 0xff;
            case INT16:
                return buffer.getShort();
            case UINT16:
                return buffer.getShort() & 0xffff;
            case INT32:
                return buffer.getInt();
            case UINT32:
                return buffer.getInt() & 0xffffffffL;
            case INT64:
                return buffer.getLong();
            case FLOAT32:
                return buffer.getFloat();
            default:
                return buffer.getDouble();
        }
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            channel.close();
        }
    }
}
