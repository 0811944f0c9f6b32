package unnamed;

/** What the buttons of a property sheet do to their item. */
public enum ItemAction {
    /** Shows or hides its name in the views. */
    SHOWNAME,
    /** Places it where it belongs (localizes it). */
    LOCALIZE,
    /** Removes it. */
    REMOVE,
    /** Opens the link it holds. */
    FOLLOW_LINK
}
