package unnamed;

/** What an item is opened for (see {@link App2#openItem}). */
public enum OpenMode {
    /** To be looked at. */
    V
}
