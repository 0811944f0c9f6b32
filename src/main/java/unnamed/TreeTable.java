package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A tree table of workspace entries ({@link WorkspaceNode}). A filter bar ({@link FilterPanel})
 * searches the entries read so far: the matching ones are shown (their folders opened) and
 * selected.
 */
public class TreeTable extends JXTreeTable implements FilterListener {

    private static final long serialVersionUID = 1L;

    /** The keys of the values the filter bar searches. */
    public static final String[] columnKeys = {WorkspaceNode.PATH, WorkspaceNode.TITLE};

    private static final String WIDTH = "width.";

    /**
     * @param model     the entries
     * @param renderer  draws the tree column
     * @param rowHeight the height of a row, in pixels
     */
    public TreeTable(TreeModel model, TreeRenderer renderer, int rowHeight) {
        super(model);
        setTreeCellRenderer(renderer);
        setRowHeight(rowHeight);
        setShowsRootHandles(true);
    }

    /** Shows the entries below a node (the node itself at the top). */
    public void setRootNode(WorkspaceNode node) {
        if (node != null && getTreeTableModel() instanceof DefaultTreeTableModel model) {
            model.setRoot(node);
            expandRow(0);
        }
    }

    /**
     * The chosen entry: that of the selected row, else the entry at the top of the table (null
     * only when the table shows no entries).
     */
    public WorkspaceNode getSelection() {
        int row = getSelectedRow();
        TreePath path = row < 0 ? null : getPathForRow(row);
        if (path != null && path.getLastPathComponent() instanceof WorkspaceNode node) {
            return node;
        }
        return getTreeTableModel().getRoot() instanceof WorkspaceNode root ? root : null;
    }

    /**
     * Keeps the column widths in the settings: the widths found there are taken now, those the
     * user sets later are put there.
     */
    public void bindSettings(Placement settings) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            int width = settings.getInt(WIDTH + column.getModelIndex(), -1);
            if (width > 0) {
                column.setPreferredWidth(width);
            }
        }
        getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnMarginChanged(ChangeEvent e) {
                for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                    TableColumn column = getColumnModel().getColumn(i);
                    settings.put(WIDTH + column.getModelIndex(), Integer.toString(column.getWidth()));
                }
            }

            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    @Override
    public void filterApplied(FilterEvent event) {
        ConditionGroup conditions = event.getConditions();
        clearSelection();
        if (conditions == null || !(getTreeTableModel().getRoot() instanceof WorkspaceNode root)) {
            return;
        }
        List<TreePath> found = new ArrayList<>();
        collectMatches(root, conditions, new ArrayList<>(), found);
        for (TreePath path : found) {
            expandPath(path.getParentPath());
        }
        for (TreePath path : found) {
            int row = getRowForPath(path);
            if (row >= 0) {
                addRowSelectionInterval(row, row);
            }
        }
        if (!found.isEmpty()) {
            int row = getRowForPath(found.get(0));
            if (row >= 0) {
                scrollRowToVisible(row);
            }
        }
    }

    @Override
    public void filterCleared(FilterEvent event) {
        clearSelection();
    }

    /** Collects the paths of the entries read so far that match the conditions. */
    private static void collectMatches(WorkspaceNode node, ConditionGroup conditions, List<TreeTableNode> parents,
            List<TreePath> found) {
        List<TreeTableNode> path = new ArrayList<>(parents);
        path.add(node);
        if (conditions.matches(node::getValue)) {
            found.add(new TreePath(path.toArray()));
        }
        for (WorkspaceNode child : node.getLoadedChildren()) {
            collectMatches(child, conditions, Collections.unmodifiableList(path), found);
        }
    }
}
