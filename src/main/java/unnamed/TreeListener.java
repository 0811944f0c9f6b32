package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Follows the rows of an item table: when they change, the scene settings' index of paired
 * items ({@link Settings#findPartner}) is marked out of date, to be built again on next use.
 */
public class TreeListener implements TreeModelListener {

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        Settings.markIndexDirty();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Settings.markIndexDirty();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        Settings.markIndexDirty();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        Settings.markIndexDirty();
    }
}
