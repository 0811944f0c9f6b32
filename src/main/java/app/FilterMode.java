package app;

/** How the indexer thins points that lie closer together than the minimum spacing. */
public enum FilterMode {
    /** Keeps the first point of each cell of the minimum spacing in an octree node. */
    octreeFilterPointQuality
}
