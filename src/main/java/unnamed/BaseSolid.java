package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import b.Entry;

import geometry.Matrix;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3d;

import textstyle.Anchor;

/**
 * A closed solid of the scene (a sphere, a box, a cylinder): a shape of a given size (its radius,
 * half its extent, and its height) in its own frame, which its matrix places in the scene. The
 * matrix is the item's transform (see {@link SceneObject#getTransform()}). A solid is placed by
 * clicks in a view ({@link #onPlace}, {@link #getStage}), shows handles to resize it, gives a
 * mesh and Java3D geometry, a clipped lookup of its inside and samples of its surface.
 */
public abstract class BaseSolid extends Item {

    /** The key under which a text form finds the origin its coordinates are relative to. */
    public static final String ORIGIN_KEY = "origin";

    private static final String SAVED_MATRIX = "matrix";
    private static final String SAVED_RADIUS = "radius";
    private static final String SAVED_HEIGHT = "height";

    /** Whether the solid was placed completely; before that it is not valid. */
    protected boolean built;
    /** Half the solid's extent in its own frame (a sphere's radius). */
    protected float radius;
    /** The solid's height along its own z axis (0 for solids without one). */
    protected float height;
    /** The solid's bounds in its own frame. */
    protected Envelope boundsMin = new Envelope();
    /** The solid's bounds in the scene. */
    protected Envelope boundsMax = new Envelope();
    /** The radius of a sphere around the solid that picking tests first. */
    protected float boundingRadius;
    /** The clicks of the current mouse gesture (set by the view that hands the gesture on). */
    protected int clickCount;

    private int mode;
    private Anchor anchor = Anchor.CENTER;
    private Point3 anchorPoint;
    private Geometry geometry;

    protected BaseSolid() {
        super();
        setMatrix(Angles.identity());
    }

    protected BaseSolid(App2 app, AppConfig2 config) {
        super(app, config);
        setMatrix(Angles.identity());
    }

    // ----- state

    /** Whether the solid was placed completely and has a size. */
    public boolean isValid() {
        return built;
    }

    /** How many of its placement steps the solid went through: 1 once it is built. */
    public int getStage() {
        return built ? 1 : 0;
    }

    /** Ends the solid's building: it is valid from now on, and its bounds are worked out. */
    public void finishBuild() {
        built = true;
        updateBounds();
    }

    /** Builds the solid again from its values: its shapes and bounds are worked out anew. */
    public void refresh() {
        built = true;
        invalidate();
        updateBounds();
    }

    /** Marks the solid as changed: its shapes are out of date and it must be saved. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            invalidate();
            setModified(true);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        geometry = null;
    }

    /** The way the solid is drawn: 0 solid, 1 wire frame. */
    public int getMode() {
        return mode;
    }

