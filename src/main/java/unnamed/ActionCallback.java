package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The help button of a record frame: shows the frame's summary of what it does. */
class ActionCallback extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final RecordFrame owner;

    ActionCallback(RecordFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(owner, owner.buildSummary(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
