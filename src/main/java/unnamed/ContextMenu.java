/*
 * A popup menu tied to a FilterDialog: setVisible logs any exception from showing or hiding
 * instead of letting it escape, and on hide clears the dialog's currentPopup field if it still
 * refers to this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

class ContextMenu extends JPopupMenu {
	final FilterDialog owner;
	private static final String ERROR_MESSAGE;

	static {
		// Decode the encoded message text
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 106;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 125;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 36;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 123;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (24 ^ mask));
			pos++;
		} while (pos < chars.length);
		ERROR_MESSAGE = new String(chars).intern();
	}

	ContextMenu(FilterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Exception e) {
			Log.logger.error(ERROR_MESSAGE);
			Log.logger.error(Log.stackTrace(e));
		}
		// The identity check leaves currentPopup untouched when a newer popup has replaced this
		// one.
		if (!b && owner.currentPopup == this) {
			owner.currentPopup = null;
		}
	}
}
