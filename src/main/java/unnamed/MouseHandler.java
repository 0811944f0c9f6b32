package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * A click on an information label shows its information (the label's tool tip) in a message
 * window over the owner.
 */
public class MouseHandler extends MouseAdapter {

    private final Component owner;

    public MouseHandler(final Component owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (!(event.getSource() instanceof JComponent)) {
            return;
        }
        final String information = ((JComponent) event.getSource()).getToolTipText();
        if (information != null && !information.isEmpty()) {
            JOptionPane.showMessageDialog(owner, information);
        }
    }
}
