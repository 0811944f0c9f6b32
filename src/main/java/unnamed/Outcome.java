package unnamed;

/** How a long task that could be cancelled ended: it was carried out, or it stopped before its end. */
public enum Outcome {
    SUCCESS,
    SKIPPED
}
