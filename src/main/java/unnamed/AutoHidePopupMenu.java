package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class AutoHidePopupMenu extends JPopupMenu implements AWTEventListener {

	private static final long serialVersionUID = 1L;
	private final AnchorButton anchor;
	final MenuOwner owner;

	/**
	 * Creates a new popup menu with auto-hide functionality.
	 *
	 * @param anchorButton
	 *            the component that opens the popup menu; clicks on it do not close the menu
	 */
	public AutoHidePopupMenu(MenuOwner owner, AnchorButton anchorButton) {
		this.owner = owner;
		this.anchor = anchorButton;
	}

	@Override
	public void menuSelectionChanged(boolean isIncluded) {
		// Overridden to do nothing
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		String[] flags = BaseDockable.flags();
		if (event instanceof KeyEvent && isShowing()) {
			setVisible(false);
			if (flags != null) {
				return;
			}
		}

		if (event.getID() == MouseEvent.MOUSE_CLICKED && isShowing()) {
			MouseEvent e = (MouseEvent) event;

			Point point = e.getLocationOnScreen();
			Rectangle menuBounds = getBounds();
			menuBounds.setLocation(getLocationOnScreen());

			if (anchor.isShowing()) {
				Rectangle anchorBounds = anchor.getBounds();
				anchorBounds.setLocation(anchor.getLocationOnScreen());

				// Keep the menu open while the mouse is inside the menu or the button that opened it
				if (menuBounds.contains(point) || anchorBounds.contains(point)) {
					return;
				}
				setVisible(false);

				if (flags != null) {
					return;
				}
			}

			// Close menu if mouse is outside its bounds
			if (!menuBounds.contains(point)) {
				setVisible(false);
			}
		}
	}
}
