package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows a popup menu where the user asks for one on a component: on the platform's popup trigger,
 * which comes with the press of a button on some platforms and with its release on others.
 */
public abstract class PopupTriggerListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /** Shows the popup menu for a popup trigger. */
    protected abstract void showPopup(MouseEvent e);
}
