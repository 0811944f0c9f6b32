/*
 * A panel that paints an optional BufferedImage stretched over its whole area. It also keeps one
 * static state value, shared by every instance, which setImage and paintComponent read through
 * stateFlag.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	private static int state;
	private static final String PAINT_MESSAGE;

	static {
		if (stateFlag() != 0) {
			setState(108);
		}
		// Decode the encoded message text
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 79;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 6;
				break;
			case 4:
				mask = 59;
				break;
			case 5:
				mask = 42;
				break;
			default:
				mask = 88;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (95 ^ mask));
			pos++;
		} while (pos < chars.length);
		PAINT_MESSAGE = new String(chars).intern();
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		int flag = stateFlag();
		if (Checks.current() == null) {
			// The flag is 58 or 0, so state becomes 59 or 1; either way it is nonzero and
			// stateFlag returns 0 afterwards.
			setState(flag + 1);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int flag = stateFlag();
		super.paintComponent(g);

		Log.logger.debug(PAINT_MESSAGE);

		if (image != null) {
			int x1 = 0;
			int y1 = 0;
			int x2 = getWidth();
			int y2 = getHeight();

			int sx1 = 0;
			int sy1 = 0;
			int sx2 = image.getWidth();
			int sy2 = image.getHeight();

			// The full source rectangle is mapped onto the panel's current size without keeping
			// the aspect ratio. For example, a 100x50 image in a 200x200 panel is scaled 2x wide
			// and 4x tall.
			g.drawImage(image, x1, y1, x2, y2, sx1, sy1, sx2, sy2, null);
		}

		if (flag != 0) {
			Checks.touch(new int[2]);
		}
	}

	public static void setState(int value) {
		ImagePanel2.state = value;
	}

	public static int getState() {
		return state;
	}

	public static int stateFlag() {
		if (getState() == 0) {
			return 58;
		}
		return 0;
	}
}
