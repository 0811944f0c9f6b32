package unnamed;

import geometry.Point3d;
import geometry.Vector3;

/** The geometry of a sphere (containment, ray hits, boxes) and the lookup of a clipped sphere. */
public class SphereKernel extends Lookup {

    /** The number of cells a sphere's lookup has across its radius. */
    private static final int CELLS_PER_RADIUS = 32;

    /** Whether the point lies in the sphere (centre, radius). */
    public static boolean contains(double cx, double cy, double cz, double radius, double x, double y, double z) {
        double dx = x - cx, dy = y - cy, dz = z - cz;
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /**
     * Where the ray from a point along a direction first meets the sphere (ahead of the point), with
     * the sphere's normal there packed in; null when it misses.
     */
    public static PointSample intersect(Point3d origin, Vector3 direction, Point3d center, double radius) {
        double length = direction.length();
        if (length == 0) {
            return null;
        }
        double dx = direction.x / length, dy = direction.y / length, dz = direction.z / length;
        double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
        double b = ox * dx + oy * dy + oz * dz;
        double c = ox * ox + oy * oy + oz * oz - radius * radius;
        double disc = b * b - c;
        if (disc < 0) {
            return null;
        }
        double root = Math.sqrt(disc);
        double t = -b - root;
        if (t < 0) {
            t = -b + root;
        }
        if (t < 0) {
            return null;
        }
        double x = origin.x + t * dx, y = origin.y + t * dy, z = origin.z + t * dz;
        PointSample sample = new PointSampleImpl(x, y, z);
        sample.setNormal(VectorUtil.encodeNormal(x - center.x, y - center.y, z - center.z, 10));
        return sample;
    }

    /** Whether the whole sphere lies in the box. */
    public static boolean isInside(Envelope box, double cx, double cy, double cz, double radius) {
        if (!Envelope.isValid(box)) {
            return false;
        }
        Point3d min = box.getMin();
        Point3d max = box.getMax();
        return cx - radius >= min.x && cy - radius >= min.y && cz - radius >= min.z
                && cx + radius <= max.x && cy + radius <= max.y && cz + radius <= max.z;
    }

    /** How the sphere lies against the box: inside it, partly, or outside. */
    public static Containment classify(double cx, double cy, double cz, double radius, Envelope box) {
        if (!Envelope.isValid(box)) {
            return Containment.EXCLUDED;
        }
        if (isInside(box, cx, cy, cz, radius)) {
            return Containment.INCLUDED;
        }
        Point3d min = box.getMin();
        Point3d max = box.getMax();
        double nx = Math.max(min.x, Math.min(cx, max.x));
        double ny = Math.max(min.y, Math.min(cy, max.y));
        double nz = Math.max(min.z, Math.min(cz, max.z));
        return contains(cx, cy, cz, radius, nx, ny, nz) ? Containment.PARTIALLY : Containment.EXCLUDED;
    }

    /** The box around the sphere: min x, y, z, then max x, y, z. */
    public static double[] frame(double cx, double cy, double cz, double radius) {
        return new double[] {cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius};
    }

    /** The cell size of a sphere's lookup. */
    public static double resolution(double radius) {
        return Math.max(radius, 1e-6) / CELLS_PER_RADIUS;
    }
}
