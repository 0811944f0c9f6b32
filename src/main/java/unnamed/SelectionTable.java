package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table of pairs to choose one from, one row per pair, one row selected at a time. The key of
 * a pair is an item of a layer group, its value one of the item's named points; the columns are
 * those of {@link PairColumn}. The rows are only shown, not edited.
 */
public class SelectionTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private final PairModel pairModel;

    public SelectionTable() {
        this(new PairModel());
    }

    private SelectionTable(PairModel model) {
        super(model);
        this.pairModel = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** The table itself (the component to show). */
    public JXTable getTable() {
        return this;
    }

    /** Adds a row for the pair at the end. */
    public void addRow(Pair<?, ?> pair) {
        pairModel.add(pair);
    }

    /** Selects the row of the pair added at that place (in the order of {@link #addRow}); -1 selects none. */
    public void selectRow(int index) {
        if (index < 0 || index >= pairModel.getRowCount()) {
            clearSelection();
            return;
        }
        int row = convertRowIndexToView(index);
        setRowSelectionInterval(row, row);
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    /** The pair of the selected row, or null if no row is selected. */
    public Pair<?, ?> getSelectedPair() {
        int row = getSelectedRow();
        return row < 0 ? null : pairModel.get(convertRowIndexToModel(row));
    }

    /** Shows the rows again after their pairs changed, keeping the selected pair selected. */
    public void reload() {
        Pair<?, ?> selected = getSelectedPair();
        pairModel.fireTableDataChanged();
        selectRow(pairModel.indexOf(selected));
    }

    /** The rows' pairs. */
    private static final class PairModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final List<Pair<?, ?>> pairs = new ArrayList<>();

        void add(Pair<?, ?> pair) {
            pairs.add(pair);
            fireTableRowsInserted(pairs.size() - 1, pairs.size() - 1);
        }

        Pair<?, ?> get(int row) {
            return pairs.get(row);
        }

        int indexOf(Pair<?, ?> pair) {
            return pair == null ? -1 : pairs.indexOf(pair);
        }

        @Override
        public int getRowCount() {
            return pairs.size();
        }

        @Override
        public int getColumnCount() {
            return PairColumn.values().length;
        }

        @Override
        public String getColumnName(int column) {
            return PairColumn.values()[column].getHeader();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return PairColumn.values()[column].getType();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Pair<?, ?> pair = pairs.get(row);
            Object key = pair.getKey();
            Object value = pair.getValue();
            NamedItem point = value instanceof NamedItem item ? item : null;
            NamedItem.Attributes a = point == null ? null : point.getAttributes();
            switch (PairColumn.values()[column]) {
                case activeColumn:
                    return a != null && a.active();
                case inDataSysColumn:
                    return a != null && a.inDataSystem();
                case itemNameColumn:
                    return key instanceof SceneObject object ? object.getName() : String.valueOf(key);
                case nameColumn:
                    return point != null ? point.getName() : String.valueOf(value);
                default:
                    return a != null ? a.comment() : "";
            }
        }
    }
}
