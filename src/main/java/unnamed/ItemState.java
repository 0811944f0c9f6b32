package unnamed;

/** How a settings item is shown in an editor. */
public enum ItemState {
    /** Shown and editable. */
    ENABLED,
    /** Shown greyed out; it cannot be changed now. */
    DISABLED,
    /** Shown, but never editable. */
    READ_ONLY,
    /** Not shown. */
    HIDDEN
}
