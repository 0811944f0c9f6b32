package unnamed;

/**
 * The model of a click-count table: the rows of a click model's data tree, in the columns the
 * scene settings give for the table (keys with {@link Codec} flags, tree column first).
 */
public class TableConfig extends TreeTableModel {

    public TableConfig(DataPanel source, String[] columns) {
        super(source, columns == null || columns.length == 0 ? new String[] {""} : columns);
    }
}
