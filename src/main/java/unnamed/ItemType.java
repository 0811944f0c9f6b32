package unnamed;

/** Who made a named item of a document. */
public enum ItemType {
    /** Added by the user; the user may change or delete it. */
    USER_DEFINED,
    /** Made by the program; only its flags and comment may change. */
    SYSTEM
}
