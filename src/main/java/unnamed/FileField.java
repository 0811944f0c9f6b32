package unnamed;

/** The fields of a {@link FileEntry} shown in a file table: their header and value type. */
public enum FileField {
    FILETYPE("Type", CellValue.class),
    FILEPATH("Path", String.class),
    FILENAME("Name", String.class),
    FILEEXT("Extension", String.class),
    ID("Id", Integer.class),
    OUTPUTNAME("Output name", String.class),
    POSITION("Position", String.class),
    STATUS("Status", Integer.class),
    STATE("State", Integer.class),
    COMMENT("Comment", String.class);

    private final String label;
    private final Class<?> type;

    FileField(String label, Class<?> type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public Class<?> getType() {
        return type;
    }
}
