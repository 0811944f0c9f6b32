package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import geometry.Point3d;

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

    /**
     * Draws an item's handle: a square of {@code size} pixels at the point's pixel in the view,
     * filled and/or outlined, in the colour (white when the item is highlighted) and composite.
     */
    public static void drawHandle(Point3d point, int size, Selection view, Graphics2D g, boolean highlighted,
            Color color, boolean filled, boolean outlined, Composite composite) {
        Point2D p = view.toScreen(point);
        int x = (int) Math.round(p.getX()) - size / 2;
        int y = (int) Math.round(p.getY()) - size / 2;
        Composite old = g.getComposite();
        if (composite != null) {
            g.setComposite(composite);
        }
        g.setColor(highlighted ? Color.WHITE : color);
        if (filled) {
            g.fillRect(x, y, size, size);
        }
        if (outlined) {
            g.setColor(Color.BLACK);
            g.drawRect(x, y, size, size);
        }
        g.setComposite(old);
    }

    /** Draws the line between the pixels of two points, {@code width} pixels wide (at least one). */
    public static void drawLine(Point3d a, Point3d b, double width, Color color, Selection view, Graphics2D g) {
        Point2D pa = view.toScreen(a);
        Point2D pb = view.toScreen(b);
        g.setColor(color);
        g.setStroke(new BasicStroke((float) Math.max(1.0, width)));
        g.drawLine((int) Math.round(pa.getX()), (int) Math.round(pa.getY()),
                (int) Math.round(pb.getX()), (int) Math.round(pb.getY()));
    }

    /**
     * Draws a label at a point's pixel, or at the view's top left corner when there is no point.
     * The label is text already written in the views' format.
     */
    public static void drawLabel(String text, Point3d at, FormatSpec format, Color color, Selection view, Graphics2D g) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int x = 10;
        int y = 20;
        if (at != null) {
            Point2D p = view.toScreen(at);
            x = (int) Math.round(p.getX());
            y = (int) Math.round(p.getY());
        }
        g.setColor(color);
        g.drawString(text, x, y);
    }
}
