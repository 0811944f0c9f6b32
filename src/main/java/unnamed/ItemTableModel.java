package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an {@link ItemTable}: copies of a document's named items, edited here until the
 * dialog saves them. For each row it keeps the document's item it was copied from, and it keeps
 * the items of the removed rows.
 */
public class ItemTableModel extends ColumnsTableModel<NamedItem> {

    private static final long serialVersionUID = 1L;

    private final Document2 document;
    private final Map<NamedItem, NamedItem> originals = new IdentityHashMap<>();
    private final List<NamedItem> removed = new ArrayList<>();

    public ItemTableModel(Document2 document) {
        this.document = document;
    }

    /** Adds a row with a copy of the item. */
    public void add(NamedItem item) {
        NamedItem copy = item.copy();
        originals.put(copy, item);
        rows.add(copy);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Removes the row; the item it was copied from counts as removed. */
    public void removeRow(int row) {
        NamedItem copy = rows.remove(row);
        removed.add(originals.remove(copy));
        fireTableRowsDeleted(row, row);
    }

    /** The item of the row, or null if there is no such row. */
    public NamedItem getItemAt(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The rows' items, in order. */
    public List<NamedItem> getItems() {
        return new ArrayList<>(rows);
    }

    /** The items the removed rows were copied from. */
    public List<NamedItem> getRemoved() {
        return new ArrayList<>(removed);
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
                return rows.get(row).isEditable();
            default:
                return true;
        }
    }

    @Override
    protected EditState getEditState(NamedItem item) {
        return item.isEditable() && document.isEditable() ? EditState.ENABLED : EditState.READ_ONLY;
    }
}
