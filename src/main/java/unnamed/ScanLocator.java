package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3d;
import geometry.Transform;

/** Finds the scan (locator) of the open project that a position belongs to. */
public final class ScanLocator {

    /** How far from a scan's position a point still belongs to it, in the scene's units (metres). */
    public static final double MAX_DISTANCE = 1.0;

    private ScanLocator() {
    }

    /** The placed scan of the open project nearest to the position, within {@link #MAX_DISTANCE}; null if there is none. */
    public static Document3 factory(Tuple3d position) {
        Document3 nearest = null;
        double best = MAX_DISTANCE;
        for (Document2 document : Session.get().getSpace().getDocuments()) {
            if (!(document instanceof Document3 scan) || !scan.isPlaced()) {
                continue;
            }
            Transform pose = scan.getTransform();
            double distance = new Point3d(pose.m03, pose.m13, pose.m23).distance(new Point3d(position));
            if (distance <= best) {
                best = distance;
                nearest = scan;
            }
        }
        return nearest;
    }
}
