package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows a popup menu where the user asks for one (the platform's popup trigger) on a component. */
public class PopupMouseListener extends PopupTriggerListener {

    private final JPopupMenu popup;

    public PopupMouseListener(JPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    protected void showPopup(MouseEvent e) {
        if (e.getComponent() != null && e.getComponent().isShowing()) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
