package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that, when invoked, sets the {@link Target} of a {@link Document2} to null
 *
 */
class ClearTargetAction extends AbstractAction {

    private final DrawableItem task;
    final DocumentMenu owner;

    ClearTargetAction(DocumentMenu owner, String label, DrawableItem task) {
        super(label);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((Document2) this.task).setTarget((Target) null);
    }

}
