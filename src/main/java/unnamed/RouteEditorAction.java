/*
 * Shows the route editor's own description in an information dialog that carries the editor's
 * title and is placed over the editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The help button of the route editor: shows the editor's description. */
class RouteEditorAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final RouteEditorFrame owner;

    RouteEditorAction(RouteEditorFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The message dialog is modal, so this call returns only after the user closes it.
        JOptionPane.showMessageDialog(owner, owner.describe(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
