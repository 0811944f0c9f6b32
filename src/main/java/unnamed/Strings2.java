package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Drawing helpers of the program's views and tables. */
public final class Strings2 {

    private Strings2() {
    }

    /**
     * The image at the URL as an icon of the given height (its width in proportion), or null
     * when there is no URL or no image there.
     */
    public static Icon resize(URL url, int height) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return null;
        }
        int width = Math.max(1, icon.getIconWidth() * height / icon.getIconHeight());
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    /**
     * A leftover of the obfuscator: a string table its callers only test for null. None is set,
     * so they take their normal path.
     */
    public static String[] get() {
        return null;
    }
}
