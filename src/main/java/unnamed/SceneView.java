package unnamed;

import java.util.List;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The list of the things of a scene as a table (name and kind), filtered by the filter bar
 * above it: a filter keeps the rows whose columns match its conditions. Selected things are
 * selected in the table; the table follows the changes of the scene.
 */
public class SceneView extends JTable implements FilterListener {

    private static final long serialVersionUID = 1L;

    /** The columns, by the names the filter conditions use. */
    private static final String[] COLUMNS = {"name", "kind"};

    private final transient Scene2 scene;
    private final SceneTableModel model;
    private final TableRowSorter<SceneTableModel> sorter;
    private transient FilterPanel filterPanel;
    private transient ConditionGroup conditions;

    public SceneView(Scene2 scene) {
        this.scene = scene;
        this.model = new SceneTableModel();
        setModel(model);
        this.sorter = new TableRowSorter<>(model);
        sorter.setRowFilter(new RowFilter<SceneTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends SceneTableModel, ? extends Integer> entry) {
                List<Object> items = scene.getItems();
                int row = entry.getIdentifier();
                if (row >= items.size() || !scene.isShown(items.get(row))) {
                    return false;
                }
                ConditionGroup filter = conditions;
                return filter == null || filter.matches(column -> {
                    for (int i = 0; i < COLUMNS.length; i++) {
                        if (COLUMNS[i].equalsIgnoreCase(column)) {
                            return entry.getValue(i);
                        }
                    }
                    return null;
                });
            }
        });
        setRowSorter(sorter);
        scene.addListener(() -> SwingUtilities.invokeLater(this::sceneChanged));
    }

    /** The scene the table lists. */
    public Scene2 getScene() {
        return scene;
    }

    public void setFilterPanel(FilterPanel filterPanel) {
        this.filterPanel = filterPanel;
    }

    /** Lets the table grow wider than its view (it then scrolls sideways) or fits it into the view. */
    public void setHorizontalScrollEnabled(boolean enabled) {
        setAutoResizeMode(enabled ? AUTO_RESIZE_OFF : AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    @Override
    public void filterApplied(FilterEvent event) {
        conditions = event.getConditions();
        sorter.sort();
    }

    @Override
    public void filterCleared(FilterEvent event) {
        conditions = null;
        sorter.sort();
    }

    private void sceneChanged() {
        model.fireTableDataChanged();
        clearSelection();
        List<Object> items = scene.getItems();
        for (int row = 0; row < items.size(); row++) {
            if (scene.isSelected(items.get(row))) {
                int viewRow = convertRowIndexToView(row);
                if (viewRow >= 0) {
                    addRowSelectionInterval(viewRow, viewRow);
                }
            }
        }
    }

    /** The rows: the things of the scene (the sorter's filter keeps those that are shown). */
    private final class SceneTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return scene.getItems().size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return Messages.get(COLUMNS[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            List<Object> items = scene.getItems();
            if (row < 0 || row >= items.size()) {
                return null;
            }
            Object item = items.get(row);
            if (column == 0) {
                return item instanceof SceneObject ? ((SceneObject) item).getName() : String.valueOf(item);
            }
            return item.getClass().getSimpleName();
        }
    }
}
