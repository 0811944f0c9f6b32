package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the {@link IntervalFrame}. Runs one period forward. */
class ToolbarActionSix extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final IntervalFrame owner;

    ToolbarActionSix(IntervalFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.controller.runOnce();
    }
}
