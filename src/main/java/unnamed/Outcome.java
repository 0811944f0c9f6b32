package unnamed;

/**
 * How a long task that could be cancelled ended: it was carried out, it stopped before its end,
 * or it failed; unknown while it has not ended.
 */
public enum Outcome {
    SUCCESS,
    SKIPPED,
    FAILED,
    UNKNOWN
}
