package unnamed;

/**
 * How submitting a document from the validation dialog ended, and the transfer states a
 * published document goes through (incoming: published by others to this user; outgoing:
 * published by this user), as its transfer state names them.
 */
public enum ResultStatus {
    /** Not submitted (yet). */
    NONE,
    /** The record's file was written. */
    FILEOK,
    /** The record's file could not be written. */
    FAILED,
    /** The user closed the dialog without submitting. */
    CANCELED,
    /** The record was deleted. */
    REMOVED,
    INPENDING,
    INREFUSED,
    INVALIDATED,
    OUTPENDING,
    OUTREFUSED,
    OUTVALIDATED
}
