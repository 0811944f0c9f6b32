package unnamed;

/** How a page of an indexed file refers to a key (see {@link PageRef}). */
public enum PageKind {
    /** The page defines the key. */
    DEFINITION,
    /** The page refers to the key. */
    REFERENCE,
    /** The page names the key in passing. */
    MENTION;
}
