package unnamed;

/** How an item is drawn: not selected, selected, under the pointer, or with a selected vertex. */
public enum SelectionState {
    UNSELECTED, SELECTED, HOVERED, SELECTED_VERTEX;

    /** The key text that names the state in appearance keys. */
    public static String toKeyText(SelectionState state) {
        return state.name().toLowerCase(java.util.Locale.ROOT);
    }
}
