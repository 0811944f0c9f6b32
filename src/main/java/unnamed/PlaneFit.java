package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/** Fits planes to points. */
public final class PlaneFit {

    private PlaneFit() {
    }

    /**
     * The unit normal of the plane of a polygon (Newell's method, so the points may lie slightly
     * off a plane), or null when the points span no plane.
     */
    public static Vector3 normal(List<Point3> polygon) {
        double nx = 0;
        double ny = 0;
        double nz = 0;
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            Point3 a = polygon.get(i);
            Point3 b = polygon.get((i + 1) % n);
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        Vector3 normal = new Vector3(nx, ny, nz);
        if (normal.length() < 1e-12) {
            return null;
        }
        normal.normalize();
        return normal;
    }
}
