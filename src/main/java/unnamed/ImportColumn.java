package unnamed;

/** The columns of the import table (see {@link ImportTable}), in the order of the table model. */
public enum ImportColumn {
    /** Whether the record is chosen for the import (a check box). */
    selectionColumn(Boolean.class),
    /** The record's {@link ImportState}. */
    stateColumn(ImportState.class),
    /** The name of the record's file. */
    fileNameColumn(String.class),
    /** The record's name: its file's name without the extension. */
    nameColumn(String.class),
    /** The source folder the record comes from. */
    originColumn(String.class),
    /** When the record's file last changed. */
    dateColumn(java.util.Date.class),
    /** The record's path in its source folder, which identifies it. */
    idColumn(String.class),
    /** The batch the record belongs to: the name of its source folder. */
    chargeColumn(String.class),
    /** The name of the project the record goes into. */
    projectNameColumn(String.class),
    /** The id of the project the record goes into. */
    projectIdColumn(String.class),
    /** The user who owns the record's file. */
    originUserColumn(String.class),
    /** The path of the record's copy in the import folder, empty while it has none. */
    importedIdColumn(String.class),
    /** Whether the filters hide the record. */
    filteredColumn(Boolean.class),
    /** Whether the import skips the record (nothing changed). */
    ignoredColumn(Boolean.class);

    private final Class<?> type;

    ImportColumn(Class<?> type) {
        this.type = type;
    }

    /** The column's place in the table model. */
    public int index() {
        return ordinal();
    }

    /** The class of the column's values. */
    public Class<?> getType() {
        return type;
    }
}
