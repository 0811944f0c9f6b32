package unnamed;

/** The kind of a scan source. */
public enum CellValue {
    /** A high-resolution scan. */
    UHD,
    /** A panoramic image. */
    PANO,
    /** A virtual scan made from an image. */
    VIRTUAL,
    /** A point-of-interest photo. */
    POI
}
