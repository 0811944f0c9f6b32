package unnamed;

import java.awt.geom.Point2D;

import geometry.Point3d;

/** Distances in a view's pixels, for picking. */
public final class DistanceMath {

    private DistanceMath() {
    }

    /**
     * The distance in pixels from (x, y) to the pixel of a world point when it lies within the pick
     * tolerance ({@link HitTest#TOLERANCE}, times {@code scale}); infinite otherwise.
     */
    public static double distanceToPick(int x, int y, double px, double py, double pz, Selection view, double scale) {
        Point2D p = view.toScreen(new Point3d(px, py, pz));
        double distance = p.distance(x, y);
        return distance <= HitTest.TOLERANCE * (scale > 0 ? scale : 1) ? distance : Double.POSITIVE_INFINITY;
    }
}
