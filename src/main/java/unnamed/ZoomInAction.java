/*
 * Doubles the grid column width kept in GridPanel's static fields, lays the grid out again through
 * the owner's controller with those fields, then revalidates the clock panel and repaints the
 * parent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of the timeline window: Makes the timeline grid's columns wider (up to 96 pixels). */
class ZoomInAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    ZoomInAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The width is capped at 96: 64 becomes 96, not 128, and at 96 a click changes nothing.
        GridPanel.columnWidth = Math.min(96, GridPanel.columnWidth * 2);
        owner.getController().layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow,
                GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
        owner.getClockPanel().revalidate();
        parent.repaint();
    }
}
