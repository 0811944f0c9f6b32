/*
 * Shows a caller-supplied list of DirectoryEntry objects as a two-column table: column 0 is a
 * check box for each entry's selection (the only editable column), column 1 its name. Ticking a
 * box writes through to the entry itself, so getEntries reflects the user's choices.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The folders of {@link DirectoryChooserDialog} as a table: a check box to choose each, and its name. */
public class DirectoryTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<DirectoryEntry> entries;

    public DirectoryTableModel(List<DirectoryEntry> entries) {
        this.entries = entries;
    }

    public List<DirectoryEntry> getEntries() {
        return entries;
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Reporting Boolean makes JTable's default renderer and editor draw column 0 as check
        // boxes.
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DirectoryEntry entry = entries.get(row);
        return column == 0 ? (Object) entry.isSelected() : entry.getName();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            // A null or non-Boolean value counts as unticked.
            entries.get(row).setSelected(Boolean.TRUE.equals(value));
            // Without this event the table would not repaint the changed cell.
            fireTableCellUpdated(row, column);
        }
    }
}
