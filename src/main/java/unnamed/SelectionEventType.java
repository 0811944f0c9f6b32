package unnamed;

/** What a {@link SelectionEvent} tells. */
public enum SelectionEventType {
    /** The selection was replaced. */
    SELECTION_CHANGED,
    /** Objects were added to or removed from a selection of several objects. */
    MULTI_SELECTION,
    /** The selection was emptied. */
    SELECTION_CLEARED;
}
