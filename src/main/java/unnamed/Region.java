package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * A bounded piece of a plane: the area inside a polygon of points that lie in it (the plane is
 * the polygon's). Besides the distances to its plane it gives the distance to the area itself.
 */
public abstract class Region extends Plane {

    /** The polygon's corners, without the first one repeated at the end. */
    private final List<Point3> outline;

    protected Region(List<Point3> outline, Vector3 normal) {
        super(outline, normal);
        this.outline = new ArrayList<>(outline);
    }

    /** The corners of the region's outline (a copy). */
    public List<Point3> getOutline() {
        return new ArrayList<>(outline);
    }

    /**
     * The distance from a point to the region: to its plane when the point lies over the area,
     * else to the nearest edge of its outline; infinite when the region is not valid.
     */
    public double distanceTo(double x, double y, double z) {
        if (!isValid() || outline.size() < 3) {
            return Double.POSITIVE_INFINITY;
        }
        if (isOver(x, y, z)) {
            return distance(x, y, z);
        }
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < outline.size(); i++) {
            best = Math.min(best, distanceToSegment(x, y, z, outline.get(i), outline.get((i + 1) % outline.size())));
        }
        return best;
    }

    /** Whether the point, projected onto the plane, falls inside the outline (even-odd rule). */
    private boolean isOver(double x, double y, double z) {
        Vector3 normal = getNormal();
        Point3 origin = outline.get(0);
        Vector3 u = new Vector3(outline.get(1).x - origin.x, outline.get(1).y - origin.y, outline.get(1).z - origin.z);
        if (u.length() < 1e-12) {
            return false;
        }
        u.normalize();
        Vector3 v = new Vector3();
        v.cross(normal, u);
        double pu = (x - origin.x) * u.x + (y - origin.y) * u.y + (z - origin.z) * u.z;
        double pv = (x - origin.x) * v.x + (y - origin.y) * v.y + (z - origin.z) * v.z;
        boolean inside = false;
        int n = outline.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point3 a = outline.get(i);
            Point3 b = outline.get(j);
            double au = (a.x - origin.x) * u.x + (a.y - origin.y) * u.y + (a.z - origin.z) * u.z;
            double av = (a.x - origin.x) * v.x + (a.y - origin.y) * v.y + (a.z - origin.z) * v.z;
            double bu = (b.x - origin.x) * u.x + (b.y - origin.y) * u.y + (b.z - origin.z) * u.z;
            double bv = (b.x - origin.x) * v.x + (b.y - origin.y) * v.y + (b.z - origin.z) * v.z;
            if ((av > pv) != (bv > pv) && pu < (bu - au) * (pv - av) / (bv - av) + au) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double distanceToSegment(double x, double y, double z, Point3 a, Point3 b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double dz = b.z - a.z;
        double lengthSquared = dx * dx + dy * dy + dz * dz;
        double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return GeometryUtil.distance(x, y, z, a.x + t * dx, a.y + t * dy, a.z + t * dz);
    }
}
