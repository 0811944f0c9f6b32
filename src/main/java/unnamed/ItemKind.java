package unnamed;

/** The kinds of links the program registers for drawable items. */
public enum ItemKind implements ItemKindBase, LinkTarget {
    /** Links to the item's images. */
    IMAGES,
    /** Links to files or pages. */
    HYPERLINK,
    /** Scripts that act on the item. */
    SCRIPT;

    @Override
    public AxisPosition getPosition() {
        return this == HYPERLINK ? AxisPosition.HYPERPATH : null;
    }
}
