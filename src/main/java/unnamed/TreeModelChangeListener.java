package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Follows the model of the file-index window's table: each change of its tree is written to the
 * debug log (what changed, under which node).
 */
public class TreeModelChangeListener implements TreeModelListener {

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
        log("changed", event);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
        log("inserted", event);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
        log("removed", event);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
        log("restructured", event);
    }

    private static void log(String what, TreeModelEvent event) {
        Log.logger.debug("Index table nodes {} under {}", what, event.getTreePath());
    }
}
