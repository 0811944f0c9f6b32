package unnamed;

import javax.swing.table.TableModel;

/** The route editor's table of stops. */
class RouteTable extends RecordTable {

    private static final long serialVersionUID = 1L;

    RouteTable(RouteEditorFrame owner, TableModel model) {
        super(owner, model);
    }
}
