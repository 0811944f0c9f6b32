package unnamed;

/** Where a step of the scan processing stands. */
public enum Status {
    PENDING,
    ONGOING,
    DONE_SUCCESS,
    DONE_FAIL,
    ABORT
}
