package unnamed;

/** Where a published record is in its validation. */
public enum ValidationPhase {
    Pending,
    Validated
}
