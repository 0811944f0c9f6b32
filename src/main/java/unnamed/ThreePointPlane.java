package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/** The plane through three points (invalid when they lie on a line). */
public class ThreePointPlane extends Plane {

    public ThreePointPlane(Point3 a, Point3 b, Point3 c) {
        super(List.of(a, b, c), normalOf(a, b, c));
    }

    private static Vector3 normalOf(Point3 a, Point3 b, Point3 c) {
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
}
