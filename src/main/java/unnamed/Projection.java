package unnamed;

/** How a view of items projects the scene on the screen. */
public enum Projection {
    /** Far things look smaller. */
    PERSPECTIVE,
    /** Parallel projection: sizes do not depend on the distance. */
    ORTHOGRAPHIC;

    /** The frame the projection's coordinates are given in: the world frame, for both projections. */
    public Measurements getCoordinateSystem() {
        return new Measurements();
    }
}
