package unnamed;

/** What a format channel ({@link ListItem}) can do with files. */
public enum Kind {
    /** Nothing: the placeholder of a format list. */
    NONE,
    /** It reads files into the project. */
    IMPORT,
    /** It writes documents to files. */
    EXPORT
}
