package unnamed;

/** The model of the sequence editor's table of steps. */
class StepTableModel extends RowModel {

    private static final long serialVersionUID = 1L;

    StepTableModel(SequenceEditorPanel owner, Object[][] rows, Object[] columnNames) {
        super(owner, rows, columnNames);
    }
}
