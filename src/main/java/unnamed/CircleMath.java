package unnamed;

import geometry.Point3;
import geometry.Point3d;
import geometry.Vector3;

/** Circles in space and in a plane: the circle through three points, the distance to a circle. */
public final class CircleMath {

    private CircleMath() {
    }

    /**
     * The centre of the circle through three points (in their plane), or the middle of the first
     * and third point when the three lie on a line.
     */
    public static Point3d circumcenter(Point3 a, Point3 b, Point3 c) {
        Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
        Vector3 normal = new Vector3();
        normal.cross(ab, ac);
        double lengthSquared = normal.lengthSquared();
        if (lengthSquared < 1e-24) {
            return new Point3d(0.5 * (a.x + c.x), 0.5 * (a.y + c.y), 0.5 * (a.z + c.z));
        }
        // centre = a + ((|ac|^2 (n x ab)) + (|ab|^2 (ac x n))) / (2 |n|^2)
        Vector3 first = new Vector3();
        first.cross(normal, ab);
        first.scale(ac.lengthSquared());
        Vector3 second = new Vector3();
        second.cross(ac, normal);
        second.scale(ab.lengthSquared());
        first.add(second);
        first.scale(1.0 / (2.0 * lengthSquared));
        return new Point3d(a.x + first.x, a.y + first.y, a.z + first.z);
    }

    /**
     * The signed distance in a plane from the point (u, v) to the circle of a radius around
     * (centerU, centerV): negative inside the circle, positive outside.
     */
    public static double distanceToCircle(double u, double v, double centerU, double centerV, double radius) {
        return Math.hypot(u - centerU, v - centerV) - radius;
    }
}
