package unnamed;

import solids.Mode;
import solids.ScopedSet;

import math.Camera;
import math.Coordinate;
import math.Matrix;
import math.Matrix2;
import math.Matrix4;
import math.Plane;
import math.Range;
import math.Vector3;
import math.VectorBase;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

/**
 * A sphere defined by a center point and a radius. It is created in two steps (center, then radius), can be resized
 * through its handles and offers an interactive constraint editing mode.
 */
public class Sphere extends RadialShape {

    /**
     * Type code that identifies spheres.
     */
    public static final int TYPE_CODE = 3408;

    @Deprecated public static final String LABEL_KEY_K;

    @Deprecated public static final String LABEL_KEY_L;

    @Deprecated public static final String LABEL_KEY_M;

    @Deprecated public static final String LABEL_KEY_N;

    @Deprecated public static final String LABEL_KEY_O;

    @Deprecated public static final String LABEL_KEY_P;

    private static final int PRIMARY_FLAGS = 2112;

    private static final int SECONDARY_FLAGS = 2048;

    private static final String NAME_KEY_U;

    private static final String NAME_KEY_V;

    private static final String NAME_KEY_W;

    protected ConstraintSolver solver; // not null while editing constraints
    private SolverCallback solverListener; // not null while editing constraints
    protected AWTEventListener toolkitListener;

    /**
     * Constraint samples created while editing; released when editing stops.
     */
    Map<SampleList, SampleList> constraintMap = new HashMap<>();

    private String editState;
    private int editStage = 0;

    private static final String[] stringTable;

