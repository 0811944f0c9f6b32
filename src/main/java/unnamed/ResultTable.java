package unnamed;

import javax.swing.table.TableModel;

/** The folder viewer's table of measurements. */
class ResultTable extends RecordTable {

    private static final long serialVersionUID = 1L;

    ResultTable(Flags owner, TableModel model) {
        super(owner, model);
    }
}
