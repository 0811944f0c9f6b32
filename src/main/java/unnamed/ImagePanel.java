package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * A panel that shows an image stretched to its size ({@link ImagePanel2}); without an image it
 * shows a message.
 */
public class ImagePanel extends ImagePanel2 {

    private static final long serialVersionUID = 1L;

    private BufferedImage current;
    private final String message;

    /**
     * @param image the image shown first, or null
     * @param title the tool tip
     * @param message the text shown while there is no image
     */
    public ImagePanel(BufferedImage image, String title, String message) {
        this(image, title, message, null);
    }

    /**
     * @param background the background colour, or null for the default
     */
    public ImagePanel(BufferedImage image, String title, String message, Color background) {
        this.message = message;
        if (title != null && !title.isEmpty()) {
            setToolTipText(title);
        }
        if (background != null) {
            setBackground(background);
        }
        setImage(image);
    }

    /** Shows the image (null: the message). */
    public void a(BufferedImage image) {
        setImage(image);
    }

    @Override
    public void setImage(BufferedImage image) {
        current = image;
        super.setImage(image);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (current == null && message != null && !message.isEmpty()) {
            FontMetrics fm = g.getFontMetrics();
            int x = Math.max(0, (getWidth() - fm.stringWidth(message)) / 2);
            int y = (getHeight() + fm.getAscent()) / 2;
            g.setColor(getForeground());
            g.drawString(message, x, y);
        }
    }
}
