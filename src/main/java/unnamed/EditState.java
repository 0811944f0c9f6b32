package unnamed;

/** Whether a row of an item table may be changed. */
public enum EditState {
    ENABLED,
    READ_ONLY
}
