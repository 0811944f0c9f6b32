package unnamed;

import java.nio.file.Path;

import geometry.Point3d;

/**
 * The octree of a point-cloud index: a cube split in eight, level by level, down to leaves whose
 * edge is about {@code nodeSize} minimum spacings (the depth is kept between the policy's minimum
 * and maximum). Its nodes are {@link FileNode}s.
 */
public class IndexTree {

    private final MemoryPolicy policy;
    private final Point3d center;
    private final double halfSize;
    private final int depth;
    private final FileNode root;

    public IndexTree(Geometry cube, MemoryPolicy policy) {
        this.policy = policy;
        this.center = cube.center();
        this.halfSize = cube.halfSize();
        double leaf = Math.max(1e-9, policy.nodeSize * (double) policy.minSpacing);
        int levels = (int) Math.round(Math.log(2 * halfSize / leaf) / Math.log(2));
        this.depth = Math.max(policy.minDepth, Math.min(policy.maxDepth, levels));
        this.root = new FileNode(this, null, 0, 0, 0, 0, 0);
    }

    public SpatialNode root() {
        return root;
    }

    public Point3d center() {
        return center;
    }

    public double halfSize() {
        return halfSize;
    }

    /** The level of the leaves. */
    public int depth() {
        return depth;
    }

    /** Edge length of a node at {@code level}. */
    public double cellSize(int level) {
        return 2 * halfSize / (1L << level);
    }

    /** The folder of the nodes' own files. */
    public Path dataDir() {
        return policy.outputDir.resolve("data");
    }
}
