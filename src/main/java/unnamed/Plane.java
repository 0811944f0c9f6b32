package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * A plane through some points of a shape (its handles): a calculation plane, with the distance of
 * points to it.
 */
public class Plane {

    private final List<Point3> handles;
    private final Point3 origin;
    private final Vector3 normal;

    /** The plane through the points, with the given unit normal (null: no valid plane). */
    protected Plane(List<Point3> handles, Vector3 normal) {
        this.handles = new ArrayList<>(handles);
        this.origin = handles.isEmpty() ? new Point3() : new Point3(handles.get(0));
        this.normal = normal;
    }

    /** The unit normal of the plane through a, b and c ((b - a) x (c - a)), or null when they lie on a line. */
    protected static Vector3 normalOf(Point3 a, Point3 b, Point3 c) {
        Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
        Vector3 n = new Vector3();
        n.cross(ab, ac);
        if (n.length() < 1e-12) {
            return null;
        }
        n.normalize();
        return n;
    }

    /** Whether the points span a plane. */
    public boolean isValid() {
        return normal != null;
    }

    public List<Point3> getPoints() {
        return handles;
    }

    public Vector3 getNormal() {
        return normal == null ? null : new Vector3(normal);
    }

    /** The signed distance of a point to the plane (positive on the side its normal points to). */
    public double signedDistance(double x, double y, double z) {
        return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
    }

    /** The distance of a point to the plane. */
    public double distance(double x, double y, double z) {
        return Math.abs(signedDistance(x, y, z));
    }

    /** The indices of the plane's points in order, once more the first at the end when {@code closed}. */
    public List<Integer> getHandles(boolean closed) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < handles.size(); i++) {
            indices.add(i);
        }
        if (closed && !handles.isEmpty()) {
            indices.add(0);
        }
        return indices;
    }
}
