package unnamed;

import javax.swing.table.TableModel;

/** The sequence editor's table of steps. */
class StepTable extends RecordTable {

    private static final long serialVersionUID = 1L;

    StepTable(SequenceEditorPanel owner, TableModel model) {
        super(owner, model);
    }
}
