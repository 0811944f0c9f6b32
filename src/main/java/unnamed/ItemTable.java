package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * A table of items, one row per item, one row selected at a time. Made for a document, it shows
 * the document's named items ({@link ItemTableModel}, columns {@link Columns}) for editing;
 * made with a model, it lists that model's rows for the window that shows it.
 */
public class ItemTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private final transient Component owner;
    private final transient ItemTableModel itemModel;

    /** A table of the document's named items. */
    public ItemTable(Document2 document) {
        this(null, new ItemTableModel(document));
    }

    /**
     * @param owner the window that shows the table, or null
     * @param model the rows
     */
    public ItemTable(Component owner, TableModel model) {
        super(model);
        this.owner = owner;
        this.itemModel = model instanceof ItemTableModel items ? items : null;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setColumnControlVisible(true);
    }

    /** The window that shows the table, or null. */
    public Component getOwner() {
        return owner;
    }

    /** The table itself (the component to show). */
    public JXTable getTable() {
        return this;
    }

    /** The model of the named items, or null for a table made with another model. */
    public ItemTableModel getItemModel() {
        return itemModel;
    }

    /** The model of the named items (the same as {@link #getItemModel()}). */
    public ItemTableModel getTableModel() {
        return itemModel;
    }

    /** Adds a row with a copy of the item. */
    public void addItem(NamedItem item) {
        itemModel.add(item);
    }

    /** The rows' items, in order. */
    public List<NamedItem> getItems() {
        return itemModel.getItems();
    }

    /** The items of the document whose rows were removed. */
    public List<NamedItem> getChanges() {
        return itemModel.getRemoved();
    }

    /** Shows only the given columns. */
    public void setOptions(Set<Columns> options) {
        // by model index: hiding a column shifts the view indices of the ones after it
        for (TableColumn column : getColumns(true)) {
            Columns kind = Columns.values()[column.getModelIndex()];
            ((TableColumnExt) column).setVisible(options == null || options.contains(kind));
        }
    }

    /** Prepares a narrow column of fixed values: centred, not resizable. */
    public void prepareColumn(int index) {
        TableColumnExt ext = getColumnExt(index);
        if (ext == null) {
            return;
        }
        DefaultTableCellRenderer centred = new DefaultTableCellRenderer();
        centred.setHorizontalAlignment(JLabel.CENTER);
        ext.setCellRenderer(centred);
        ext.setResizable(false);
    }

    /** Shows the rows again after their items changed. */
    public void update() {
        if (itemModel != null) {
            itemModel.fireTableDataChanged();
        }
        repaint();
    }
}