    static {
        // Decodes the string table from its two encoded parts
        String[] table = new String[57];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int key = 46;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (key == 12) {
                break;
            }
            // The second part uses its own key and first chunk length
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\f';
            index = -1;
            key = 12;
        }
        stringTable = table;
        LABEL_KEY_N = table[49];
        LABEL_KEY_O = table[50];
        LABEL_KEY_P = table[38];
        NAME_KEY_W = table[6];
        LABEL_KEY_K = table[17];
        NAME_KEY_U = table[48];
        NAME_KEY_V = table[34];
        LABEL_KEY_M = table[19];
        LABEL_KEY_L = table[15];
    }

    public Sphere() {}

    public Sphere(Environment2 environment, ConnectionConfig config) {
        super(environment, config);
    }

    @Override public int getTypeCode() {
        return TYPE_CODE;
    }

    // ------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------

    /**
     * Returns the keys of the superclass together with the sphere properties.
     */
    @Override public Stream<ImportStep> getSupportedKeys() {
        Stream<ImportStep> stream1 = super.getSupportedKeys();
        Stream<SphereProperty> stream2 = Stream.of(SphereProperty.values());
        return Stream.concat(stream1, stream2);
    }

    /**
     * Returns the property labels of the superclass with the labels for area and volume added.
     */
    @Override public Map<ImportStep, String> getPropertyLabels() {
        Map<ImportStep, String> m = super.getPropertyLabels();
        m.put(RadialProperty.AREA, Messages.get(stringTable[4], new Object[0]));
        m.put(SphereProperty.AREA, Messages.get(stringTable[13], new Object[0]));
        m.put(SphereProperty.VOLUME, Messages.get(stringTable[22], new Object[0]));
        return m;
    }

    @Override public Map<ImportStep, String> getPropertyDefaults() {
        Map<ImportStep, String> m = super.getPropertyDefaults();
        putDefaults(m, new ImportStep[]{RadialProperty.AREA, SphereProperty.VOLUME});
        putDefault(SphereProperty.VOLUME, m);
        return m;
    }

    @Override public boolean hasCenter() {
        return true;
    }

    @Override public String getTypeName() {
        return stringTable[28];
    }

    /**
     * Returns the formatted info lines of this sphere: name, comment, center, diameter and radius.
     */
    @Override public List<String> getInfoLines(Matrix2 loc, String language, String fallbackName) {
        List<String> lines = new ArrayList<>();

        String diameter = ExportUtils.formatLength(2.0f * getExtent(false), loc);
        String radius = ExportUtils.formatLength(getExtent(false), loc);

        String n = "" + Checks.sanitize(Checks.isEmpty(getDisplayName()) ? Checks.isEmpty(fallbackName) ? "" : fallbackName : getDisplayName());
        lines.add(stringTable[31] + language + " " + n);
        if (!Checks.isEmpty(getComment())) {
            String mark = ExportUtils.escape(getComment());
            lines.add(stringTable[20] + mark + "");
        }

        lines.add(stringTable[55]);
        String coords = formatPosition(getCenter(), loc, null);
        lines.add(stringTable[51] + coords);
        lines.add(stringTable[27] + diameter);
        lines.add(stringTable[7] + radius);

        lines.add(stringTable[41]);
        String formattedCoords = formatPosition(getCenter(), loc, null);
        lines.add(stringTable[39] + formattedCoords);
        lines.add(stringTable[37]);
        lines.add(stringTable[11] + diameter);
        lines.add(stringTable[26] + radius);
        lines.add(stringTable[0]);
        return lines;
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /**
     * The geometry is valid once the sphere is complete and has a non-zero radius.
     */
    @Override public boolean isGeometryValid() {
        if (complete) {
            return radius != 0;
        } else {
            return false;
        }
    }

    /**
     * Recalculates the local and world bounds from the center and the radius.
     */
    @Override public void rebuildBounds() {
        setTransform(getBaseTransform());
        localBounds = new IndexResult();
        worldBounds = new IndexResult();
        if (radius == 0.0F) {
            radius = (float) AppContext.defaultSize;
        }

        displaySize = 1.1f * getScale() * radius;

        if (!isGeometryValid()) {
            return;
        }

        localBounds.include(-radius, -radius, -radius);
        localBounds.include(radius, radius, radius);

        Vector3 n = getCenter();
        double minX = n.x;
        double minY = n.y;
        double minZ = n.z;
        float max = getExtent(false);
        worldBounds.include(minX - max, minY - max, minZ - max);
        worldBounds.include(minX + max, minY + max, minZ + max);

        if (worldBounds.isSet()) {
            displaySize = 1.1f * getScale() * (float) Math.min(localBounds.getSizeX(), Math.max(localBounds.getSizeY(), localBounds.getSizeZ()));
        }

        boundsChanged();
    }

    /**
     * Applies the properties of the given data string.
     *
     * @param s the data string to parse
     * @return {@code false} if an unknown property was found
     */
    @Deprecated @Override public boolean setProperties(String s) {
        if (s == null || "".equals(s)) {
            return true;
        }

        boolean known = true;
        Anchor properties = LinePainter.parse(s);
        if (properties == null) {
            return known;
        }

        for (Map.Entry<String, String> pair : properties.entries()) {
            String key = pair.getKey();
            String val = pair.getValue();
            String lowerKey = key.toLowerCase();
            if (lowerKey.equals(stringTable[14])) {
                String[] parts = val.split(" ");
                setPosition(-Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[2].trim()), Float.parseFloat(parts[1].trim()));
            } else if (lowerKey.equals(stringTable[46])) {
                editState = val;
            } else if (lowerKey.equals(stringTable[2])) {
                radius = Float.parseFloat(val);
            } else {
                known = false;
            }
        }

        invalidate();
        rebuildBounds();
        return known;
    }

    // ------------------------------------------------------------------
    // Editing
    // ------------------------------------------------------------------

    @Override public ItemState getItemState(ImportStep key, Object context) {
        SphereProperty spec = key.as(SphereProperty.class);
        if (spec == null) {
            return super.getItemState(key, context);
        }

        ItemState normalState = isLocked() ? ItemState.READ_ONLY : ItemState.ENABLED;

        switch (spec) {
            case AREA:
                return ItemState.READ_ONLY;
            case VOLUME:
                return normalState;
        }

        Log2.logger.error(stringTable[23] + getClass().getSimpleName() + stringTable[56] + key + "");
        return ItemState.READ_ONLY;
    }

    @Override public Object getValue(ImportStep key) {
        SphereProperty spec = key.as(SphereProperty.class);
        if (spec == null) {
            return super.getValue(key);
        }

        switch (spec) {
            case AREA:
                return new Quantity<>(AreaUnit.PIVOT, getArea(false));
            case VOLUME:
                return new Quantity<>(VolumeUnit.PIVOT, getVolume(false));
        }

        Log2.logger.error(stringTable[53] + getClass().getSimpleName() + stringTable[43] + key + "");
        return null;
    }

    @Override public boolean setValue(ImportStep key, Object value, boolean undoable) {
        SphereProperty spec = key.as(SphereProperty.class);
        if (spec == null) {
            return super.setValue(key, value, undoable);
        }

        Object oldValue = getValue(key);

        switch (spec) {
            case AREA: // read-only
                return false;
            case VOLUME:
                if (value instanceof Quantity) {
                    Quantity p = (Quantity) value;
                    if (p.isKind(PropertyKind.VOLUME)) {
                        // r = cbrt(V / (4π/3))
                        setRadius(Math.pow(p.valueIn(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905, 1.0 / 3), undoable);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            default:
                Log2.logger.error(stringTable[23] + getClass().getSimpleName() + stringTable[30] + key + "");
                return false;
        }

        firePropertyChange(key, oldValue, true, undoable, undoable);
        return true;
    }

    /**
     * Sets the radius, which is made positive and at least half the default size, and marks area and volume as
     * changed.
     *
     * @param radius   the new radius
     * @param undoable whether the change can be undone
     */
    @Override public void setRadius(double radius, boolean undoable) {
        if (radius < 0) {
            radius = -radius;
        }
        if (radius < AppContext.defaultSize / 2) {
            radius = AppContext.defaultSize / 2;
        }

        Quantity oldAreaProp = new Quantity<>(AreaUnit.METRE2, getArea(false));
        Quantity oldVolumeProp = new Quantity<>(VolumeUnit.METRE3, getVolume(false));
        super.setRadius(radius, undoable);
        markChanged(SphereProperty.AREA, oldAreaProp);
        markChanged(SphereProperty.VOLUME, oldVolumeProp);
    }

    /**
     * Returns the surface area, or 0 if the geometry is not valid.
     *
     * @param normalizeForLengths whether to divide the result by the squared scale
     */
    public double getArea(boolean normalizeForLengths) {
        if (!isGeometryValid()) {
            return 0;
        }

        double metric = computeSurfaceArea();
        if (normalizeForLengths) {
            metric /= getScale() * getScale();
        }

        return metric;
    }

    /**
     * Returns the surface area 4πr², or -1 if the geometry is not valid.
     */
    public double computeSurfaceArea() {
        if (!isGeometryValid()) {
            return -1;
        }

        double radius = getExtent(false);
        return 4 * Math.PI * radius * radius;
    }

    /**
     * Returns the volume divided by the cubed scale, or 0 if the geometry is not valid. The flag is not used.
     */
    public double getVolume(boolean normalizeForLengths) {
        if (!isGeometryValid()) {
            return 0;
        }

        return computeVolume() / (getScale() * getScale() * getScale());
    }

    /**
     * Returns the volume 4πr³/3, or -1 if the geometry is not valid.
     */
    @Override public double computeVolume() {
        if (!isGeometryValid()) {
            return -1;
        }

        double radius = getExtent(false);
        return (4 * Math.PI) * radius * radius * radius / 3;
    }

    // ------------------------------------------------------------------
    // Placing
    // ------------------------------------------------------------------

    /**
     * Moves the center to the given point.
     *
     * @return {@code false} if the point is {@code null}
     */
    public boolean placeAt(Camera to) {
        if (to == null) {
            return false;
        }
        Vector3 oldCenter = getCenter();
        setCenter(to);
        markChanged(CenterField.CENTER, oldCenter);
        return true;
    }

    /**
     * Handles the creation input: the first point sets the center, the second one the radius.
     */
    @Override public void addCreationPoint(SessionState2 tool, Filter item, Camera point, Matrix handle, Document2 point2, boolean surface) {
        Camera objPosition = AppSettings.toLocal(point, getConfig());

        Log2.logger.debug(stringTable[18]);
        if (editStage == 0) {
            placeAt(objPosition);
            editStage++;
            return;
        }

        if (editStage == 1) {
            Range bll = item.project((Coordinate) point);
            setRadiusFromScreen(item, (int) bll.x, (int) bll.y);
            editStage++;
            invalidate();
        }
    }

    /**
     * Updates the creation point with the given index: 0 is the center, 1 the radius.
     */
    @Override public void updateCreationPoint(SessionState2 tool, Filter item, Camera point, int n, Document2 n2, boolean sheet) {
        if (n == -1 || n >= getEditStage() || point == null) {
            return;
        }

        Camera objPosition = AppSettings.toLocal(point, getConfig());
        boolean curved = false;

        if (n == 0) {
            placeAt(objPosition);
            curved = true;
        }
        if (n == 1) {
            Range bll = item.project((Coordinate) point);
            setRadiusFromScreen(item, (int) bll.x, (int) bll.y);
            curved = true;
        }

        if (curved) {
            invalidate();
            if (stringTable[34].equals(editState) && isGeometryValid()) {
                startEditing(false);
            }
        }
    }

    @Override public int getEditStage() {
        return editStage;
    }

    /**
     * Starts or updates the interactive constraint editing of this sphere. The solver and its listeners are created
     * on the first call.
     */
    final void startEditing(boolean replaceTree) {
        Layer page = getConfig().getLayer();

        if ((page != null ? page.getDocument() : null) != null && isGeometryValid()) {
            MainFrame frame = App.getInstance().getFrame();

            if (solver == null) {
                solver = new ConstraintSolver();

                Consumer<Double> onRadiusChange = radius -> onRadiusChanged(radius);
                Consumer<BoxBase> boxUpdate = shape -> updateFromShape(shape);

                solverListener = new SolverCallback(this, onRadiusChange, boxUpdate);
                SessionState2.getInstance().addListener(solverListener);
                solver.setCallback(solverListener);
                SessionState2.getInstance().setConstraintMode(true);
                SessionState2.getInstance().setSnapEnabled(true);
                if (Environment2.current() != null) Environment2.current().fire(CommandType.EDIT_CONSTRAINTS_CHANGED, null);
                toolkitListener = new EditEventListener(this, frame);
                // mouse, mouse motion and mouse wheel events
                Toolkit.getDefaultToolkit().addAWTEventListener(toolkitListener, 131120L);
            }

            System.out.println(stringTable[44]);
            solver.start(new Camera(getCenter()), getExtent(false),
                    ConstraintSolver.stepFor(getExtent(false)),
                    AppContext.solverTolerance, getConfig(),
                    frame, SessionState2.getInstance().getSnapSettings(),
                    constraintMap, replaceTree);
        }
    }

    private void onRadiusChanged(double radius) {
        invalidate();
        notifyChange(ChangeType.APPEARANCE_MODIFIED, true);
    }

    /**
     * Updates the attached box from the given shape, creating the box if it does not exist yet.
     */
    private void updateFromShape(BoxBase s) {
        if (s == null || !s.isGeometryValid()) return;

        CurveData frame = s.getFrame();
        double dimX = s.getExtentX(false);
        double dimY = s.getExtentY(false);
        double dimZ = s.getExtent(false);

        if (ConstraintSolver.debug) {
            Log.out.write(stringTable[29] + dimX + stringTable[25] + dimY + stringTable[16] + dimZ);
        }
        CurveData newFrame = new CurveData();
        newFrame.setOrigin((Tuple3f) frame.getOrigin());
        Plane intersection = frame.getXAxis();
        Plane cent = frame.getZAxis(); cent.negate();
        newFrame.setAxes(intersection, cent, false, false);

        Entity meshObj;
        Object meshEntry = getAttachment(stringTable[6]);
        if (meshEntry instanceof Entity) {
            meshObj = (Entity) meshEntry;
        } else {
            meshObj = BoxBase.create(newFrame, getConfig(),
                    dimX, dimY, dimZ,
                    "", getStyle(),
                    false, false, getFillStyle(), getLineStyle(), getEdgeStyle());
            meshObj.commit();
            setAttachment(stringTable[6], meshObj, false);
        }
        if (meshObj instanceof BoxBase box) {
            box.setBox(newFrame, -0.5 * dimX, -0.5 * dimY, -0.5 * dimZ, 0.5 * dimX, 0.5 * dimY, 0.5 * dimZ);
        } else {
            Log2.logger.debug(stringTable[9]);
        }

        meshObj.rebuildBounds();
        meshObj.invalidate();
        notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
    }

    @Override public void onDocumentClosed(Object tool, Album app) {
        stopEditing();
    }

    @Override public boolean dispose() {
        stopEditing();
        return super.dispose();
    }

    private void stopEditing() {
        if (stringTable[34].equals(editState)) {
            if (Environment2.current() != null) Environment2.current().fire(CommandType.RELEASE_EDIT_CONSTRAINTS, null);
            SampleList.releaseAll(constraintMap);

            // Unregister listeners
            if (solver != null) {
                SessionState2.getInstance().removeListener(solverListener);
                solver.stop();
                Toolkit.getDefaultToolkit().removeAWTEventListener(toolkitListener);
                solverListener = null;
            }
        }
    }

    // ------------------------------------------------------------------
    // Screen interaction
    // ------------------------------------------------------------------

    /**
     * Returns the handle with the given index: 0 is the center, 1 has no point, 2 to 9 are the corners of the box
     * around the sphere.
     *
     * @param handle the handle index
     * @param view   if {@code true}, the point is returned in local coordinates
     * @return the handle point, or {@code null}
     */
    @Override public Vector3 getHandle(int handle, boolean view) {
        if (!isGeometryValid()) {
            return null;
        } else if (handle == 0) {
            return view ? new Vector3() : getCenter();
        } else if (handle == 1) {
            return null;
        } else {
            return getHandlePoint(handle - 2, view);
        }
    }

    /**
     * Returns one of the eight corners of the box around the sphere.
     *
     * @param handle the corner index (0 to 7)
     * @param view   if {@code true}, the corner is returned in local coordinates; otherwise it is transformed
     * @return the corner point
     */
    private Vector3 getHandlePoint(int handle, boolean view) {
        Matrix4 handleTransform = getTransform();
        float r = radius;
        Vector3 handleCoord = new Vector3();
        if (handle == 0) handleCoord.set(-r, -r, -r);
        if (handle == 1) handleCoord.set(r, -r, -r);
        if (handle == 2) handleCoord.set(r, r, -r);
        if (handle == 3) handleCoord.set(-r, r, -r);
        if (handle == 4) handleCoord.set(-r, -r, r);
        if (handle == 5) handleCoord.set(r, -r, r);
        if (handle == 6) handleCoord.set(r, r, r);
        if (handle == 7) handleCoord.set(-r, r, r);
        if (!view && handleTransform != null) {
            handleTransform.transform(handleCoord);
        }
        return handleCoord;
    }

    /**
     * Returns the four corners of the lower ({@code plane == 0}) or upper face of the box around the sphere.
     *
     * @param plane         0 for the lower face, any other value for the upper face
     * @param useWorldSpace if {@code true}, the corners are returned in local coordinates; otherwise they are
     *                      transformed
     * @return the four corner points
     */
    private List<Vector3> getHandlePoints(int plane, boolean useWorldSpace) {
        Matrix4 handleTransform = getTransform();
        float r = radius;
        float n = plane == 0 ? -1 : 1;

        Vector3 handle;
        handle = new Vector3();
        List<Vector3> handles = new ArrayList<>();
        handle = new Vector3(-r, -r, n * r);
        if (!useWorldSpace && handleTransform != null) {
            handleTransform.transform(handle);
        }
        handles.add(handle);
        handle = new Vector3(r, -r, n * r);
        if (!useWorldSpace && handleTransform != null) {
            handleTransform.transform(handle);
        }
        handles.add(handle);
        handle = new Vector3(r, r, n * r);
        if (!useWorldSpace && handleTransform != null) {
            handleTransform.transform(handle);
        }
        handles.add(handle);
        handle = new Vector3(-r, r, n * r);
        if (!useWorldSpace && handleTransform != null) {
            handleTransform.transform(handle);
        }
        handles.add(handle);

        return handles;
    }

    @Override public float getHandleScale() {
        return getExtent(true);
    }

    @Override public Object getChildren() {
        List scene = new ArrayList<>();
        if (!stringTable[34].equals(editState)) {
            scene = Bounds2.append(scene, Bounds2.lookup(stringTable[5]));
        }
        return scene;
    }

    @Override public BranchGroup createSceneGraph(Filter item) {
        if (item == null) {
            return null;
        }

        Object o = getAttachment(stringTable[6]);
        if (!(o instanceof Entity)) {
            return null;
        }
        Entity meshObj = (Entity) o;

        Matrix4 meshTransform = meshObj.getWorldTransform();
        Matrix4 t = Angles.invert(getWorldTransform());

        Matrix4 transform = Angles.multiply(new Matrix4[]{t, meshTransform});

        BranchGroup result = new BranchGroup();
        TransformGroup localTransform = TransformGroups.create(transform, false);
        localTransform.setUserData(this);
        result.addChild(localTransform);

        Object geometry = meshObj.getGeometry();
        if (geometry != null) {
            Shape3D field = new Shape3D();
            Bounds2.applyGeometry(field, geometry);
            field.setCapability(13);
            field.setCapability(15);
            field.setUserData(this);
            field.setPickable(isPickable());
            field.setAppearance(getAppearance(item));
            localTransform.addChild(field);
        }

        return result;
    }

    /**
     * Draws the sphere's handles, center and size label. While constraints are edited, a guide line from the center
     * to the cursor is drawn instead.
     *
     * @param item projection from world to screen coordinates
     * @param ctx  the graphics context to draw on
     */
    @Override public void paint(Filter item, Graphics2D ctx) {
        App interfaceInstance = App.getInstance();
        boolean selected = isSelected(item.getView(), false, true);
        Color first = Filter.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, item);
        Color dark = Color.DARK_GRAY;
        Color third = Filter.colorFor(SelectionState.UNSELECTED, "", getColor(), null, item);

        SessionState2 session = SessionState2.getInstance();
        ConnectionConfig configuration = getConfig();

        if (isEditing() && isGeometryValid()) {
            if (stringTable[34].equals(editState)) {
                Point2D cursor = item.getView().getCursor();
                if (getAttachment(stringTable[6]) instanceof Entity && cursor != null) {
                    Camera selectedPoint = Geometry2.pickPoint((Coordinate) item.getEyePoint(null),
                            (VectorBase) item.getRay((int) cursor.getX(), (int) cursor.getY(), null));

                    Camera scopePoint = AppSettings.toWorld(getCenter(), getConfig());
                    BasicStroke dash = new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0F, new float[]{5.0F}, 0.0F);
                    Color col = Color.ORANGE;
                    Drawer.drawLine(scopePoint.x, scopePoint.y, scopePoint.z,
                            selectedPoint.x, selectedPoint.y, selectedPoint.z,
                            false, false, 0.0, false, true, col, col, null,
                            dash, null, null, item, ctx);

                    if (solver != null && solver.isRunning() && solverListener != null) {
                        double alpha = solver.getRatio(solverListener.getTarget());
                        double angle = 2 * Math.PI * alpha;
                        Drawer.drawArc(cursor, 20.0, angle, Color.GREEN, item, ctx);
                    }
                }
            } else {
                Color point = dark;
                Color connection = Color.WHITE;
                if (selected) {
                    connection = getColor();
                    point = first;
                }

                if (!session.previewMode) {
                    for (int p = 0; p < 2; p++) {
                        for (int i = 0; i < 4; i++) {
                            Camera c = AppSettings.toWorld(getHandlePoint(p * 4 + i, false), configuration);
                            if (2 + i + p * 4 != getSelectedHandle()) {
                                Drawer.drawMarker(c, 6, item, ctx, connection, point, true, true, AppearanceFactory.halfAlphaComposite);
                            } else {
                                Drawer.drawMarker(c, 12, item, ctx, connection, point, true, true, AppearanceFactory.fifthAlphaComposite);
                            }
                        }
                    }
                }

                Camera m = AppSettings.toWorld(getCenter(), configuration);
                Drawer.drawMarker(m, 3, item, ctx, dark, third, true, true, AppearanceFactory.halfAlphaComposite);

                if (getSelectedHandle() > 1) {
                    int numberOfDecimalsInNumbers = 3;
                    int minimumDecimals = 0;
                    String position = Drawer.formatPoint(m, null, interfaceInstance.getFrame());
                    String t = stringTable[12] + position + stringTable[10];
                    String diameter = Checks.format((double) (2.0F * getExtent(false)), numberOfDecimalsInNumbers, minimumDecimals);
                    Drawer.drawLabel(m, t + stringTable[36] + diameter, true, true, null, null,
                            0, 0, 5, null, item, ctx, true);
                }
            }
        }

        if (Entity.showBounds) {
            paintBounds(item, ctx);
        }
        paintOverlay(item, ctx);
    }

    @Override
    public void readLines(List<String> lines, Album document) {
        Matrix4 translation = Angles.identity();
        setTransform(translation);

        boolean staticHandles = false;
        for (String line : lines) {
            String[] parts = line.split(stringTable[3]);
            String code = parts[0];
            String data = (parts.length != 2) ? "" : parts[1];

            if (code.equals(stringTable[8])) {
                radius = Float.parseFloat(data.trim());
            } else if (code.equals(stringTable[24])) {
                setCenter(ModelSerializer.parsePoint(data, staticHandles ? null : document.resolve(referenceId)));
            } else if (code.equals(stringTable[42])) {
                staticHandles = "".equals(data.trim());
            }
        }
        rebuildBounds();
        setModified(true);
    }

    /**
     * Returns the lines that store this sphere: its type line, the radius and the center.
     */
    @Override public List<String> writeLines() {
        List<String> fields = new ArrayList<>();
        fields.add(stringTable[32]);
        fields.add(stringTable[33] + getExtent(false));
        Vector3 center = getCenter();
        fields.add(stringTable[40] + ModelSerializer.format(center != null ? center : new Vector3()));
        return fields;
    }

    /**
     * Turns the attached item into a standalone item and removes this sphere.
     */
    @Override public void replaceWithAttachment() {
        super.replaceWithAttachment();
        Object sampleObj;
        if ((sampleObj = getAttachment(stringTable[45])) instanceof Entity) {
            Entity entity = (Entity) sampleObj;
            removeAttachment(stringTable[1], false);
            removeAttachment(stringTable[6], false);
            entity.setCreated(new Date());
            entity.setLabel(entity.getLabel(), false);
            entity.setKind(stringTable[6], false);
            Environment2 environment = getEnvironment();
            if (environment != null) entity.setAuthor(environment.getUserName());
            entity.setStyle(getStyle(), false);
            if (getConfig() != null && getOwner() != null) {
                entity.applyStyles(getOwner().getLayer(true), null, getFillStyle(), getLineStyle(), getEdgeStyle(), false);
            }
            entity.setComment(getComment());
            entity.setGroup(getGroup(), false);
            if (getParentItem() != null) entity.setParentItem(getParentItem(), true, false);
            Document3 p = getOwnerDocument();
            if (p == null) p = getOwner().getDocument();
            entity.commit();
            entity.invalidate();
            p.getRoot().getEvents().fire(ChangeType.ITEM_ADDED, p.getRoot(), false, entity);

            App.getInstance().addItem(entity);
            if (environment != null)
                environment.fire(CommandType.CREATE_ITEM, entity);
            if (environment != null)
                environment.removeItem(this);
        }
    }

    @Override public boolean isExportable() {
        if (stringTable[52].equals(editState) && isGeometryValid()) {
            return false;
        }
        return true;
    }

    @Override public boolean isCreating(SessionState2 tool, Filter item) {
        return !complete;
    }

    // ------------------------------------------------------------------
    // Handles
    // ------------------------------------------------------------------

    @Override public boolean handleCommand(String command, SessionState2 tool, Filter item, PointerInput point, int handle, int point2, Camera dir, boolean item2, Document2 autoScroll) {
        if (inputStage == 2) {
            if (stringTable[34].equals(editState) && isGeometryValid()) {
                startEditing(false);
            }
            return true;
        }
        return false;
    }

    @Override public boolean handlePress(SessionState2 tool, Filter item, PointerInput point, int x, int y, Camera position, boolean state, Document2 document) {
        Matrix transformationMatrix = item.getRay(point.pressX, point.pressY, null);
        item.getRay(x, y, null);
        addCreationPoint(tool, item, position, transformationMatrix, document, false);

        rebuildBounds();
        return true;
    }

    @Override public boolean handleMove(SessionState2 tool, Filter item, PointerInput point, int p, int point2, Camera position, boolean state, Document2 tool2) {
        if (getEditStage() <= 1) {
            return false;
        }

        setRadiusFromScreen(item, point.pressX, point.pressY);
        rebuildBounds();
        invalidate();

        if (stringTable[34].equals(editState) && isGeometryValid()) {
            startEditing(false);
        }
        return true;
    }

    @Override public boolean handleDrag(SessionState2 tool, Filter item, PointerInput point, int handle, int point2, Camera dir, boolean state, Document2 document) {
        if (getSelectedHandle() == -1) {
            return false;
        }

        if (getSelectedHandle() == 1) {
            // this handle has no point
            return false;
        } else if (getSelectedHandle() == 0 && dir != null) {
            Camera handlePos = AppSettings.toLocal(dir, getConfig());
            setCenter(handlePos);
            rebuildBounds();
            return true;
        }

        return dragHandle(tool, item, point, handle, point2, getSelectedHandle() >= 2 ? (getSelectedHandle() - 2) : 0);
    }

    /**
     * Scales the radius while a corner handle is dragged, relative to the values at the start of the drag.
     */
    private boolean dragHandle(SessionState2 tool, Filter item, PointerInput point, int handle, int point2, int direction) {
        Anchor processor = tool != null ? tool.getDragState() : null;
        if (processor == null) {
            return false;
        }
        ConnectionConfig configuration = getConfig();

        Camera origPoint = (Camera) processor.get(stringTable[54]);
        float origDistance = processor.getFloat(stringTable[35], 0.0f);

        if (origPoint == null) {
            origPoint = new Camera(getHandlePoint(direction, false));
            processor.put(stringTable[21], origPoint);
            origDistance = getExtent(true);
            processor.put(stringTable[47], Float.valueOf(origDistance));
        }

        double distance = LinePainter.dragScale(point.pressX, point.pressY, handle, point2, item,
                origPoint, new Camera(getCenter()),
                configuration);

        boolean result = false;
        if (distance > 0) {
            setRadius(distance * origDistance, false);
            result = true;
            firePropertyChange(RadialProperty.RADIUS, Float.valueOf(origDistance), true, false, false);
        }

        return result;
    }

    /**
     * Sets the radius to the distance from the center to the point under the given screen position.
     */
    private boolean setRadiusFromScreen(Filter item, int handle, int point) {
        ConnectionConfig configuration = getConfig();

        Camera scopePoint = new Camera();
        Camera farPoint = new Camera();
        Matrix direction = new Matrix();
        Matrix farDirection = new Matrix();

        item.getProjector(configuration).computeRay(handle, point, 0, 0, configuration, scopePoint, farPoint, direction, farDirection);
        Matrix scopeWorldMat = new Matrix();
        Matrix scaleWorldMat = new Matrix();
        item.getViewAxes(scopeWorldMat, new Camera(), scaleWorldMat, configuration);
        Camera scopeTransformed = new Camera(getCenter());
        Camera handlePos = Geometry2.intersectLines(scopeTransformed, scopeWorldMat, scopePoint, direction);

        boolean result = false;

        if (handlePos != null) {
            double oldRadius = getExtent(true);
            setRadius(Geometry2.distance((Coordinate) scopeTransformed, (Coordinate) handlePos), false);
            result = true;
            firePropertyChange(RadialProperty.RADIUS, Double.valueOf(oldRadius), true, false, false);
        }
        return result;
    }

    // ------------------------------------------------------------------
    // Collision detection
    // ------------------------------------------------------------------

    /**
     * Returns whether the given point lies inside the sphere.
     */
    @Override public boolean contains(double x, double y, double z) {
        if (!isGeometryValid()) {
            return false;
        }
        Vector3 objPosition = getCenter();
        return SphereSolid.contains(objPosition.x, objPosition.y, objPosition.z, getExtent(false), x, y, z);
    }

    /**
     * Returns the distance from the given point to the sphere's surface, scaled; negative inside the sphere.
     */
    @Override public double distanceTo(double x, double y, double z) {
        if (!isGeometryValid()) {
            return Double.MAX_VALUE;
        }
        // Transform the point into local coordinates, where the center is the origin
        Matrix4 inverseObjTransf = getInverseTransform();
        double localX = Angles.transformX(x, y, z, 1, inverseObjTransf);
        double localY = Angles.transformY(x, y, z, 1, inverseObjTransf);
        double localZ = Angles.transformZ(x, y, z, 1, inverseObjTransf);

        double dist = Geometry2.pointDistance(localX, localY, localZ, 0, 0, 0);

        double scale = getScale();

        return scale * (dist - radius);
    }

    /**
     * Finds the intersection between a ray and the sphere.
     *
     * @param ray       the ray origin
     * @param rayMatrix the ray direction
     * @return the hit with the sphere's color, or {@code null} if the geometry is invalid or the ray misses
     */
    @Override public Hit intersectRay(Camera ray, Matrix rayMatrix) {
        if (!isGeometryValid()) return null;
        double radius = getExtent(false);
        Camera center = getCenterPoint();
        Hit hit = SphereSolid.intersect(ray, rayMatrix, center, radius);
        if (hit == null) return null;
        // Assign the sphere's color
        hit.setColor(getColor() != null ? getColor().getRGB() : 0);
        return hit;
    }

    /**
     * Returns whether this sphere intersects the given bounds.
     */
    @Override public boolean intersects(IndexResult index) {
        if (!isGeometryValid()) return false;

        Vector3 worldCenter = getCenter();
        return SphereSolid.intersects(index, worldCenter.getX(), worldCenter.getY(), worldCenter.getZ(), getExtent(false));
    }

    /**
     * Returns how this sphere lies relative to the given bounds; {@link Containment#EXCLUDED} if the geometry is
     * invalid.
     */
    @Override public Containment classify(IndexResult index) {
        if (!isGeometryValid()) return Containment.EXCLUDED;

        Vector3 worldCenter = getCenter();
        return SphereSolid.classify(worldCenter.getX(), worldCenter.getY(), worldCenter.getZ(), getExtent(false), index);
    }

    @Override public int getLastHandleIndex() {
        return 9;
    }

    /**
     * Returns the index of the corner handle closest to the given screen position, or -1 if there is none.
     */
    @Override public int pickHandle(int u, int v, Filter item, Camera dir, double zoomFactor) {
        if (!isGeometryValid()) {
            return -1;
        }

        double minDistanceSquared = Double.POSITIVE_INFINITY;
        int result = -1;

        // lower face
        Pair planeResult = Locator.closest(u, v, getHandlePoints(0, false), null, item, zoomFactor);
        if (planeResult != null && (Double) planeResult.getValue() < minDistanceSquared) {
            minDistanceSquared = (Double) planeResult.getValue();
            result = 2 + (Integer) planeResult.getKey();
        }

        // upper face
        planeResult = Locator.closest(u, v, getHandlePoints(1, false), null, item, zoomFactor);
        if (planeResult != null && (Double) planeResult.getValue() < minDistanceSquared) {
            minDistanceSquared = (Double) planeResult.getValue();
            result = 2 + (Integer) planeResult.getKey() + 4;
        }

        return result;
    }

    @Override public BoundingVolume createDefaultMesh() {
        return createMesh(3);
    }

    /**
     * Returns a sphere mesh with the given number of segments, placed with this sphere's transform.
     *
     * @param segments the number of segments
     */
    public BoundingVolume createMesh(int segments) {
        BoundingVolume s;
        s = SphereMeshes.create(segments, radius);
        s.setTransform(new Matrix2(getTransform()));
        return s;
    }

    @Override public BoundingVolume createDetailedMesh(boolean highQuality, boolean withNormals, double tolerance, int segments, double maxAngle, boolean smooth, boolean closed) {
        return createDefaultMesh();
    }

    @Override public boolean isClosed() {
        return true;
    }

    @Override public boolean isPlanar() {
        return false;
    }

    @Override public boolean isConvex() {
        return true;
    }

    @Override public boolean isSmooth() {
        return true;
    }

    /**
     * Builds a solid for a shell around the sphere surface: a sphere enlarged by the margin minus a sphere reduced
     * by the margin.
     */
    @Override
    public ConfigFlags buildSolid(List<Cell> stock, List<SetBase> bounds, boolean cViaStrings, int maxSpace) {
        Sphere tempShape = new Sphere(null, getConfig());
        Vector3 center = getCenter();
        double radius = getExtent(false);
        double newRadius = radius + AppContext.margin;
        tempShape.moveTo(center);
        tempShape.setRadius(newRadius, false);
        tempShape.commit();

        List geometry = new ArrayList<>();
        geometry.add(new ScopedSet(tempShape));

        List targetBounds = new ArrayList<>();
        if (bounds != null) {
            targetBounds.addAll(bounds);
        }

        tempShape = new Sphere(null, getConfig());
        double effectiveRadius = Math.max(AppContext.defaultSize, radius - AppContext.margin);
        tempShape.moveTo(center);
        tempShape.setRadius(effectiveRadius, false);
        tempShape.commit();

        targetBounds.add(new ScopedSet(tempShape, Mode.EXCLUDE));

        double[] dimensions = SphereSolid.bounds(center.x, center.y, center.z, radius);
        ConfigFlags collider = new SphereSolid();
        collider.setBounds(dimensions);
        collider.build(stock, geometry, targetBounds, cViaStrings, maxSpace, SphereSolid.resolution(radius));
        return collider;
    }

    public Entity createScaledCopy(double boundsFactor) {
        double deltaRadius = boundsFactor * getScale();
        Sphere maxBoundingVolume = new Sphere(null, getConfig());
        maxBoundingVolume.resize(radius + deltaRadius, true);
        maxBoundingVolume.setTransform(getTransform());
        maxBoundingVolume.commit();
        return maxBoundingVolume;
    }

    @Override public boolean hasEdges() {
        return false;
    }

    /**
     * Adds randomly distributed points on the sphere's surface to the given sampler. The number of points follows
     * from the surface area and the sampler's spacing; the distance from the center varies by the sampler's jitter.
     *
     * @param pntReq         receiver that collects the generated points
     * @param popup          optional progress popup to update during generation
     * @param boundingFactor progress share of all generated points
     */
    @Override public void generateRandomPoints(@NotNull PointSampler pntReq, @Nullable PopupHelper popup, double boundingFactor) {
        if (!isGeometryValid()) return;

        // Number of samples from the surface area
        double spacing = pntReq.getSpacing();
        double randomFactor = pntReq.getJitter();
        Random rand = pntReq.getRandom();
        int numSamples = (int) (computeSurfaceArea() / (spacing * spacing));
        if (numSamples == 0) return;

        // Progress
        double part = boundingFactor / numSamples;
        double current = popup != null ? popup.getProgress() : 0;
        int mark = (int) (100 * current);

        double baseR = aaBase();
        Camera center = getCenterPoint();

        Camera normal = new Camera();
        for (int i = 0; i < numSamples; i++) {
            double theta = rand.nextDouble() * 2 * Math.PI; // azimuth [0, 2π]
            double phi = (rand.nextDouble() - 0.5) * Math.PI; // elevation [-π/2, π/2]
            double r = baseR + (rand.nextDouble() - 0.5) * randomFactor;
            Angles.toDirection(new Range(theta, phi), normal);
            Plane plane = new Plane(normal);
            plane.normalize();

            double x = center.x + r * plane.x;
            double y = center.y + r * plane.y;
            double z = center.z + r * plane.z;

            Hit points = new PointHit();
            points.setPoint((float) x, (float) y, (float) z, getColor() != null ? getColor().getRGB() : 0);
            points.setNormal(NormalCodec.encode(plane.x, plane.y, plane.z, 10));
            pntReq.add(points);

            if (popup != null) {
                current += part;
                if ((int) (100 * current) > mark) {
                    mark = (int) (100 * current);
                    PopupHelper.setProgress(popup, current);
                }
            }
        }
    }

    private double aaBase() {
        return getExtent(false);
    }

    @Override
    public int getPrimaryFlags() {
        return PRIMARY_FLAGS;
    }

    @Override
    public int getSecondaryFlags() {
        return SECONDARY_FLAGS;
    }

    @Override
    public int getPrimaryExportFlags() {
        return PRIMARY_FLAGS;
    }

    @Override
    public int getSecondaryExportFlags() {
        return SECONDARY_FLAGS;
    }
}
