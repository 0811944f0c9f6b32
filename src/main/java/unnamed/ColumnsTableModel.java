/*
 * Shows one item per table row and one Columns constant per column, matched by ordinal, so the
 * count and order of columns follow the enum's declaration order. Reads take the id, name and
 * coordinates from the item and the four user fields from its attributes. Writes put the value
 * back and then fire an update for that cell. The rows list is protected and is not filled here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a table with the {@link Columns}, one row per item: the values of the columns are
 * read from and written to the row's item.
 *
 * @param <T> the kind of item of a row
 */
public abstract class ColumnsTableModel<T extends ColumnRow> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** The rows' items, in order. */
    protected final List<T> rows = new ArrayList<>();

    /** What the edit mode column shows for the row's item. */
    protected abstract EditState getEditState(T item);

    @Override
    public int getRowCount() {
        return rows.size();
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

    /**
     * A column index outside the enum's range, or a row outside rows, throws instead of returning
     * null.
     */
    @Override
    public Object getValueAt(int row, int column) {
        T item = rows.get(row);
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
            // Only editModeColumn gets here, because every other constant has its own case.
            default:
                return getEditState(item);
        }
    }

    /**
     * The value is cast to the column's type from getColumnClass, so a value of another type
     * throws ClassCastException. A flag or comment change builds a new Attributes that copies the
     * other three fields from the current one.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        T item = rows.get(row);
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
            // setPosition takes all three coordinates, so the two unchanged ones are read back
            // from the item. For example, entering 4.0 in X at (1, 2, 3) gives (4, 2, 3).
            case XColumn:
                item.setPosition((Double) value, item.getY(), item.getZ());
                break;
            case YColumn:
                item.setPosition(item.getX(), (Double) value, item.getZ());
                break;
            case ZColumn:
                item.setPosition(item.getX(), item.getY(), (Double) value);
                break;
            // idColumn and editModeColumn are never written, and they return without firing an
            // update.
            default:
                return;
        }
        fireTableCellUpdated(row, column);
    }
}
