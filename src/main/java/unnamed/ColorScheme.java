package unnamed;

/** How the points of a cloud are coloured. */
public enum ColorScheme {
    /** In grey, by their intensity. */
    GRAY,
    /** By their depth (distance from the viewer). */
    DEPTH,
    /** With their own colours. */
    RGB
}
