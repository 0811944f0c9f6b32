package unnamed;

/** What happened to an item; carried by an {@link ItemEvent}. */
public enum ItemEventType {
    /** The item's shape must be computed again (its data changed). */
    RECALCULATE_SHAPE
}
