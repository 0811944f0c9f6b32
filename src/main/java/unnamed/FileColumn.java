package unnamed;

/** The order of the columns of a file table: column {@code i} shows field {@code columns[i]}. */
public final class FileColumn {

    public static final FileField[] columns = FileField.values();

    private FileColumn() {
    }
}
