package unnamed;

/** How a data source ({@link DataSource2}) is refreshed. */
public enum ActionMode {
    /** Its node is read again. */
    NORMAL,
    /** Its node is read again and checked for clashes with the other nodes. */
    CLASH;
}
