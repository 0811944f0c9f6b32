package unnamed;

/** What changed in the project's model; carried by {@link ChangeEvent2} and {@link ModelUpdateEvent}. */
public enum ChangeType {
    /** An item was added. */
    ITEM_ADDED,
    /** An item was deleted. */
    ITEM_DELETED,
    /** An item's name changed. */
    NAME_MODIFIED,
    /** The name of an item's source locator changed. */
    SRC_LOCATOR_NAME_MODIFIED,
    /** The group an item belongs to changed. */
    ITEM_GROUP_MODIFIED,
    /** An item's comments changed. */
    COMMENTS_MODIFIED,
    /** An item's hyperlink changed. */
    HYPERLINK_MODIFIED,
    /** An item's own data (those of its kind) changed. */
    SPECIFIC_DATA_MODIFIED,
    /** An item's transform changed. */
    MATRIX_MODIFIED,
    /** An item's appearance (colour, visibility) changed. */
    APPEARANCE_MODIFIED,
    /** An item's shape must be computed again. */
    RECALCULATE_SHAPE,
    /** The tree of items changed. */
    STRUCTURE_MODIFIED,
    /** A group changed. */
    GROUP_MODIFIED,
    /** A group changed in a way that needs no recomputation. */
    GROUP_MODIFIED_LIGHT,
    /** A group was removed. */
    GROUP_REMOVED,
    /** Several groups were removed. */
    GROUPS_REMOVED,
    /** The selection changed. */
    SELECTION_CHANGED,
    /** A creation mode ended. */
    CREATE_MODE_TERMINATED
}
