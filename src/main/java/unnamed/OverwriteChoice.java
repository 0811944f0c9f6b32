package unnamed;

/** What to do when a file to be written already exists (the answer of {@link ConflictDialog}). */
public enum OverwriteChoice {
    /** No answer: the dialog was closed. */
    NOTHING,
    /** Keep the existing file. */
    SKIP,
    /** Write over the existing file. */
    REPLACE,
    /** Keep this and every later existing file. */
    SKIPALL,
    /** Write over this and every later existing file. */
    REPLACEALL,
    /** Stop the whole operation. */
    CANCEL
}
