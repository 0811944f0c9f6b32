package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the {@link IntervalFrame}. Stops: the scheduler stops and goes back to the start. */
class ToolbarActionFive extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final IntervalFrame owner;

    ToolbarActionFive(IntervalFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.controller.reset();
        owner.firstButton.setEnabled(true);
        owner.secondButton.setEnabled(true);
        owner.fifthButton.setSelected(true);
    }
}
