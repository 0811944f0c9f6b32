package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Locale;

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
            g.setColor(highlighted ? Color.WHITE : color);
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

    /**
     * Draws a handle of two colours: a square of {@code size} pixels at the point's pixel, filled
     * with {@code fill} and/or outlined in {@code outline}, in the composite (none: as it is).
     */
    public static void drawHandle(Point3d point, int size, Selection view, Graphics2D g, Color outline, Color fill,
            boolean filled, boolean outlined, Composite composite) {
        Point2D p = view.toScreen(point);
        int x = (int) Math.round(p.getX()) - size / 2;
        int y = (int) Math.round(p.getY()) - size / 2;
        Composite old = g.getComposite();
        if (composite != null) {
            g.setComposite(composite);
        }
        if (filled && fill != null) {
            g.setColor(fill);
            g.fillRect(x, y, size, size);
        }
        if (outlined && outline != null) {
            g.setColor(outline);
            g.drawRect(x, y, size, size);
        }
        g.setComposite(old);
    }

    /**
     * Draws the line between the pixels of two world points.
     *
     * @param startArrow whether an arrow head ends the line at its start
     * @param endArrow whether an arrow head ends the line at its end
     * @param arrowSize the length of an arrow head in pixels (0: ten pixels)
     * @param clipToView whether to leave the line out when both its ends lie outside the view's canvas
     * @param antialias whether to smooth the line
     * @param color the colour of the line
     * @param arrowColor the colour of the arrow heads (null: the line's)
     * @param shadowColor the colour of a shadow one pixel below the line, or null for none
     * @param stroke the stroke of the line, or null for the graphics' own
     * @param startLabel a text at the start, or null
     * @param endLabel a text at the end, or null
     */
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean startArrow,
            boolean endArrow, double arrowSize, boolean clipToView, boolean antialias, Color color, Color arrowColor,
            Color shadowColor, Stroke stroke, String startLabel, String endLabel, Selection view, Graphics2D g) {
        Point2D a = view.toScreen(new Point3d(x1, y1, z1));
        Point2D b = view.toScreen(new Point3d(x2, y2, z2));
        if (clipToView && view.getCanvas() != null) {
            java.awt.Rectangle bounds = new java.awt.Rectangle(view.getCanvas().getSize());
            if (!bounds.contains(a) && !bounds.contains(b)) {
                return;
            }
        }
        Stroke oldStroke = g.getStroke();
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (antialias) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        if (stroke != null) {
            g.setStroke(stroke);
        }
        if (shadowColor != null) {
            g.setColor(shadowColor);
            g.drawLine((int) Math.round(a.getX()), (int) Math.round(a.getY()) + 1, (int) Math.round(b.getX()),
                    (int) Math.round(b.getY()) + 1);
        }
        g.setColor(color);
        g.drawLine((int) Math.round(a.getX()), (int) Math.round(a.getY()), (int) Math.round(b.getX()),
                (int) Math.round(b.getY()));
        g.setStroke(new BasicStroke(1.0F));
        double head = arrowSize > 0 ? arrowSize : 10;
        g.setColor(arrowColor != null ? arrowColor : color);
        if (startArrow) {
            drawArrowHead(b, a, head, g);
        }
        if (endArrow) {
            drawArrowHead(a, b, head, g);
        }
        g.setColor(color);
        if (startLabel != null) {
            g.drawString(startLabel, (int) Math.round(a.getX()) + 4, (int) Math.round(a.getY()) - 4);
        }
        if (endLabel != null) {
            g.drawString(endLabel, (int) Math.round(b.getX()) + 4, (int) Math.round(b.getY()) - 4);
        }
        g.setStroke(oldStroke);
        if (oldHint != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }

    private static void drawArrowHead(Point2D from, Point2D tip, double size, Graphics2D g) {
        double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
        for (double side : new double[] {-Math.PI / 7, Math.PI / 7}) {
            g.drawLine((int) Math.round(tip.getX()), (int) Math.round(tip.getY()),
                    (int) Math.round(tip.getX() - size * Math.cos(angle + side)),
                    (int) Math.round(tip.getY() - size * Math.sin(angle + side)));
        }
    }

    /** Draws an arc of {@code angle} radians (clockwise from twelve o'clock) around a pixel. */
    public static void drawArc(Point2D center, double radius, double angle, Color color, Selection view, Graphics2D g) {
        if (center == null) {
            return;
        }
        g.setColor(color);
        g.draw(new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, 90,
                -Math.toDegrees(angle), Arc2D.OPEN));
    }

    /**
     * A point as text in a format: {@code (x, y, z)} in the format's unit and decimals, the
     * coordinates joined by a separator (null: a comma and a space).
     */
    public static String formatPoint(Point3d point, String separator, FormatSpec format) {
        String between = separator != null ? separator : ", ";
        int decimals = format != null ? format.getDecimals() : 3;
        double x = format != null ? format.toDisplay(point.x) : point.x;
        double y = format != null ? format.toDisplay(point.y) : point.y;
        double z = format != null ? format.toDisplay(point.z) : point.z;
        String pattern = "%." + decimals + "f";
        return "(" + String.format(Locale.ROOT, pattern, x) + between + String.format(Locale.ROOT, pattern, y) + between
                + String.format(Locale.ROOT, pattern, z) + ")";
    }

    /**
     * Draws a label at a point's pixel, moved by (dx, dy).
     *
     * @param background whether to fill a box behind the text (in {@code backColor}, white without one)
     * @param border whether to outline the box (in the text colour)
     * @param textColor the colour of the text (black without one)
     * @param padding the space between the text and its box, in pixels
     * @param font the font, or null for the graphics' own
     * @param antialias whether to smooth the text
     */
    public static void drawLabel(Point3d at, String text, boolean background, boolean border, Color textColor,
            Color backColor, int dx, int dy, int padding, Font font, Selection view, Graphics2D g, boolean antialias) {
        if (text == null || text.isEmpty() || at == null) {
            return;
        }
        Point2D p = view.toScreen(at);
        Font oldFont = g.getFont();
        if (font != null) {
            g.setFont(font);
        }
        if (antialias) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        FontMetrics metrics = g.getFontMetrics();
        int x = (int) Math.round(p.getX()) + dx;
        int y = (int) Math.round(p.getY()) + dy;
        int width = metrics.stringWidth(text) + 2 * padding;
        int height = metrics.getHeight() + 2 * padding;
        int top = y - metrics.getAscent() - padding;
        Color text2 = textColor != null ? textColor : Color.BLACK;
        if (background) {
            g.setColor(backColor != null ? backColor : Color.WHITE);
            g.fillRect(x - padding, top, width, height);
        }
        if (border) {
            g.setColor(text2);
            g.drawRect(x - padding, top, width, height);
        }
        g.setColor(text2);
        g.drawString(text, x, y);
        g.setFont(oldFont);
    }
}
