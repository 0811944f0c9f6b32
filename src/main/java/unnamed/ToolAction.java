package unnamed;

/** What the application tells the tools of the views (see {@link App2#fire}). */
public enum ToolAction {
    /** The manipulator lets go of the item it holds. */
    RELEASE_MANIPULATOR,
    /** The edit constraints changed. */
    EDIT_CONSTRAINTS_CHANGED,
    /** The edit constraints are let go. */
    RELEASE_EDIT_CONSTRAINTS,
    /** An item is to be created. */
    CREATE_ITEM,
    /** The class of the items to create changed. */
    SET_ITEM_CREATE_MODE_CLASS,
    /** Items are to be deleted. */
    DELETE_ITEMS,
    /** A node is applied at the site level. */
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT
}
