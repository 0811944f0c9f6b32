package unnamed;

/** How making a picture (a frame, an export) ended. */
public enum PublishResult {
    SUCCESS,
    /** Stopped before the end. */
    ABORT,
    /** Failed with an error. */
    EXCEPTION
}
