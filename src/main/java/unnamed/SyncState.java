package unnamed;

/** Whether a record's file holds what the record says. */
public enum SyncState {
    /** The record changed since its file was last written. */
    MODIFIED,
    /** The record's file is up to date. */
    UP_TO_DATE
}
