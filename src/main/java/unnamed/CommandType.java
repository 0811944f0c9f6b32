package unnamed;

/** The commands that the views of a document hand to its {@link CommandManager}. */
public enum CommandType {
    /** Shows a node (a photo) in the site-level view of its site. */
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    /** Sets the kind of item that the create modes make (the argument: the kind, or null for the default). */
    SET_ITEM_CREATE_MODE_CLASS
}
