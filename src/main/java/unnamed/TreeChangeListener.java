package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Follows a tab's tree of the timeline window: when its rows change, the window is drawn again
 * (the grid and the outline show the same data).
 */
public class TreeChangeListener implements TreeModelListener {

    private void redraw() {
        MainWindow2 window = MainWindow2.getInstance();
        if (window != null) {
            window.repaint();
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        redraw();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        redraw();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        redraw();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        redraw();
    }
}
