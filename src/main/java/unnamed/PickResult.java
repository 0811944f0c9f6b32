package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Point3d;

/**
 * A point of the scene found near a given point: where it is, how far from the given point, the
 * item it lies on, and the index of the item's point (or of the edge that starts there) it was
 * found at.
 */
public class PickResult implements Hit {

    /** The point found. */
    public Point3d point;
    /** Its distance from the point searched from. */
    public double distance = Double.POSITIVE_INFINITY;
    /** The index of the item's point, or of the edge that starts there; -1 when not known. */
    public int index = -1;
    /** The item the point lies on, or null. */
    public Item item;

    @Override
    public Point3d getPoint() {
        return point;
    }

    /**
     * The point of the scene's items (those the session knows, see {@link Session#getRegistered()})
     * nearest to a point, within a distance; null when there is none.
     *
     * @param config the project's configuration (the items of other projects are left out)
     * @param maxDistance how far the point found may lie, in metres
     * @param tolerance points nearer than this count as on the point (distance 0)
     * @param minPoints how many points an item must have to count (2: lines and surfaces)
     * @param exclude an item not to search, or null
     * @param includeHidden whether hidden items count
     * @param firstPoint the index of an item's first point that counts
     * @param vertices whether the items' points count
     * @param edges whether points on the edges between consecutive points count
     */
    public static PickResult findClosest(Point3d from, AppConfig2 config, double maxDistance, double tolerance,
            int minPoints, Object exclude, boolean includeHidden, int firstPoint, boolean vertices, boolean edges) {
        PickResult best = null;
        for (Object registered : Session.getInstance().getRegistered()) {
            if (!(registered instanceof Item item) || item == exclude || !includeHidden && !item.isVisible()
                    || config != null && item.getConfig() != null && item.getConfig() != config) {
                continue;
            }
            List<Point3> points = item.getPoints();
            if (points == null || points.size() < minPoints) {
                continue;
            }
            for (int i = Math.max(0, firstPoint); i < points.size(); i++) {
                Point3d a = new Point3d(points.get(i));
                if (vertices) {
                    best = better(best, a, from, i, item);
                }
                if (edges && points.size() > 1) {
                    Point3d b = new Point3d(points.get((i + 1) % points.size()));
                    best = better(best, nearestOnSegment(from, a, b), from, i, item);
                }
            }
        }
        if (best == null || best.distance > maxDistance) {
            return null;
        }
        if (best.distance < tolerance) {
            best.distance = 0;
        }
        return best;
    }

    private static PickResult better(PickResult best, Point3d candidate, Point3d from, int index, Item item) {
        double d = candidate.distance(from);
        if (best != null && best.distance <= d) {
            return best;
        }
        PickResult result = new PickResult();
        result.point = candidate;
        result.distance = d;
        result.index = index;
        result.item = item;
        return result;
    }

    private static Point3d nearestOnSegment(Point3d p, Point3d a, Point3d b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double length2 = dx * dx + dy * dy + dz * dz;
        double t = length2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / length2;
        t = Math.max(0, Math.min(1, t));
        return new Point3d(a.x + t * dx, a.y + t * dy, a.z + t * dz);
    }
}
