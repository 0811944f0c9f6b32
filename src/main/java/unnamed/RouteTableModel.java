package unnamed;

/** The model of the route editor's table of stops. */
class RouteTableModel extends RowModel {

    private static final long serialVersionUID = 1L;

    RouteTableModel(RouteEditorFrame owner, Object[][] rows, Object[] columnNames) {
        super(owner, rows, columnNames);
    }
}
