package unnamed;

/** How items are written out. */
public enum ExportMode {
    /** The items as the user sees them. */
    STANDARD,
    /** The items are not written out but drawn again (see {@link AppController2#postParams}). */
    REFRESH
}
