package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Point3d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** An axis-aligned box that grows to hold the points added to it; empty until the first one. */
public class Envelope {

    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;

    public void add(double x, double y, double z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
    }

    public void add(Tuple3d point) {
        add(point.x, point.y, point.z);
    }

    public void add(Tuple3f point) {
        add(point.x, point.y, point.z);
    }

    /** Makes the box the single point (x, y, z). */
    public void set(double x, double y, double z) {
        minX = maxX = x;
        minY = maxY = y;
        minZ = maxZ = z;
    }

    /** Grows the box to hold another box (a box that holds no point adds nothing). */
    public void include(Envelope other) {
        if (other != null && other.isDefined()) {
            add(other.minX, other.minY, other.minZ);
            add(other.maxX, other.maxY, other.maxZ);
        }
    }

    /** Whether the box holds no point. */
    public boolean isEmpty() {
        return !isDefined();
    }

    /** Whether the box is there and holds a point (the same as {@link #isValid}). */
    public static boolean isNonEmpty(Envelope envelope) {
        return isValid(envelope);
    }

    /** The size of the box along x (the same as {@link #getWidth()}). */
    public double getSizeX() {
        return getWidth();
    }

    /** The size of the box along y (the same as {@link #getHeight()}). */
    public double getSizeY() {
        return getHeight();
    }

    /** The size of the box along z (the same as {@link #getDepth()}). */
    public double getSizeZ() {
        return getDepth();
    }

    /** The size of the box along x (0 when it holds no point). */
    public double getWidth() {
        return isDefined() ? maxX - minX : 0;
    }

    /** The size of the box along y (0 when it holds no point). */
    public double getHeight() {
        return isDefined() ? maxY - minY : 0;
    }

    /** The size of the box along z (0 when it holds no point). */
    public double getDepth() {
        return isDefined() ? maxZ - minZ : 0;
    }

    /** Whether a point was added. */
    public boolean isDefined() {
        return minX <= maxX;
    }

    /** Whether the box is there and holds a point. */
    public static boolean isValid(Envelope envelope) {
        return envelope != null && envelope.isDefined();
    }

    public Point3d getMin() {
        return new Point3d(minX, minY, minZ);
    }

    public Point3d getMax() {
        return new Point3d(maxX, maxY, maxZ);
    }

    public double getHalfSizeX() {
        return 0.5 * (maxX - minX);
    }

    public double getHalfSizeY() {
        return 0.5 * (maxY - minY);
    }

    public double getHalfSizeZ() {
        return 0.5 * (maxZ - minZ);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** The box of some points. */
    public static Envelope of(List<? extends Tuple3f> points) {
        Envelope envelope = new Envelope();
        if (points != null) {
            for (Tuple3f point : points) {
                envelope.add(point);
            }
        }
        return envelope;
    }

    /**
     * The box, in the coordinates of a reference frame, of the rectangle of size (width, height)
     * centred in the xy plane of a surface frame.
     */
    public static Envelope fromFrames(Measurements surface, Measurements reference, double width, double height) {
        Envelope envelope = new Envelope();
        if (surface == null || reference == null) {
            return envelope;
        }
        for (Point3 corner : surface.cornerPoints(0, 0, 0, width, height)) {
            envelope.add(reference.toLocal(corner));
        }
        return envelope;
    }

    /**
     * How the polygon of a plane's points (taken in the order of the indices) lies with respect to
     * this box: inside it, across it (the box's corners lie on both sides of the plane, or some of
     * the points are inside), or outside.
     *
     * @param reference the frame the box is in, or null for world coordinates
     */
    public Containment classify(Plane plane, List<Integer> indices, Measurements reference) {
        if (!isDefined() || plane == null || !plane.isValid()) {
            return Containment.EXCLUDED;
        }
        int inside = 0;
        int count = 0;
        for (int index : indices) {
            Point3 p = plane.getPoints().get(index);
            Point3 local = reference == null ? p : reference.toLocal(p);
            count++;
            if (contains(local.x, local.y, local.z)) {
                inside++;
            }
        }
        if (count > 0 && inside == count) {
            return Containment.INCLUDED;
        }
        if (inside > 0) {
            return Containment.PARTIALLY;
        }
        boolean above = false;
        boolean below = false;
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? minX : maxX;
            double y = (i & 2) == 0 ? minY : maxY;
            double z = (i & 4) == 0 ? minZ : maxZ;
            Point3d corner = reference == null ? new Point3d(x, y, z) : reference.toWorld(x, y, z);
            double d = plane.signedDistance(corner.x, corner.y, corner.z);
            above |= d >= 0;
            below |= d <= 0;
        }
        return above && below ? Containment.PARTIALLY : Containment.EXCLUDED;
    }
}
