package unnamed;

import geometry.Point3d;

/**
 * An axis-aligned box: the bounds of a point cloud ({@link #of(double[])}) or the cube of an
 * octree (a centre and a half edge length).
 */
public class Geometry {

    private final double[] min = new double[3];
    private final double[] max = new double[3];

    public Geometry() {
    }

    /**
     * The box of {@code bounds} given as {minX, minY, minZ, maxX, maxY, maxZ}; an empty box at the
     * origin when there are no valid bounds (e.g. the sources hold no point).
     */
    public static Geometry of(double[] bounds) {
        Geometry box = new Geometry();
        if (!isValid(bounds)) {
            return box;
        }
        System.arraycopy(bounds, 0, box.min, 0, 3);
        System.arraycopy(bounds, 3, box.max, 0, 3);
        return box;
    }

    /** Whether {@code bounds} holds six finite numbers with each minimum at most its maximum. */
    public static boolean isValid(double[] bounds) {
        if (bounds == null || bounds.length != 6) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (!Double.isFinite(bounds[i]) || !Double.isFinite(bounds[i + 3]) || bounds[i] > bounds[i + 3]) {
                return false;
            }
        }
        return true;
    }

    public Point3d center() {
        return new Point3d((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
    }

    /** Length of the box's diagonal. */
    public double diagonal() {
        double dx = max[0] - min[0];
        double dy = max[1] - min[1];
        double dz = max[2] - min[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Half the edge length of the largest side. */
    public double halfSize() {
        return Math.max(max[0] - min[0], Math.max(max[1] - min[1], max[2] - min[2])) / 2;
    }

    /** Moves the box so that its centre is {@code center}, keeping its size. */
    public void setCenter(Point3d center) {
        double[] c = {center.x, center.y, center.z};
        for (int i = 0; i < 3; i++) {
            double half = (max[i] - min[i]) / 2;
            min[i] = c[i] - half;
            max[i] = c[i] + half;
        }
    }

    /** Makes the box a cube of edge {@code 2 * halfSize} around its centre. */
    public void setHalfSize(double halfSize) {
        for (int i = 0; i < 3; i++) {
            double c = (min[i] + max[i]) / 2;
            min[i] = c - halfSize;
            max[i] = c + halfSize;
        }
    }

    @Override
    public String toString() {
        Point3d c = center();
        return String.format(java.util.Locale.ROOT, "box centre (%.3f, %.3f, %.3f), size %.3f x %.3f x %.3f",
                c.x, c.y, c.z, max[0] - min[0], max[1] - min[1], max[2] - min[2]);
    }
}
