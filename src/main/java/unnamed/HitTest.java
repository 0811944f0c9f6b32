package unnamed;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Set;

import geometry.Point3d;

/** Finds the handle or the edge under the pointer in a view. */
public final class HitTest {

    /** How far from a handle or an edge the pointer may be, in pixels (before scaling). */
    public static final double TOLERANCE = 6.0;

    private HitTest() {
    }

    /**
     * The index of the point whose pixel is within the tolerance (times {@code scale}) of (x, y),
     * or -1: the first such point when {@code first}, else the nearest.
     *
     * @param skip indices not to consider, or null
     */
    public static int findVertex(int x, int y, List<Point3d> points, Set<Integer> skip, boolean first, Selection view,
            double scale) {
        double tolerance = TOLERANCE * (scale > 0 ? scale : 1);
        int found = -1;
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size(); i++) {
            if (skip != null && skip.contains(i)) {
                continue;
            }
            double d = view.toScreen(points.get(i)).distance(x, y);
            if (d <= tolerance && d < best) {
                if (first) {
                    return i;
                }
                best = d;
                found = i;
            }
        }
        return found;
    }

    /**
     * The index of the edge (from point i to point i + 1, the last one closing the polygon) whose
     * pixels pass within the tolerance of (x, y), the nearest one, or -1.
     */
    public static int findEdge(int x, int y, List<Point3d> points, Set<Integer> skip, Selection view, double scale) {
        double tolerance = TOLERANCE * (scale > 0 ? scale : 1);
        int found = -1;
        double best = Double.POSITIVE_INFINITY;
        int n = points.size();
        for (int i = 0; i < n && n > 1; i++) {
            if (skip != null && skip.contains(i)) {
                continue;
            }
            Point2D a = view.toScreen(points.get(i));
            Point2D b = view.toScreen(points.get((i + 1) % n));
            double d = Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y);
            if (d <= tolerance && d < best) {
                best = d;
                found = i;
            }
        }
        return found;
    }
}
