package unnamed;

/** How items are written out. */
public enum ExportMode {
    /** The items as the user sees them. */
    STANDARD
}
