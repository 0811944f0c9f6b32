package unnamed;

/** Where a record stands in its publication. */
public enum RecordState {
    /** Published and waiting for validation. */
    PENDING,
    /** Its last transfer failed. */
    ERROR
}
