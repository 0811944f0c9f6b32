/*
 * Menu action that calls execute on the Document3 it was built with each time it fires; the
 * RunMenu owner is stored but not consulted.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTargetAction extends AbstractAction {

    private final Document3 target;
    final RunMenu owner;

    RunTargetAction(RunMenu owner, String label, Document3 target) {
        super(label);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.target.execute();
    }

}
