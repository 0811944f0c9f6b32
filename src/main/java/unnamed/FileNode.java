package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A node of an {@link IndexTree}: a cube of the octree whose points are stored in a file of its
 * own or in the index's pack. Points reach the leaves, which lie at the tree's depth.
 */
public class FileNode extends SpatialNode {

    private final IndexTree tree;
    private final FileNode parent;
    private final int octant;
    private final int level;
    private final long ix;
    private final long iy;
    private final long iz;
    private final FileNode[] children = new FileNode[8];
    private final AtomicLong points = new AtomicLong();
    /** Cells of the minimum spacing that hold a point (for the spacing filter). */
    private final Set<Long> occupied = ConcurrentHashMap.newKeySet();

    FileNode(IndexTree tree, FileNode parent, int octant, int level, long ix, long iy, long iz) {
        this.tree = tree;
        this.parent = parent;
        this.octant = octant;
        this.level = level;
        this.ix = ix;
        this.iy = iy;
        this.iz = iz;
    }

    /** An id unique in the tree: the level marker bit followed by the cell's Morton code. */
    public long id() {
        long code = 0;
        for (int bit = 0; bit < level; bit++) {
            code |= ((ix >> bit) & 1L) << (3 * bit + 2);
            code |= ((iy >> bit) & 1L) << (3 * bit + 1);
            code |= ((iz >> bit) & 1L) << (3 * bit);
        }
        return (1L << (3 * level)) | code;
    }

    /** The tree the node belongs to. */
    IndexTree tree() {
        return tree;
    }

    public int level() {
        return level;
    }

    @Override
    public String path() {
        return parent == null ? "r" : parent.path() + octant;
    }

    /** The file of the node's own points. */
    public File dataFile() {
        return tree.dataDir().resolve(path() + ".bin").toFile();
    }

    @Override
    public long size() {
        return points.get();
    }

    void addPoints(long count) {
        points.addAndGet(count);
    }

    @Override
    public List<FileNode> children() {
        List<FileNode> list = new ArrayList<>();
        synchronized (children) {
            for (FileNode child : children) {
                if (child != null) {
                    list.add(child);
                }
            }
        }
        return list;
    }

    /**
     * The leaf below this node that holds the point (x, y, z), given relative to the tree's centre;
     * created if needed.
     *
     * @return the leaf, or null if the point lies outside the tree's cube
     */
    public FileNode locate(double x, double y, double z) {
        int depth = tree.depth();
        double cell = tree.cellSize(depth);
        double half = tree.halfSize();
        long cx = (long) Math.floor((x + half) / cell);
        long cy = (long) Math.floor((y + half) / cell);
        long cz = (long) Math.floor((z + half) / cell);
        long cells = 1L << depth;
        if (cx < 0 || cy < 0 || cz < 0 || cx >= cells || cy >= cells || cz >= cells) {
            return null;
        }
        FileNode node = this;
        while (node.level < depth) {
            int shift = depth - node.level - 1;
            int o = (int) (((cx >> shift) & 1L) << 2 | ((cy >> shift) & 1L) << 1 | ((cz >> shift) & 1L));
            node = node.child(o);
        }
        return node;
    }

    private FileNode child(int o) {
        synchronized (children) {
            FileNode child = children[o];
            if (child == null) {
                child = new FileNode(tree, this, o, level + 1,
                        ix << 1 | (o >> 2 & 1), iy << 1 | (o >> 1 & 1), iz << 1 | (o & 1));
                children[o] = child;
            }
            return child;
        }
    }

    /**
     * Takes the cell of the minimum spacing that holds (x, y, z) (relative to the tree's centre).
     *
     * @return false if a point of this node is in that cell already
     */
    boolean claim(double x, double y, double z, double spacing) {
        long cx = (long) Math.floor(x / spacing) & 0x1FFFFF;
        long cy = (long) Math.floor(y / spacing) & 0x1FFFFF;
        long cz = (long) Math.floor(z / spacing) & 0x1FFFFF;
        return occupied.add(cx << 42 | cy << 21 | cz);
    }

    @Override
    public String toString() {
        return path();
    }
}
