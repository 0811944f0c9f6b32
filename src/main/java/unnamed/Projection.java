package unnamed;

/** How a view of items projects the scene on the screen. */
public enum Projection {
    /** Far things look smaller. */
    PERSPECTIVE,
    /** Parallel projection: sizes do not depend on the distance. */
    ORTHOGRAPHIC
}
