package unnamed;

/** The model of the folder viewer's table of measurements. */
class ColumnTableModel extends RowModel {

    private static final long serialVersionUID = 1L;

    ColumnTableModel(Flags owner, Object[][] rows, Object[] columnNames) {
        super(owner, rows, columnNames);
    }
}
