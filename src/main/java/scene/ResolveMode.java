package scene;

/** How an item's region takes part in what the views show of a point cloud. */
public enum ResolveMode {
    /** Only the points inside the region are shown. */
    ISOLATE,
    /** The points inside the region are hidden. */
    EXCLUDE,
    /** The points inside the region are shown with the others. */
    INCLUDE
}
