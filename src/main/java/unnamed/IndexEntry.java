package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** The point records of one node held in memory until they are written. */
public class IndexEntry implements Comparable<IndexEntry> {

    private final FileNode node;
    private byte[] data = new byte[1024];
    private int size;

    public IndexEntry(FileNode node) {
        this.node = node;
    }

    public FileNode node() {
        return node;
    }

    /** Bytes held. */
    public int size() {
        return size;
    }

    void append(byte[] bytes, int offset, int length) {
        if (size + length > data.length) {
            data = Arrays.copyOf(data, Math.max(size + length, data.length * 2));
        }
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(data, 0, size);
    }

    void clear() {
        data = new byte[1024];
        size = 0;
    }

    /** Smaller entries first; equal sizes by node id. */
    @Override
    public int compareTo(IndexEntry other) {
        int bySize = Integer.compare(size, other.size);
        return bySize != 0 ? bySize : Long.compare(node.id(), other.node.id());
    }
}
