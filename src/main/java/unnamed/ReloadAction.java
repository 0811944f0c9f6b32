/*
 * Asks the owner window's controller for the path it loaded last and, when there is one, passes it
 * to OpenFileAction.load together with both windows.
 */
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
        // Before any file has been loaded the path is null, and the action does nothing.
        if (path != null) {
            OpenFileAction.load(owner, path, parent);
        }
    }
}
