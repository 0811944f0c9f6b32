package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the {@link IntervalFrame}. Pauses: the scheduler stops where it is and stepping is allowed again. */
class ToolbarActionFour extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final IntervalFrame owner;

    ToolbarActionFour(IntervalFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.controller.stop();
        owner.firstButton.setEnabled(true);
        owner.secondButton.setEnabled(true);
    }
}
