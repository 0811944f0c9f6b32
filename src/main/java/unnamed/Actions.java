package unnamed;

import java.awt.geom.Point2D;

import geometry.Point3d;

/** Helpers of the items' editing actions: reading an item's old text form and measuring a drag. */
public final class Actions {

    private Actions() {
    }

    /**
     * The {@code key=value} entries of an item's old text form, one per line or separated by
     * {@code ;}, in order; null when the text holds none. Keys and values are trimmed.
     */
    public static Placement find(String text) {
        if (text == null) {
            return null;
        }
        Placement entries = new Placement();
        for (String part : text.split("[;\\r\\n]+")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            entries.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return entries.isEmpty() ? null : entries;
    }

    /**
     * How much a drag from pixel (x0, y0) to pixel (x1, y1) scales a size: the distance from the
     * centre's pixel to where the dragged point's pixel moves, over its distance before; -1 when
     * the point's pixel lies on the centre's.
     *
     * @param point the dragged point
     * @param center the centre the size is measured from
     */
    public static double measure(int x0, int y0, int x1, int y1, Selection view, Point3d point, Point3d center,
            AppConfig2 config) {
        Point2D c = view.toScreen(center);
        Point2D p = view.toScreen(point);
        double before = p.distance(c);
        if (before == 0) {
            return -1;
        }
        double after = Point2D.distance(p.getX() + (x1 - x0), p.getY() + (y1 - y0), c.getX(), c.getY());
        return after / before;
    }
}
