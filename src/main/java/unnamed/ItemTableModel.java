package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of an {@link ItemTable}: copies of a document's named items, edited here until the
 * dialog saves them. For each row it keeps the document's item it was copied from, and it keeps
 * the items of the removed rows.
 */
public class ItemTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final Document2 document;
    private final List<NamedItem> items = new ArrayList<>();
    private final Map<NamedItem, NamedItem> originals = new IdentityHashMap<>();
    private final List<NamedItem> removed = new ArrayList<>();

    public ItemTableModel(Document2 document) {
        this.document = document;
    }

    /** Adds a row with a copy of the item. */
    public void add(NamedItem item) {
        NamedItem copy = item.copy();
        originals.put(copy, item);
        items.add(copy);
        fireTableRowsInserted(items.size() - 1, items.size() - 1);
    }

    /** Removes the row; the item it was copied from counts as removed. */
    public void removeRow(int row) {
        NamedItem copy = items.remove(row);
        removed.add(originals.remove(copy));
        fireTableRowsDeleted(row, row);
    }

    /** The item of the row, or null if there is no such row. */
    public NamedItem getItemAt(int row) {
        return row >= 0 && row < items.size() ? items.get(row) : null;
    }

    /** The rows' items, in order. */
    public List<NamedItem> getItems() {
        return new ArrayList<>(items);
    }

    /** The items the removed rows were copied from. */
    public List<NamedItem> getRemoved() {
        return new ArrayList<>(removed);
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return Columns.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return Columns.values()[column].getHeader();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Columns.values()[column].getType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (!document.isEditable()) {
            return false;
        }
        switch (Columns.values()[column]) {
            case idColumn:
            case editModeColumn:
                return false;
            case nameColumn:
            case XColumn:
            case YColumn:
            case ZColumn:
                return items.get(row).isEditable();
            default:
                return true;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        NamedItem item = items.get(row);
        NamedItem.Attributes a = item.getAttributes();
        switch (Columns.values()[column]) {
            case activeColumn:
                return a.active();
            case publicColumn:
                return a.shared();
            case idColumn:
                return item.getId();
            case nameColumn:
                return item.getName();
            case XColumn:
                return item.getX();
            case YColumn:
                return item.getY();
            case ZColumn:
                return item.getZ();
            case inDataSysColumn:
                return a.inDataSystem();
            case commentColumn:
                return a.comment();
            default:
                return item.isEditable() && document.isEditable() ? EditState.ENABLED : EditState.READ_ONLY;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        NamedItem item = items.get(row);
        NamedItem.Attributes a = item.getAttributes();
        switch (Columns.values()[column]) {
            case activeColumn:
                item.setAttributes(new NamedItem.Attributes((Boolean) value, a.shared(), a.inDataSystem(), a.comment()));
                break;
            case publicColumn:
                item.setAttributes(new NamedItem.Attributes(a.active(), (Boolean) value, a.inDataSystem(), a.comment()));
                break;
            case inDataSysColumn:
                item.setAttributes(new NamedItem.Attributes(a.active(), a.shared(), (Boolean) value, a.comment()));
                break;
            case commentColumn:
                item.setAttributes(new NamedItem.Attributes(a.active(), a.shared(), a.inDataSystem(), (String) value));
                break;
            case nameColumn:
                item.setName((String) value);
                break;
            case XColumn:
                item.setPosition((Double) value, item.getY(), item.getZ());
                break;
            case YColumn:
                item.setPosition(item.getX(), (Double) value, item.getZ());
                break;
            case ZColumn:
                item.setPosition(item.getX(), item.getY(), (Double) value);
                break;
            default:
                return;
        }
        fireTableCellUpdated(row, column);
    }
}
