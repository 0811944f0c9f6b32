package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A local frame: an origin and three orthonormal axes (x, y and z = x cross y). It carries the
 * place and orientation of a scene item, a cross-section or a ray (whose direction is the
 * z axis), and converts local coordinates to world coordinates.
 */
public class Measurements {

    private final Point3d origin = new Point3d();
    private final Vector3 xAxis = new Vector3(1, 0, 0);
    private final Vector3 yAxis = new Vector3(0, 1, 0);
    private final Vector3 zAxis = new Vector3(0, 0, 1);
    private String name = "";

    /** The world frame: origin 0, axes x, y, z. */
    public Measurements() {
    }

    public Measurements(Measurements other) {
        copyFrom(other);
    }

    /** The frame of a transform: its translation and the columns of its rotation. */
    public Measurements(Transform transform) {
        origin.set(transform.m03, transform.m13, transform.m23);
        xAxis.set(transform.m00, transform.m10, transform.m20);
        yAxis.set(transform.m01, transform.m11, transform.m21);
        zAxis.set(transform.m02, transform.m12, transform.m22);
    }

    public void copyFrom(Measurements other) {
        origin.set(other.origin);
        xAxis.set(other.xAxis);
        yAxis.set(other.yAxis);
        zAxis.set(other.zAxis);
        name = other.name;
    }

