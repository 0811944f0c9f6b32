package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2d;

/**
 * A layer drawn over an image in an {@link ImagePanel}: the picked centre of a panorama, as a
 * vertical line through the whole image and a cross at the point.
 */
public class ImageOverlay {

    private static final Color LINE_COLOR = new Color(255, 64, 64, 200);
    private static final int CROSS_SIZE = 8;

    private final int imageWidth;
    private final int imageHeight;
    private Point2d center;

    /** An overlay for that image (its size). */
    public ImageOverlay(BufferedImage image) {
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.center = new Point2d(imageWidth / 2.0, imageHeight / 2.0);
    }

    /** The picked point, in the image's pixels. */
    public Point2d getCenter() {
        return new Point2d(center);
    }

    public void setCenter(Point2d center) {
        this.center = new Point2d(center);
    }

    /**
     * Draws the overlay over the image drawn at the given size.
     *
     * @param width  the width the image is drawn at
     * @param height the height the image is drawn at
     */
    public void paint(Graphics2D g, int width, int height) {
        double sx = (double) width / imageWidth;
        double sy = (double) height / imageHeight;
        int x = (int) Math.round(center.x * sx);
        int y = (int) Math.round(center.y * sy);
        g.setColor(LINE_COLOR);
        g.setStroke(new BasicStroke(2f));
        g.drawLine(x, 0, x, height);
        g.drawLine(x - CROSS_SIZE, y, x + CROSS_SIZE, y);
    }
}
