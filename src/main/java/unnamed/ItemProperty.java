package unnamed;

/** The properties every scene item has. */
public enum ItemProperty implements LinkTarget {
    NAME, KIND, LABEL
}
