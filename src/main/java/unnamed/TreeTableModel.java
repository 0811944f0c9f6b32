package unnamed;

import java.util.Arrays;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The model of a tree table whose columns are named by keys (which may carry {@link Codec}
 * flags). The first column shows the tree; an {@link EntryNode} gives the value of each other
 * column by its key, any other node by the column's index. Column headers are the texts of the
 * keys.
 */
public class TreeTableModel extends DefaultTreeTableModel {

    private final String[] columnNames;

    /**
     * @param root the root node
     * @param columnNames the column keys, tree column first
     */
    public TreeTableModel(TreeTableNode root, String[] columnNames) {
        super(root, Arrays.asList((Object[]) columnNames));
        this.columnNames = columnNames.clone();
    }

    /** The column keys, tree column first. */
    public String[] getColumnNames() {
        return columnNames.clone();
    }

    @Override
    public String getColumnName(int column) {
        return Messages.get(Codec.keyOf(columnNames[column]));
    }

    @Override
    public int getHierarchicalColumn() {
        return 0;
    }

    @Override
    public Object getValueAt(Object node, int column) {
        if (node instanceof EntryNode entry) {
            return column == 0 ? entry.getName() : entry.getValue(Codec.keyOf(columnNames[column]));
        }
        return super.getValueAt(node, column);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    /** Tells the table that the nodes under the root have changed. */
    public void reload() {
        modelSupport.fireNewRoot();
    }
}
