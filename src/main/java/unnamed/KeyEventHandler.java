package unnamed;

/**
 * A view that follows the program's selection events. Its versions name the handler
 * {@code onSelectionChanged} or {@code onSelectionEvent}; a view implements one of the two.
 */
public interface KeyEventHandler {

    /** The selection changed. */
    default void onSelectionChanged(SelectionEvent e) {
        onSelectionEvent(e);
    }

    /** Same as {@link #onSelectionChanged(SelectionEvent)}. */
    default void onSelectionEvent(SelectionEvent e) {
        onSelectionChanged(e);
    }
}
