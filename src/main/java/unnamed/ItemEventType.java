package unnamed;

/** What happened to an item; carried by an {@link ItemEvent}. */
public enum ItemEventType {
    /** The item's shape must be computed again (its data changed). */
    RECALCULATE_SHAPE,
    /** The item (a folder) was put in the trash or taken out of it. */
    ITEM_MOVED_TO_OR_FROM_TRASH
}
