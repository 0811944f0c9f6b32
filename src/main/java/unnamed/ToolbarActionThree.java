package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the {@link IntervalFrame}. Starts running: manual stepping is off while the scheduler runs. */
class ToolbarActionThree extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final IntervalFrame owner;

    ToolbarActionThree(IntervalFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.controller.start();
        owner.firstButton.setEnabled(false);
        owner.secondButton.setEnabled(false);
        owner.fourthButton.setEnabled(true);
        owner.fifthButton.setSelected(false);
    }
}
