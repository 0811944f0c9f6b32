package unnamed;

/** How a scene view ({@link SceneNode}) frames the node it shows. */
public enum SceneMode {
    /** The view fits its node into its area whenever the node or the area changes. */
    AUTOMATIC,
    /** The view keeps the zoom and position the user chose. */
    MANUAL
}
