package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Toolbar action of the timeline window: saves the session's data to the state file it was
 * loaded from, or to a file the user chooses when there is none.
 */
class SaveFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    SaveFileAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session2 session = owner.getController();
        String path = session.getLoadedPath();
        if (path == null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.addChoosableFileFilter(MainWindow2.primaryFileFilter);
            chooser.setFileFilter(MainWindow2.primaryFileFilter);
            if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            path = chooser.getSelectedFile().getAbsolutePath();
        }
        try {
            session.save(path);
        } catch (IOException failed) {
            Log.logger.error(Log.stackTraceOf(failed));
            JOptionPane.showMessageDialog(parent, failed.getMessage(), parent.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
