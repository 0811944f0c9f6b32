package unnamed;

import java.util.List;
import java.util.Set;

import geometry.Point3;
import geometry.Point3d;

import javafx.util.Pair;

/** Picks points of an item under the pointer in a view. */
public final class Intersections {

    private Intersections() {
    }

    /**
     * The point whose pixel lies nearest to (x, y), within the pick tolerance (see
     * {@link HitTest#TOLERANCE}, times {@code scale}): its index and its distance in pixels, or null.
     *
     * @param skip indices not to consider, or null
     */
    public static Pair<Integer, Double> pickNearest(int x, int y, List<Point3> points, Set<Integer> skip,
            Selection view, double scale) {
        if (points == null) {
            return null;
        }
        double tolerance = HitTest.TOLERANCE * (scale > 0 ? scale : 1);
        Pair<Integer, Double> best = null;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == null || skip != null && skip.contains(i)) {
                continue;
            }
            double d = view.toScreen(new Point3d(points.get(i))).distance(x, y);
            if (d <= tolerance && (best == null || d < best.getValue())) {
                best = new Pair<>(i, d);
            }
        }
        return best;
    }
}
