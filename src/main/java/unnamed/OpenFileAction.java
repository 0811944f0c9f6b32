package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Toolbar action of the timeline window: opens a state file and shows its data. */
class OpenFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    OpenFileAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(MainWindow2.primaryFileFilter);
        chooser.addChoosableFileFilter(MainWindow2.secondaryFileFilter);
        chooser.setFileFilter(MainWindow2.primaryFileFilter);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        load(owner, chooser.getSelectedFile().getAbsolutePath(), owner);
    }

    /**
     * Loads the state file into the session of the timeline window ({@code owner}) and lays the
     * grid out again; then draws {@code window} again.
     */
    static void load(MainWindow2 owner, String path, MainWindow2 window) {
        Session2 session = owner.getController();
        if (session.load(path)) {
            session.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow,
                    GridPanel.columnWidth, GridPanel.rowHeight);
            owner.getMapController().setup(session.getStartTime(), session.getEndTime(), session.getStepTime());
            owner.getClockPanel().revalidate();
        }
        window.repaint();
    }
}
