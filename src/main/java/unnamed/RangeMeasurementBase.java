package unnamed;

import geometry.Point3;
import geometry.Point3d;
import geometry.Vector3;

/**
 * A range of the scene drawn as a solid (type 3430): a cylinder of a radius around the axis from
 * one point to another. Its end caps (at the start and at the end) may be hidden one by one, as
 * when it shows another item's outline.
 */
public class RangeMeasurementBase extends OutlineSolid {

    public static final int TYPE_ID = 3430;

    /** The number of sides of the cylinder's mesh. */
    private static final int SIDES = 32;

    private final Point3d start = new Point3d();
    private final Point3d end = new Point3d();
    private boolean[] capsVisible = {true, true};

    public RangeMeasurementBase() {
    }

    public RangeMeasurementBase(App2 app, AppConfig2 config) {
        super(app, config);
    }

    /** A cylinder that shows the shape of another item (see {@link OutlineSolid#OutlineSolid(Item, Bone, AppConfig2, Item)}). */
    public RangeMeasurementBase(Item owner, Bone group, AppConfig2 config, Item source) {
        super(owner, group, config, source);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Places the cylinder on the axis from {@code start} to {@code end} with a radius: its own
     * frame has its origin at the start and its z axis along the axis.
     */
    public void setAxis(Point3d start, Point3d end, double radius) {
        this.start.set(start);
        this.end.set(end);
        Vector3 axis = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        double length = axis.length();
        this.radius = (float) Math.abs(radius);
        this.height = (float) length;
        if (length > 0) {
            axis.scale(1.0 / length);
            Vector3 helper = Math.abs(axis.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
            Vector3 xAxis = new Vector3();
            xAxis.cross(helper, axis);
            xAxis.normalize();
            Vector3 yAxis = new Vector3();
            yAxis.cross(axis, xAxis);
            setMatrix(Angles.fromAxes(xAxis, yAxis, axis, start));
        }
        invalidate();
        updateBounds();
    }

    public Point3d getStart() {
        return new Point3d(start);
    }

    public Point3d getEnd() {
        return new Point3d(end);
    }

    /** The length of the axis, in the scene. */
    public double getLength() {
        return start.distance(end);
    }

    /** Shows or hides the end caps, in the order start, end (missing entries stay as they are). */
    public void setCapsVisible(boolean[] visible) {
        for (int i = 0; visible != null && i < Math.min(2, visible.length); i++) {
            capsVisible[i] = visible[i];
        }
        invalidate();
    }

    @Override
    public boolean isValid() {
        return built && radius > 0 && height > 0;
    }

    @Override
    public void updateBounds() {
        boundsMin = new Envelope();
        boundsMax = new Envelope();
        boundingRadius = 0;
        if (height <= 0) {
            return;
        }
        boundsMin.set(-radius, -radius, 0);
        boundsMin.add(radius, radius, height);
        placeBounds();
        boundingRadius = (float) (0.55 * getScaleFactor() * Math.sqrt(4 * radius * radius + height * height));
        if (isValid()) {
            updateGeometry();
        }
    }

    @Override
    public ShapeMesh createMesh() {
        return ShapeMeshFactory.createCylinder(radius, height, SIDES, capsVisible);
    }

    @Override
    public double getVolumeRaw() {
        if (!isValid()) {
            return -1;
        }
        double scale = getScaleFactor();
        return Math.PI * radius * radius * height * scale * scale * scale;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!isValid()) {
            return false;
        }
        Point3d local = new Point3d(x, y, z);
        getTransform(true).transform(local);
        return local.z >= 0 && local.z <= height && local.x * local.x + local.y * local.y <= radius * radius;
    }

    @Override
    public Point3 getHandlePoint(int index, boolean local) {
        if (!isValid() || index < 0 || index > 1) {
            return null;
        }
        Point3d p = new Point3d(0, 0, index == 0 ? 0 : height);
        if (!local) {
            getTransform().transform(p);
        }
        return new Point3(p);
    }

    @Override
    public int getHandleCount() {
        return 2;
    }

    /**
     * Where a ray meets the cylinder and its shown caps (see
     * {@link ShapeMeshFactory#intersectCylinder}), in the cylinder's colour; null when it misses.
     */
    @Override
    public PointSample pick(Point3d origin, Vector3 direction) {
        if (!isValid()) {
            return null;
        }
        PointSample hit = ShapeMeshFactory.intersectCylinder(origin, direction, getTransform(), radius, height,
                capsVisible);
        if (hit != null) {
            hit.setColor(getColor() != null ? getColor().getRGB() : 0);
        }
        return hit;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (!isValid()) {
            return Double.MAX_VALUE;
        }
        Point3d local = new Point3d(x, y, z);
        getTransform(true).transform(local);
        double radial = Math.max(Math.hypot(local.x, local.y) - radius, 0);
        double along = Math.max(Math.max(-local.z, 0), local.z - height);
        return Math.hypot(radial, along) * getScaleFactor();
    }
}
