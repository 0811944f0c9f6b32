package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the {@link IntervalFrame}. Goes back to the start: the scheduler is reset and stepping is allowed again. */
class ToolbarActionOne extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final IntervalFrame owner;

    ToolbarActionOne(IntervalFrame owner, String label) {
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
