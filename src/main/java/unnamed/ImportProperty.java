package unnamed;

/** The properties of a point cloud import (see {@link PointCloudImport}). */
public enum ImportProperty implements LinkTarget {
    /** The number of points imported. */
    NUM_POINTS,
    /** The file the points were imported from. */
    IMPORTED_FILE,
    /** Whether the views show the imported points rather than the source's. */
    PREFER_IMPORTED,
    /** Whether the source's points inside the cloud's region are hidden. */
    HIDE_SOURCE_POINTS,
    /** The actions of the cloud: import a file, clear the import, extract points. */
    IMPORT,
    CLEAR,
    EXTRACT
}
