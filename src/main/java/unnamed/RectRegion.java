package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * The rectangle with three successive corners a, b and c (the fourth is a + c - b), as a region
 * of its plane.
 */
public class RectRegion extends Region {

    public RectRegion(Point3 a, Point3 b, Point3 c) {
        super(List.of(new Point3(a), new Point3(b), new Point3(c),
                new Point3(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), normalOf(a, b, c));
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
