package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * The description button of the timeline window: shows what the chosen tab holds and how to
 * use it (the window's description of the tab).
 */
class ToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow2 owner;

    ToggleAction(MainWindow2 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton button) {
            button.setSelected(true);
        }
        JOptionPane.showMessageDialog(owner, owner.buildSelectionKey(), owner.getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
        if (e.getSource() instanceof AbstractButton button) {
            button.setSelected(false);
        }
    }
}
