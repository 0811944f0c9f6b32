package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The model of a tree table of workspace entries ({@link WorkspaceNode}): the tree column
 * first, the other columns show the entries' values by key. The column headers are the given
 * titles.
 */
public class TreeModel extends TreeTableModel {

    private final List<String> columnTitles;

    /**
     * @param root         the node at the top of the tree
     * @param columnKeys   the column keys, tree column first
     * @param columnTitles the column headers (translated), in the same order; a column without
     *                     one is headed by its key
     */
    public TreeModel(WorkspaceNode root, List<String> columnKeys, List<String> columnTitles) {
        super(root, columnKeys.toArray(new String[0]));
        this.columnTitles = new ArrayList<>(columnTitles);
    }

    @Override
    public String getColumnName(int column) {
        return column < columnTitles.size() ? Messages.get(columnTitles.get(column)) : super.getColumnName(column);
    }

    /**
     * The node of this model's tree for a node.
     *
     * @param node     a node
     * @param fallback the node to take when {@code node} is not in the tree, or null
     * @return {@code node} when it is in the tree, else the fallback, else the model's root
     */
    public WorkspaceNode resolveNode(Object node, WorkspaceNode fallback) {
        TreeTableNode root = getRoot();
        if (node instanceof WorkspaceNode entry) {
            for (TreeTableNode up = entry; up != null; up = up.getParent()) {
                if (up == root) {
                    return entry;
                }
            }
        }
        if (fallback != null) {
            return fallback;
        }
        return root instanceof WorkspaceNode top ? top : null;
    }
}
