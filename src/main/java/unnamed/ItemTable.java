package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/** The table of a document's named items in {@link ItemListDialog}: a sortable table over an {@link ItemTableModel}. */
public class ItemTable {

    private final ItemTableModel model;
    private final JXTable table;

    public ItemTable(Document2 document) {
        this.model = new ItemTableModel(document);
        this.table = new JXTable(model);
    }

    public JXTable getTable() {
        return table;
    }

    public ItemTableModel getItemModel() {
        return model;
    }

    /** Same as {@link #getItemModel()}. */
    public ItemTableModel getTableModel() {
        return model;
    }

    /** Adds a row for the item (a copy of it, see {@link ItemTableModel#add}). */
    public void addItem(NamedItem item) {
        model.add(item);
    }

    /** Shows a column the user can't edit in grey, centred. */
    public void prepareColumn(int column) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setForeground(Color.GRAY);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.getColumnModel().getColumn(column).setCellRenderer(renderer);
    }

    /** Shows only the given columns. */
    public void setOptions(Set<Columns> shown) {
        for (TableColumn column : table.getColumns(true)) {
            ((TableColumnExt) column).setVisible(shown.contains(Columns.values()[column.getModelIndex()]));
        }
    }

    /** The rows' items, in model order. */
    public List<NamedItem> getItems() {
        return model.getItems();
    }

    /** The document's items whose rows were removed (see {@link Document2#applyChanges}). */
    public List<NamedItem> getChanges() {
        return model.getRemoved();
    }

    /** Shows the items again (after the document changed). */
    public void update() {
        model.fireTableDataChanged();
    }
}
