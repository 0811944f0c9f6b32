package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows that a button of a {@link ControlPanel} can be pressed: while the mouse is over it, the
 * canvas of the panel's document view takes the hand cursor; when the mouse leaves, the canvas
 * goes back to its default mode.
 */
class ControlButtonMouseListener extends MouseAdapter {

    private final ControlPanel panel;

    ControlButtonMouseListener(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        panel.setHandCursor();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        panel.resetState();
    }
}
