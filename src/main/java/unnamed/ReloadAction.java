package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of the timeline window: loads the state file loaded last again. */
class ReloadAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    ReloadAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String path = owner.getController().getLoadedPath();
        if (path != null) {
            load(path);
        }
    }

    /** Loads the state file into the window's session and lays the grid out again. */
    private void load(String path) {
        Session2 session = owner.getController();
        if (session.load(path)) {
            session.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow,
                    GridPanel.columnWidth, GridPanel.rowHeight);
            owner.getMapController().setup(session.getStartTime(), session.getEndTime(), session.getStepTime());
            owner.getClockPanel().revalidate();
        }
        parent.repaint();
    }
}
