package unnamed;

/** The properties that every solid of the scene has: its radius (half its size), its height and its area. */
public enum BaseProperty implements LinkTarget {
    RADIUS, HEIGHT, AREA
}
