package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The help button of a frame: shows the frame's description, which the button carries as its
 * tool tip.
 */
public class ActionHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final Component owner;

    /** @param owner the frame the button belongs to */
    public ActionHandler(Component owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = e.getSource() instanceof JComponent button ? button.getToolTipText() : null;
        if (text == null || text.isEmpty()) {
            return;
        }
        java.awt.Window window = SwingUtilities.getWindowAncestor(owner);
        String title = window instanceof java.awt.Frame frame ? frame.getTitle()
                : window instanceof java.awt.Dialog dialog ? dialog.getTitle() : null;
        JOptionPane.showMessageDialog(owner, text, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
