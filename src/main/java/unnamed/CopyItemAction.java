/*
 * Menu action that passes the PointCloudImport it was built with to its owning ImportMenu's copy
 * method; the label only sets the action's display name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final PointCloudImport pci;
    final ImportMenu owner;

    CopyItemAction(ImportMenu owner, String label, PointCloudImport pci) {
        super(label);
        this.owner = owner;
        this.pci = pci;
    }

    @Override
    public void actionPerformed(ActionEvent aae) {
        this.owner.copy(this.pci);
    }

}