    /** Draws the solid another way (see {@link #getMode()}); its geometry is made again. */
    public void applyMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            geometry = null;
        }
    }

    // ----- matrix, centre and size

    /** Places the solid by a matrix (its rotation, scale and translation). */
    public void setMatrix(Matrix matrix) {
        setMatrix(new Transform(matrix));
    }

    public void setMatrix(Transform transform) {
        getPlacement().put(TRANSFORM, new Transform(transform));
        invalidate();
    }

    /** The matrix that places the solid (the same as {@link #getMatrix()}). */
    public Matrix getLocalMatrix() {
        return getMatrix();
    }

    /** The inverse of the solid's matrix: from the scene into the solid's frame. */
    public Matrix getInverseMatrix() {
        return Angles.invert(getMatrix());
    }

    /** The solid's transform, or its inverse. */
    public Transform getTransform(boolean inverse) {
        Transform transform = getTransform();
        if (inverse) {
            transform.invert();
        }
        return transform;
    }

    /** The scale of the solid's matrix (1 when it does not scale). */
    public float getScaleFactor() {
        float scale = getMatrix().getScale();
        return scale > 0 ? scale : 1.0F;
    }

    /** The solid's centre in the scene: the translation of its matrix. */
    public Point3 getCenter() {
        Transform transform = getTransform();
        return new Point3(transform.m03, transform.m13, transform.m23);
    }

    /** The solid's centre in double precision. */
    public Point3d getPoint() {
        return new Point3d(getCenter());
    }

    /** Moves the solid so that its centre is at the point; its rotation stays. */
    public void setCenter(Tuple3d center) {
        if (center == null) {
            return;
        }
        Transform transform = getTransform();
        transform.m03 = center.x;
        transform.m13 = center.y;
        transform.m23 = center.z;
        setMatrix(transform);
    }

    public void setCenterXyz(float x, float y, float z) {
        setCenter(new Point3d(x, y, z));
    }

    public void setCenterPoint(Point3 center) {
        if (center != null) {
            setCenter(new Point3d(center));
        }
    }

    /** Moves the solid's centre to a point; the views are told when {@code notify}. */
    public void setPosition(Tuple3d position, boolean notify) {
        setCenter(position);
        updateBounds();
        if (notify) {
            notifyChanged();
        }
    }

    /** The point the solid keeps when it is placed or resized, and where it lies. */
    public void setAnchor(Anchor anchor, Point3 point) {
        this.anchor = anchor == null ? Anchor.CENTER : anchor;
        this.anchorPoint = point == null ? null : new Point3(point);
    }

    public Anchor getAnchor() {
        return anchor;
    }

    /** Where the anchor lay when it was set, or null. */
    public Point3 getAnchorPoint() {
        return anchorPoint == null ? null : new Point3(anchorPoint);
    }

    /** The solid's radius: in its own frame when {@code local}, else in the scene (times the matrix's scale). */
    public float getRadius(boolean local) {
        return local ? radius : radius * getScaleFactor();
    }

    /** Sets the radius in the solid's own frame (its absolute value); the views are told when {@code notify}. */
    public void setRadius(double radius, boolean notify) {
        this.radius = (float) Math.abs(radius);
        invalidate();
        updateBounds();
        if (notify) {
            notifyChanged();
        }
    }

    /** Gives the solid a size: its radius in its own frame (see {@link #setRadius}). */
    public void resize(double size, boolean notify) {
        setRadius(size, notify);
    }

    public float getHeight() {
        return height;
    }

    /** Sets the solid's height along its own z axis; the views are told when {@code notify}. */
    public void setHeight(float height, boolean notify) {
        this.height = Math.abs(height);
        invalidate();
        updateBounds();
        if (notify) {
            notifyChanged();
        }
    }

    /** The solid's largest extent from its centre, in its own frame. */
    public float getMaxSize() {
        return Math.max(getRadius(true), height);
    }

    /** The solid's volume in cubic metres, or -1 when it is not valid. */
    public abstract double getVolumeRaw();

    // ----- bounds and geometry

    /**
     * Works out the solid's bounds from its radius and height (a box around its centre, as high as
     * the solid), in its own frame and in the scene, and marks its shapes as up to date.
     */
    public void updateBounds() {
        applyMode(getMode());
        boundsMin = new Envelope();
        boundsMax = new Envelope();
        float extentZ = Math.max(radius, height);
        boundingRadius = 1.1F * getScaleFactor() * Math.max(radius, extentZ);
        if (!isValid()) {
            return;
        }
        boundsMin.set(-radius, -radius, -extentZ);
        boundsMin.add(radius, radius, extentZ);
        placeBounds();
        updateGeometry();
    }

    /** Grows the bounds in the scene to hold the corners of the bounds in the solid's own frame, placed by its matrix. */
    protected void placeBounds() {
        Transform transform = getTransform();
        for (Point3d p : corners(boundsMin)) {
            transform.transform(p);
            boundsMax.add(p);
        }
    }

    /** The eight corners of a box (x changes first, then y, then z). */
    private static Point3d[] corners(Envelope box) {
        Point3d min = box.getMin();
        Point3d max = box.getMax();
        Point3d[] corners = new Point3d[8];
        for (int corner = 0; corner < 8; corner++) {
            corners[corner] = new Point3d((corner & 1) == 0 ? min.x : max.x, (corner & 2) == 0 ? min.y : max.y,
                    (corner & 4) == 0 ? min.z : max.z);
        }
        return corners;
    }

    @Override
    public Envelope getBounds() {
        Envelope copy = new Envelope();
        copy.include(boundsMax);
        return copy;
    }

    /** The solid's mesh in its own frame, or null when it has none. */
    public abstract ShapeMesh createMesh();

    /**
     * The solid's mesh for a purpose: its inner or outer skin, offset by an inset, split into
     * divisions; a plain solid gives its one mesh.
     */
    public ShapeMesh buildMesh(boolean inner, boolean add, double innerInset, int divisions, double threshold,
            boolean smoothNormals, boolean outer) {
        return createMesh();
    }

    /** The solid's Java3D geometry in its own frame (made from its mesh, kept until it changes), or null. */
    public Geometry getGeometry() {
        if (geometry == null) {
            ShapeMesh mesh = createMesh();
            geometry = mesh == null ? null : mesh.toGeometry();
        }
        return geometry;
    }

    /** Whether rays and the pointer may pick the solid. */
    public boolean isPickable() {
        return isVisible() && !isLocked();
    }

    /** The colour of the solid. */
    public Color getColor() {
        return getAccentColor();
    }

    /** The solid's appearance in a view: selected or not. */
    public Appearance buildAppearance(Selection view) {
        SelectionState state = isSelected() ? SelectionState.SELECTED : SelectionState.UNSELECTED;
        return Selection.appearanceFor(state, getKind(), "", false, null, getColor(), view, false);
    }

    /** The solid's branch of a view: its geometry in a transform group of its matrix, or null without geometry. */
    public BranchGroup createBranchGroup(Selection view) {
        Geometry shape = getGeometry();
        if (shape == null) {
            return null;
        }
        BranchGroup group = new BranchGroup();
        TransformGroup placed = new TransformGroup(new Transform3D(getTransform()));
        placed.setUserData(this);
        Shape3D shape3D = new Shape3D(shape, buildAppearance(view));
        shape3D.setUserData(this);
        shape3D.setPickable(isPickable());
        placed.addChild(shape3D);
        group.addChild(placed);
        return group;
    }

    @Override
    public void buildScene(BranchGroup group, Selection view, NodeEntry entry) {
        BranchGroup branch = createBranchGroup(view);
        if (branch != null) {
            group.addChild(branch);
        }
    }

    /** The Java3D format flags of the solid's geometry when drawn solid. */
    public int getSolidFlags() {
        return GeometryArray.COORDINATES | GeometryArray.NORMALS;
    }

    /** The format flags when drawn as a wire frame. */
    public int getWireFlags() {
        return GeometryArray.COORDINATES;
    }

    /** The format flags of the solid's second (textured) look when drawn solid. */
    public int getSolidFlagsAlt() {
        return getSolidFlags();
    }

    /** The format flags of the second look as a wire frame. */
    public int getWireFlagsAlt() {
        return getWireFlags();
    }

    public boolean isSolid() {
        return true;
    }

    public boolean isClosed() {
        return true;
    }

    /** Whether the solid has an inner skin (a hollow solid). */
    public boolean hasInner() {
        return false;
    }

    public boolean isDrawable() {
        return true;
    }

    /** Whether a box drawn in a view selects the solid. */
    public boolean isSelectableByBox() {
        return true;
    }

    /** Whether the solid takes part in measurements. */
    public boolean isMeasurable() {
        return true;
    }

    // ----- points and tests

    /** A handle of the solid, in its own frame when {@code local}: handle 0 is its centre. */
    public Point3 getHandlePoint(int index, boolean local) {
        if (index != 0 || !isValid()) {
            return null;
        }
        return local ? new Point3() : getCenter();
    }

    @Override
    public int getHandleCount() {
        return 1;
    }

    @Override
    public List<Point3d> getSnapPoints(Point3d near) {
        List<Point3d> snaps = new ArrayList<>();
        for (int i = 0; i < getHandleCount(); i++) {
            Point3 handle = getHandlePoint(i, false);
            if (handle != null) {
                snaps.add(new Point3d(handle));
            }
        }
        return snaps;
    }

    /** The nodes of the handles a view shows on the selected solid (none by default). */
    public Object getSelectionHandles() {
        return new ArrayList<>();
    }

    /** Whether the point lies in the solid: in its bounds, by default. */
    public boolean containsPoint(double x, double y, double z) {
        return isValid() && boundsMax.contains(x, y, z);
    }

    /** Whether the whole solid lies in the box. */
    public boolean isInside(Envelope box) {
        if (!isValid() || !Envelope.isValid(box) || boundsMax.isEmpty()) {
            return false;
        }
        Point3d min = boundsMax.getMin();
        Point3d max = boundsMax.getMax();
        return box.contains(min.x, min.y, min.z) && box.contains(max.x, max.y, max.z);
    }

    @Override
    public Containment classify(Envelope box) {
        if (!isValid() || !Envelope.isValid(box)) {
            return Containment.EXCLUDED;
        }
        if (isInside(box)) {
            return Containment.INCLUDED;
        }
        Point3d min = boundsMax.getMin();
        Point3d max = boundsMax.getMax();
        Point3d boxMin = box.getMin();
        Point3d boxMax = box.getMax();
        boolean overlap = min.x <= boxMax.x && max.x >= boxMin.x && min.y <= boxMax.y && max.y >= boxMin.y
                && min.z <= boxMax.z && max.z >= boxMin.z;
        return overlap ? Containment.PARTIALLY : Containment.EXCLUDED;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        if (!isValid()) {
            return Double.MAX_VALUE;
        }
        Point3 c = getCenter();
        return GeometryUtil.distance(x, y, z, c.x, c.y, c.z) - getRadius(false);
    }

    /**
     * The lookup of the solid's inside, clipped by cutters and by the cutting items bound to it,
     * with cells of a 32nd of the solid's size.
     */
    public Lookup buildLookup(List<Cutter> cutters, List<Binding> cutterItems, boolean requireId, int pointCount) {
        Lookup lookup = new Lookup();
        if (!isValid() || boundsMax.isEmpty()) {
            return lookup;
        }
        Point3d min = boundsMax.getMin();
        Point3d max = boundsMax.getMax();
        lookup.setFrame(new double[] {min.x, min.y, min.z, max.x, max.y, max.z});
        List<Object> shells = new ArrayList<>();
        shells.add(new Entry(this));
        List<Object> cuts = new ArrayList<>();
        if (cutterItems != null) {
            cuts.addAll(cutterItems);
        }
        double size = Math.max(boundsMax.getWidth(), Math.max(boundsMax.getHeight(), boundsMax.getDepth()));
        lookup.build(cutters, shells, cuts, requireId, pointCount, Math.max(size, Config.minSize) / 32);
        return lookup;
    }

    /**
     * Adds samples of the solid's surface to a context: its mesh's vertices placed in the scene, each
     * with its normal; the progress goes up by {@code sweepTime} in all.
     */
    public void fillSamples(SampleContext context, ProgressDialog4 progress, double sweepTime) {
        ShapeMesh mesh = isValid() ? createMesh() : null;
        if (mesh == null || mesh.getVertexCount() == 0) {
            return;
        }
        mesh.setTransform(getTransform());
        float[] normals = mesh.getNormals();
        int color = getColor() != null ? getColor().getRGB() : 0;
        double start = progress != null ? progress.getProgress() : 0;
        for (int i = 0; i < mesh.getVertexCount(); i++) {
            Point3d p = mesh.getWorldVertex(i);
            PointSample sample = new PointSampleImpl();
            sample.setPosition((float) p.x, (float) p.y, (float) p.z, color);
            sample.setNormal(VectorUtil.encodeNormal(normals[3 * i], normals[3 * i + 1], normals[3 * i + 2], 10));
            context.add(sample);
        }
        if (progress != null) {
            ProgressDialog4.update(progress, start + sweepTime);
        }
    }

    // ----- placing and mouse gestures

    /**
     * A click of a tool that places the solid: its centre goes to the clicked point (in the
     * project's coordinates) and the solid is built.
     */
    public void onPlace(ToolRegistry state, Selection view, Point3d coords, Vector3 direction, Record record,
            boolean wizard) {
        if (coords == null) {
            return;
        }
        setCenter(Context.toLocal(coords, getConfig()));
        finishBuild();
    }

    /** Places the solid again at a step it went through (0: its centre); later steps are left to the solid. */
    public void onPlaceAtStage(ToolRegistry state, Selection view, Point3d coords, int stage, Record record,
            boolean wizard) {
        if (stage == 0 && coords != null && stage < getStage()) {
            setCenter(Context.toLocal(coords, getConfig()));
            updateBounds();
        }
    }

    /** A mouse action of a tool on the solid (by name); whether the solid changed. Nothing by default. */
    public boolean handleMouse(String actionName, ToolRegistry state, Selection view, ActionEventArgs event, int x,
            int y, Point3d coords, boolean local, Record record) {
        return false;
    }

    /** A click on the solid; whether it changed. A click places the solid by default (see {@link #onPlace}). */
    public boolean onClick(ToolRegistry state, Selection view, ActionEventArgs event, int x, int y, Point3d coords,
            boolean local, Record record) {
        onPlace(state, view, coords, view.getRayDirection(x, y, null), record, false);
        return coords != null;
    }

    /** A double click on the solid; whether it changed. Nothing by default. */
    public boolean onDoubleClick(ToolRegistry state, Selection view, ActionEventArgs event, int x, int y,
            Point3d coords, boolean local, Record record) {
        return false;
    }

    /** The mouse gesture ended: its clicks are forgotten. Whether the solid must be drawn again. */
    public boolean onRelease() {
        clickCount = 0;
        return !isGeometryValid();
    }

    /** The program's selection changed; the solid has nothing to do by default. */
    public void onSelectionChanged(Object source, AppContext app) {
        clickCount = 0;
    }

    /** The group of the layer tree the solid hangs under (its node there), or null. */
    public Bone getNodeConfig() {
        return getBone();
    }

    /** Called when the solid was added to the scene: it is built and counts as changed. */
    public void onAdded() {
        if (!built) {
            finishBuild();
        }
        setModified(true);
    }

    // ----- text forms, reports and drawing

    /** Reads the old text form of the solid; a solid without one reads only an empty text. */
    @Deprecated
    public boolean loadFromText(String text) {
        return text == null || text.isEmpty();
    }

    /** The solid's lines in a report: its name, then its centre and size. */
    public List<String> describe(Transform pixelToMM, String indent, String level) {
        List<String> lines = new ArrayList<>();
        lines.add(indent + getDisplayName());
        lines.add(indent + formatPosition(getCenter(), pixelToMM, null));
        lines.add(indent + ReportExporter.formatLength(2 * getRadius(false), pixelToMM));
        return lines;
    }

    /** A position in a report: x, y and z as lengths (see {@link ReportExporter#formatLength}), a separator between them. */
    protected String formatPosition(Point3 point, Transform pixelToMM, String separator) {
        if (point == null) {
            return "";
        }
        String between = separator != null ? separator : " ";
        return ReportExporter.formatLength(point.x, pixelToMM) + between + ReportExporter.formatLength(point.y, pixelToMM)
                + between + ReportExporter.formatLength(point.z, pixelToMM);
    }

    /** Draws the solid's bounds in the scene over a view: a handle at each corner. */
    protected void paintDebug(Selection view, Graphics2D g) {
        if (boundsMax.isEmpty()) {
            return;
        }
        for (Point3d p : corners(boundsMax)) {
            Strings2.drawHandle(p, 4, view, g, false, Color.MAGENTA, false, true, null);
        }
    }

    /** Draws the solid's label over a view, at its centre (nothing when it has no label). */
    protected void paintOverlay(Selection view, Graphics2D g) {
        String text = getLabelValue();
        if (text == null || text.isEmpty() || !isValid()) {
            return;
        }
        Strings2.drawLabel(text, new Point3d(getCenter()), Session.getInstance().getFormat(), getColor(), view, g);
    }

    // ----- saved state and properties

    @Override
    public Placement getOutline() {
        Placement outline = super.getOutline();
        outline.put(SAVED_MATRIX, new Transform(getTransform()));
        outline.put(SAVED_RADIUS, radius);
        outline.put(SAVED_HEIGHT, height);
        return outline;
    }

    @Override
    public void applyTransform(Snapshot state, Transform transform) {
        Object saved = state.get(SAVED_MATRIX);
        if (saved instanceof Transform matrix) {
            Transform placed = new Transform(matrix);
            if (transform != null) {
                placed.mul(transform, placed);
            }
            setMatrix(placed);
        }
        if (state.get(SAVED_RADIUS) instanceof Float r) {
            radius = r;
        }
        if (state.get(SAVED_HEIGHT) instanceof Float h) {
            height = h;
        }
        invalidate();
        updateBounds();
        notifyChanged();
    }

    @Override
    public Stream<LinkTarget> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(BaseProperty.RADIUS, BaseProperty.HEIGHT));
    }

    @Override
    public Map<LinkTarget, String> getPropertyNames() {
        Map<LinkTarget, String> names = super.getPropertyNames();
        names.put(BaseProperty.RADIUS, "Radius");
        names.put(BaseProperty.HEIGHT, "Height");
        return names;
    }

    @Override
    public Object getPropertyValue(LinkTarget key) {
        BaseProperty property = key.asType(BaseProperty.class);
        if (property == null) {
            return super.getPropertyValue(key);
        }
        switch (property) {
            case RADIUS:
                return new Quantity<>(LengthUnit.METRE, getRadius(false));
            case HEIGHT:
                return new Quantity<>(LengthUnit.METRE, height * getScaleFactor());
            default:
                return null;
        }
    }

    @Override
    public boolean setPropertyValue(LinkTarget key, Object value, boolean notify) {
        BaseProperty property = key.asType(BaseProperty.class);
        if (property == null) {
            return super.setPropertyValue(key, value, notify);
        }
        Number number = Quantity.toNumber(value, LengthUnit.METRE);
        if (number == null || property == BaseProperty.AREA) {
            return false;
        }
        Object old = getPropertyValue(key);
        if (property == BaseProperty.RADIUS) {
            setRadius(number.doubleValue() / getScaleFactor(), false);
        }
        else {
            setHeight((float) (number.doubleValue() / getScaleFactor()), false);
        }
        firePropertyChange(key, old, true, notify, true);
        return true;
    }
}
