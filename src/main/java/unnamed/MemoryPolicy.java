package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.FilterMode;
import app.Presets;
import geometry.AngleRange;

/**
 * The settings of one point-cloud indexing run: where the points come from and go to, the octree's
 * cell sizes and depths, the point filters, and the memory and file limits.
 */
public class MemoryPolicy {

    /** How the sources are found. */
    public IndexMode mode = IndexMode.LOCATORS;
    /** The record format of the stored points. */
    public ChunkSizer pointFormat = ChunkSizer.XYZ_I_RGB;
    /** Receives the run's messages for the user. */
    public Consumer<String> logger = System.out::println;
    public Date createdAt = new Date();
    public String title = "";

    /** The input file or folder. */
    public Path inputPath;
    /** The (empty) folder the index is written to. */
    public Path outputDir;
    /** The sources when they are given one by one (E57 and multi-source runs), else null. */
    public List<ScanItem> sources;
    /** Sources for which this is false are left out. */
    public Predicate<ScanItem> acceptFilter = item -> true;

    /** Bounds to index {minX, minY, minZ, maxX, maxY, maxZ}; null to take those of the points. */
    public double[] bounds;
    /** Horizontal angles (radians, around the vertical axis) of the points kept; none if x >= y. */
    public AngleRange angleRange;
    /** Height subtracted from every point. */
    public double baseline;
    /** Every stride-th point of a source is kept. */
    public int stride = 1;

    /** Edge of a leaf node, in minimum spacings. */
    public int nodeSize = 200;
    /** The smallest distance kept between the points of a node when filtering. */
    public float minSpacing = 0.003f;
    /** Extra margin around the bounds. */
    public float tolerance = 0.001f;
    public int minDepth = 2;
    public int maxDepth = 4;
    /** Points a node should hold, in thousands (written with the metadata). */
    public int nodeCapacity = 50;

    public Presets preset = Presets.DEFAULT;
    public FilterMode filter = FilterMode.octreeFilterPointQuality;
    public boolean filterEnabled = true;
    public boolean mergeEnabled = true;

    /** Nodes with more points than this get a file of their own; the others go into the pack. */
    public long sizeLimit = 200;
    /** Largest pack file the index format can address. */
    public long maxPackSize = Integer.MAX_VALUE;
    public int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);

    public void setNodeCapacity(int thousands) {
        nodeCapacity = Math.max(1, thousands);
    }
}
