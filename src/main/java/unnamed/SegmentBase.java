package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Point3d;
import geometry.Vector3;

/**
 * A box solid of the scene (type 3431): a box in a frame of its own, from a min to a max corner
 * on each of the frame's axes. Its faces may be hidden one by one (in the order -x, +x, -y, +y,
 * -z, +z), as when it shows another item's outline.
 */
public class SegmentBase extends OutlineSolid {

    public static final int TYPE_ID = 3431;

    private double minX;
    private double minY;
    private double minZ;
    private double maxX;
    private double maxY;
    private double maxZ;
    private boolean[] facesVisible = {true, true, true, true, true, true};

    public SegmentBase() {
    }

    public SegmentBase(App2 app, AppConfig2 config) {
        super(app, config);
    }

    /** A box that shows the shape of another item (see {@link OutlineSolid#OutlineSolid(Item, Bone, AppConfig2, Item)}). */
    public SegmentBase(Item owner, Bone group, AppConfig2 config, Item source) {
        super(owner, group, config, source);
    }

    /**
     * A box of the given sizes centred on a frame, with a name and a tag, locked and hidden as
     * asked, on the given layers, groups and classes (not yet built, see {@link #finishBuild()}).
     */
    public static SegmentBase create(Measurements frame, AppConfig2 config, double sizeX, double sizeY, double sizeZ,
            String name, String tag, boolean locked, boolean hidden, List<String> layers, List<String> groups,
            List<String> classes) {
        SegmentBase box = new SegmentBase(null, config);
        box.setName(name);
        box.setTag(tag, false);
        box.setLocked(locked);
        box.setVisible(!hidden);
        box.assignOwner(null, null, layers, groups, classes, false);
        box.setBounds(frame, -0.5 * sizeX, -0.5 * sizeY, -0.5 * sizeZ, 0.5 * sizeX, 0.5 * sizeY, 0.5 * sizeZ);
        return box;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** Places the box in a frame, from the min to the max corner in that frame's coordinates. */
    public void setBounds(Measurements frame, double minX, double minY, double minZ, double maxX, double maxY,
            double maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
        if (frame != null) {
            setMatrix(Angles.fromAxes(frame.getXAxis(), frame.getYAxis(), frame.getZAxis(), frame.getOrigin()));
        }
        radius = (float) (0.5 * Math.max(this.maxX - this.minX, this.maxY - this.minY));
        height = (float) (this.maxZ - this.minZ);
        invalidate();
        updateBounds();
    }

    /** The same as {@link #setBounds}. */
    public void setBox(Measurements frame, double minX, double minY, double minZ, double maxX, double maxY,
            double maxZ) {
        setBounds(frame, minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Shows or hides the faces, in the order -x, +x, -y, +y, -z, +z (missing entries stay as they are). */
    public void setFacesVisible(boolean[] visible) {
        for (int i = 0; visible != null && i < Math.min(6, visible.length); i++) {
            facesVisible[i] = visible[i];
        }
        invalidate();
    }

    /** The box's frame: the frame of its matrix. */
    public Measurements getMeasurements() {
        return new Measurements(getTransform());
    }

    /** The box's size along its x axis: in its own frame when {@code local}, else in the scene. */
    public double getRadiusX(boolean local) {
        return (maxX - minX) * (local ? 1 : getScaleFactor());
    }

    public double getRadiusY(boolean local) {
        return (maxY - minY) * (local ? 1 : getScaleFactor());
    }

    public double getRadiusZ(boolean local) {
        return (maxZ - minZ) * (local ? 1 : getScaleFactor());
    }

    @Override
    public boolean isValid() {
        return built && maxX > minX && maxY > minY && maxZ > minZ;
    }

    @Override
    public void updateBounds() {
        boundsMin = new Envelope();
        boundsMax = new Envelope();
        boundingRadius = 0;
        if (maxX < minX) {
            return;
        }
        boundsMin.set(minX, minY, minZ);
        boundsMin.add(maxX, maxY, maxZ);
        placeBounds();
        boundingRadius = (float) (0.55 * getScaleFactor()
                * Math.sqrt(Math.pow(maxX - minX, 2) + Math.pow(maxY - minY, 2) + Math.pow(maxZ - minZ, 2)));
        if (isValid()) {
            updateGeometry();
        }
    }

    private Point3d corner(int index) {
        return new Point3d((index & 1) == 0 ? minX : maxX, (index & 2) == 0 ? minY : maxY,
                (index & 4) == 0 ? minZ : maxZ);
    }

    @Override
    public ShapeMesh createMesh() {
        return ShapeMeshFactory.createBox(minX, minY, minZ, maxX, maxY, maxZ, facesVisible);
    }

    @Override
    public double getVolumeRaw() {
        if (!isValid()) {
            return -1;
        }
        double scale = getScaleFactor();
        return (maxX - minX) * (maxY - minY) * (maxZ - minZ) * scale * scale * scale;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!isValid()) {
            return false;
        }
        Point3d local = new Point3d(x, y, z);
        getTransform(true).transform(local);
        return local.x >= minX && local.x <= maxX && local.y >= minY && local.y <= maxY && local.z >= minZ
                && local.z <= maxZ;
    }

    @Override
    public Point3 getHandlePoint(int index, boolean local) {
        if (!isValid() || index < 0 || index > 8) {
            return null;
        }
        if (index == 0) {
            return super.getHandlePoint(0, local);
        }
        Point3d p = corner(index - 1);
        if (!local) {
            getTransform().transform(p);
        }
        return new Point3(p);
    }

    @Override
    public int getHandleCount() {
        return 9;
    }

    /**
     * Where a ray meets the box's shown faces (see {@link ShapeMeshFactory#intersectBox}), in the
     * box's colour; null when it misses or the box has no size.
     */
    @Override
    public PointSample pick(Point3d origin, Vector3 direction) {
        if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
            return null;
        }
        PointSample hit = ShapeMeshFactory.intersectBox(origin, direction, getTransform(),
                new double[] {minX, minY, minZ}, new double[] {maxX, maxY, maxZ}, facesVisible);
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
        double dx = Math.max(Math.max(minX - local.x, 0), local.x - maxX);
        double dy = Math.max(Math.max(minY - local.y, 0), local.y - maxY);
        double dz = Math.max(Math.max(minZ - local.z, 0), local.z - maxZ);
        return Math.sqrt(dx * dx + dy * dy + dz * dz) * getScaleFactor();
    }
}
