package unnamed;

/**
 * The columns of the table of pairs ({@link SelectionTable}), in their order: a pair links an
 * item of a layer group (its name) with one of the item's named points (its name, flags and
 * comment).
 */
public enum PairColumn {
    activeColumn("Active", Boolean.class),
    inDataSysColumn("In data system", Boolean.class),
    itemNameColumn("Item", String.class),
    nameColumn("Name", String.class),
    commentColumn("Comment", String.class);

    private final String header;
    private final Class<?> type;

    PairColumn(String header, Class<?> type) {
        this.header = header;
        this.type = type;
    }

    /** The column's place in the table model. */
    public int getIndex() {
        return ordinal();
    }

    public String getHeader() {
        return header;
    }

    public Class<?> getType() {
        return type;
    }
}
