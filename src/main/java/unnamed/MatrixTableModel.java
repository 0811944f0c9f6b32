package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of the transform dialog's steps: the step, its description, and whether it
 * is active. Only the active box can be changed (the dialog follows the change).
 */
public class MatrixTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final transient TransformDialog owner;

    public MatrixTableModel(TransformDialog owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        this.owner = owner;
    }

    /** The dialog the table belongs to. */
    public TransformDialog getOwner() {
        return owner;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == owner.checkColumn ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == owner.checkColumn;
    }
}
