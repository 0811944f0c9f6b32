package unnamed;

/**
 * How a change to a stored list ended: done, refused because there was nothing to do, or failed
 * (for example because the file could not be written).
 */
public enum RemoveOutcome {
    SUCCESS,
    SKIP,
    FAIL
}
