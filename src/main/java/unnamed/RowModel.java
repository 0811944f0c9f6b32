package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/** The model of a frame's listing table: rows of values that the user reads but does not edit. */
public class RowModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final transient Component owner;

    /**
     * @param owner the frame that shows the table
     * @param rows the first rows, or null for none
     * @param columnNames the column headers
     */
    public RowModel(Component owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        this.owner = owner;
    }

    /** The frame that shows the table. */
    public Component getOwner() {
        return owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
