package unnamed;

/** The columns of the table of named items (see {@link ItemTable}), in their order. */
public enum Columns {
    activeColumn("Active", Boolean.class),
    publicColumn("Public", Boolean.class),
    idColumn("Id", Integer.class),
    nameColumn("Name", String.class),
    XColumn("X", Double.class),
    YColumn("Y", Double.class),
    ZColumn("Z", Double.class),
    inDataSysColumn("In data system", Boolean.class),
    commentColumn("Comment", String.class),
    editModeColumn("Edit", EditState.class);

    private final String header;
    private final Class<?> type;

    Columns(String header, Class<?> type) {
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

    /** Obfuscator leftover: the flag the item dialog tests; it is set, so its normal path runs. */
    public static boolean flag() {
        return true;
    }
}
