package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of a panel's data table: rows of values under named columns, all editable except
 * the first column (the row marker). Each change repaints the panel.
 */
public class DataTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    public DataTableModel(javax.swing.JComponent owner, Object[][] rows, String[] columns) {
        super(rows, columns);
        addTableModelListener(e -> owner.repaint());
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }
}
