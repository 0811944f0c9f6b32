package unnamed;

/** Where a coordinate format comes from. */
public enum FormatKind {
    /** The project's own coordinates, shown in a unit of length. */
    PROJECT,
    /** A frame the user set up (an origin and axes of their own). */
    USER_DEFINED
}
