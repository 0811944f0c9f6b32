package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel that shows an image stretched to its size ({@link ImagePanel2}); without an image it
 * shows a message.
 */
public class ImagePanel extends ImagePanel2 {

    private static final long serialVersionUID = 1L;

    private BufferedImage current;
    private final String message;
    private final List<ImageOverlay> layers = new ArrayList<>();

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

    @Override
    public void setImage(BufferedImage image) {
        current = image;
        super.setImage(image);
        repaint();
    }

    /**
     * Adds a layer drawn over the image.
     *
     * @param index   its place among the layers (0: drawn first); past the end: last
     * @param repaint whether the panel is drawn again now
     */
    public void addLayer(int index, ImageOverlay layer, boolean repaint) {
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        if (repaint) {
            repaint();
        }
    }

    /** Takes all layers away. */
    public void clearLayers() {
        layers.clear();
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (current != null) {
            for (ImageOverlay layer : layers) {
                layer.paint((Graphics2D) g, getWidth(), getHeight());
            }
        }
        if (current == null && message != null && !message.isEmpty()) {
            FontMetrics fm = g.getFontMetrics();
            int x = Math.max(0, (getWidth() - fm.stringWidth(message)) / 2);
            int y = (getHeight() + fm.getAscent()) / 2;
            g.setColor(getForeground());
            g.drawString(message, x, y);
        }
    }
}
