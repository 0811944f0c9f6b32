/*
 * Halves the grid column width kept in GridPanel's static fields, lays the grid out again through
 * the owner's controller with those fields, then revalidates the clock panel and repaints the
 * parent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of the timeline window: Makes the timeline grid's columns narrower (down to 2 pixels). */
class ZoomOutAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    ZoomOutAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Integer halving rounds down and is floored at 2: 5 becomes 2, and 3 becomes 1, which is
        // raised to 2.
        GridPanel.columnWidth = Math.max(2, GridPanel.columnWidth / 2);
        owner.getController().layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow,
                GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
        owner.getClockPanel().revalidate();
        parent.repaint();
    }
}
