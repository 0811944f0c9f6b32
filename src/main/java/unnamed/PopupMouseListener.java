package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows a popup menu where the user asks for one (the platform's popup trigger) on a component. */
public class PopupMouseListener extends MouseAdapter {

    private final JPopupMenu popup;

    public PopupMouseListener(JPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showIfTrigger(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showIfTrigger(e);
    }

    private void showIfTrigger(MouseEvent e) {
        if (e.isPopupTrigger() && e.getComponent() != null && e.getComponent().isShowing()) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