    /** The frame's name (empty when it has none). */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** The origin (the same as {@link #getOrigin()}). */
    public Point3d getPoint() {
        return getOrigin();
    }

    /** Moves the origin (the same as {@link #setOrigin(Tuple3d)}). */
    public void setPoint(Tuple3d point) {
        setOrigin(point);
    }

    /** The direction the frame is turned to: its z axis (the normal of its x-y plane; a copy). */
    public Vector3 getRotation() {
        return getZAxis();
    }

    /** The frame as a transform: its axes as the columns of the rotation, its origin as the translation. */
    public Transform getData() {
        return Angles.fromAxes(xAxis, yAxis, zAxis, origin);
    }

    /** A copy of the frame moved so that the point {@code from} lands on {@code to}. */
    public Measurements withPoint(Tuple3d from, Tuple3d to) {
        Measurements moved = new Measurements(this);
        moved.origin.x += to.x - from.x;
        moved.origin.y += to.y - from.y;
        moved.origin.z += to.z - from.z;
        return moved;
    }

    /** The length from the origin of the mark of that index along the z axis: 0, as a frame carries no marks. */
    public double lengthAt(int index) {
        return 0.0;
    }

    /** The point at local coordinates (x, y, z) of the frame (the same as {@link #toWorld(double, double, double)}). */
    public Point3d offsetBy(double x, double y, double z) {
        return toWorld(x, y, z);
    }

    public Point3d getOrigin() {
        return new Point3d(origin);
    }

    public Point3 getOriginF() {
        return new Point3(origin);
    }

    public void setOrigin(Tuple3d point) {
        origin.set(point);
    }

    public void setOriginF(Tuple3f point) {
        origin.set(point);
    }

    /** The first axis (x). */
    public Vector3 getPrimaryAxis() {
        return getXAxis();
    }

    /** The second axis (y). */
    public Vector3 getSecondaryAxis() {
        return getYAxis();
    }

    /** The third axis (z). */
    public Vector3 getTertiaryAxis() {
        return getZAxis();
    }

    public Vector3 getXAxis() {
        return new Vector3(xAxis);
    }

    public Vector3 getYAxis() {
        return new Vector3(yAxis);
    }

    public Vector3 getZAxis() {
        return new Vector3(zAxis);
    }

    public TranslationVector getXAxisF() {
        return new TranslationVector(xAxis);
    }

    public TranslationVector getYAxisF() {
        return new TranslationVector(yAxis);
    }

    public TranslationVector getZAxisF() {
        return new TranslationVector(zAxis);
    }

    /** The direction of the frame (of a ray): its z axis. */
    public Vector3 getVector() {
        return getZAxis();
    }

    /**
     * Sets the x and y axes; z becomes x cross y. With {@code normalize} the axes are scaled to
     * unit length; with {@code orthogonalize} y is first made perpendicular to x.
     */
    public void setAxes(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
        Vector3 newX = new Vector3(x);
        Vector3 newY = new Vector3(y);
        if (orthogonalize) {
            double lengthSquared = newX.lengthSquared();
            if (lengthSquared > 0) {
                Vector3 along = new Vector3(newX);
                along.scale(newY.dot(newX) / lengthSquared);
                newY.sub(along);
            }
        }
        if (normalize) {
            newX.normalize();
            newY.normalize();
        }
        xAxis.set(newX);
        yAxis.set(newY);
        zAxis.cross(newX, newY);
        if (normalize) {
            zAxis.normalize();
        }
    }

    /** Same as {@link #setAxes(Tuple3d, Tuple3d, boolean, boolean)} for float axes. */
    public void setAxesF(Tuple3f x, Tuple3f y, boolean normalize, boolean orthogonalize) {
        setAxes(new Vector3(x), new Vector3(y), normalize, orthogonalize);
    }

    /** Same as {@link #setOrigin(Tuple3d)} for a float point. */
    public void setOrigin(Tuple3f point) {
        origin.set(point);
    }

    /** Same as {@link #setAxes(Tuple3d, Tuple3d, boolean, boolean)} for float axes. */
    public void setAxes(Tuple3f x, Tuple3f y, boolean normalize, boolean orthogonalize) {
        setAxes(new Vector3(x), new Vector3(y), normalize, orthogonalize);
    }

    /** The origin in single precision (the same as {@link #getOriginF()}). */
    public Point3 getTranslation() {
        return getOriginF();
    }

    /** Moves the origin (the same as {@link #setOrigin(Tuple3f)}). */
    public void setTranslation(Tuple3f point) {
        setOrigin(point);
    }

    /** The direction items are offset along in this frame: its x axis, as a float vector (a copy). */
    public TranslationVector getOffsetVector() {
        return getXAxisF();
    }

    /** The z axis as a float vector (a copy; the same as {@link #getZAxisF()}). */
    public TranslationVector getZVector() {
        return getZAxisF();
    }

    /** Turns the frame so that its x axis points along {@code x} and its z axis along {@code z} (y = z cross x). */
    public void orient(Tuple3f x, Tuple3f z, boolean normalize, boolean orthogonalize) {
        Vector3 xAxis = new Vector3(x);
        Vector3 zAxis = new Vector3(z);
        Vector3 yAxis = new Vector3();
        yAxis.cross(zAxis, xAxis);
        setAxes(xAxis, yAxis, normalize, orthogonalize);
    }

    /** The origin (the same as {@link #getOrigin()}). */
    public Point3d getOriginPoint() {
        return getOrigin();
    }

    /** The x axis as a float vector (the same as {@link #getXAxisF()}). */
    public TranslationVector getAxisX() {
        return getXAxisF();
    }

    /** The y axis as a float vector (the same as {@link #getYAxisF()}). */
    public TranslationVector getAxisY() {
        return getYAxisF();
    }

    /** The z axis as a float vector (the same as {@link #getZAxisF()}). */
    public TranslationVector getAxisZ() {
        return getZAxisF();
    }

    /** The normal of the frame's xy plane: its z axis. */
    public Vector3 getNormal() {
        return getZAxis();
    }

    /** World x of the local point (x, y, z). */
    public double toWorldX(double x, double y, double z) {
        return origin.x + xAxis.x * x + yAxis.x * y + zAxis.x * z;
    }

    /** World y of the local point (x, y, z). */
    public double toWorldY(double x, double y, double z) {
        return origin.y + xAxis.y * x + yAxis.y * y + zAxis.y * z;
    }

    /** World z of the local point (x, y, z). */
    public double toWorldZ(double x, double y, double z) {
        return origin.z + xAxis.z * x + yAxis.z * y + zAxis.z * z;
    }

    /** The world point of the local point (x, y, z). */
    public Point3d toWorld(double x, double y, double z) {
        return new Point3d(toWorldX(x, y, z), toWorldY(x, y, z), toWorldZ(x, y, z));
    }

    /** The world direction of the local direction (x, y, z) (turned, not moved). */
    public Vector3 toWorldDirection(double x, double y, double z) {
        return new Vector3(
                xAxis.x * x + yAxis.x * y + zAxis.x * z,
                xAxis.y * x + yAxis.y * y + zAxis.y * z,
                xAxis.z * x + yAxis.z * y + zAxis.z * z);
    }

    /** The local point of the world point. */
    public Point3d toLocal(Point3d world) {
        double dx = world.x - origin.x;
        double dy = world.y - origin.y;
        double dz = world.z - origin.z;
        return new Point3d(
                xAxis.x * dx + xAxis.y * dy + xAxis.z * dz,
                yAxis.x * dx + yAxis.y * dy + yAxis.z * dz,
                zAxis.x * dx + zAxis.y * dy + zAxis.z * dz);
    }

    /** The local direction of the world direction (dx, dy, dz) (turned, not moved). */
    public Vector3 toLocalVector(double dx, double dy, double dz) {
        return new Vector3(
                xAxis.x * dx + xAxis.y * dy + xAxis.z * dz,
                yAxis.x * dx + yAxis.y * dy + yAxis.z * dz,
                zAxis.x * dx + zAxis.y * dy + zAxis.z * dz);
    }

    /** The local x (the first coordinate in the frame's plane) of the world point (x, y, z). */
    public double localU(double x, double y, double z) {
        return xAxis.x * (x - origin.x) + xAxis.y * (y - origin.y) + xAxis.z * (z - origin.z);
    }

    /** The local y (the second coordinate in the frame's plane) of the world point (x, y, z). */
    public double localV(double x, double y, double z) {
        return yAxis.x * (x - origin.x) + yAxis.y * (y - origin.y) + yAxis.z * (z - origin.z);
    }

    /** Turns the frame over about its x axis: its y and z axes point the other way. */
    public void flip() {
        yAxis.negate();
        zAxis.negate();
    }

    /** Same as {@link #toLocal(Point3d)} for a float point. */
    public Point3 toLocal(Point3 world) {
        return new Point3(toLocal(new Point3d(world)));
    }

    /** The length of the world vector (dx, dy, dz) measured along the frame's axes. */
    public double measureLength(double dx, double dy, double dz) {
        return toWorldDirection(dx, dy, dz).length();
    }

    /**
     * The world corners of the rectangle of size (width, height) in the frame's xy plane, centred
     * on the local point (x, y, z), counter-clockwise from the corner at (-x, -y).
     */
    public List<Point3> cornerPoints(double x, double y, double z, double width, double height) {
        List<Point3> corners = new ArrayList<>(4);
        double hw = 0.5 * width;
        double hh = 0.5 * height;
        corners.add(new Point3(toWorld(x - hw, y - hh, z)));
        corners.add(new Point3(toWorld(x + hw, y - hh, z)));
        corners.add(new Point3(toWorld(x + hw, y + hh, z)));
        corners.add(new Point3(toWorld(x - hw, y + hh, z)));
        return corners;
    }

    /**
     * Whether another frame is this one within tolerances: origins closer than
     * {@code distanceTolerance} and axes turned by less than {@code angleTolerance} radians.
     */
    public boolean matches(Measurements other, double distanceTolerance, double angleTolerance) {
        if (other == null || origin.distance(other.origin) > distanceTolerance) {
            return false;
        }
        return xAxis.angle(other.xAxis) <= angleTolerance && yAxis.angle(other.yAxis) <= angleTolerance
                && zAxis.angle(other.zAxis) <= angleTolerance;
    }

    @Override
    public String toString() {
        return "origin " + origin + ", x " + xAxis + ", y " + yAxis + ", z " + zAxis;
    }
}
