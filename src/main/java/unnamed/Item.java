package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import geometry.AngleRange;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;

/**
 * An item of the 3D scene: a measured or constructed object (a surface, a frame, a solid ...).
 * It has an id, a kind (its category, which the scene settings filter on), named properties
 * (among them the keys that pair it with a partner item, see {@link Settings#findPartner}), a
 * base frame it is placed on, control points the user drags, and the frame of its surface.
 * Subclasses build its shapes, draw its guides and read and write their own data.
 */
public abstract class Item extends Document2 implements ModelItem {

    /** The label names offered for items, their aliases and the default label (scene settings). */
    public static String[] labelNames;
    public static String[] labelAliases;
    public static String defaultLabel;

    /** The key of the texture layout an item's appearance values hold (see {@link #buildAppearance}). */
    public static final String APPEARANCE_KEY = "appearance";

    /** The key of the points in an item's outline (see {@link #getOutline}). */
    public static final String POINTS_KEY = "points";

    /** The key of the node that says how the item's label looks (see {@link #buildAppearance}). */
    public static final String LABEL_KEY = "label";

    /** The key of what the item gives to an export of drawings (a {@link Block}, see {@link #buildAppearance}). */
    public static final String EXPORT_KEY = "export";

    /** The appearances shared by all items. */
    private static final AppearanceFactory APPEARANCES = new AppearanceFactory();

    /** The control points, in world coordinates. */
    protected List<Point3> points = new ArrayList<>();
    /** The frame the item is placed on. */
    protected Measurements referenceFrame = new Measurements();
    /** The frame of the item's surface, made from its points; null until they span one. */
    protected Measurements surfaceFrame;
    /** The area the item's points enclose (see {@link #rebuildPoints}); null while they are fewer than three. */
    protected Region surfaceRegion;
    /** The item's dimensions along its surface frame's axes, and its depth, in metres. */
    protected double sizeX;
    protected double sizeY;
    protected double sizeZ;
    protected double depth;
    /** The properties of the import the item came from, or null. */
    protected ActionLogger importProperties;
    /** The properties of the source record the item stands for, or null. */
    protected ActionLogger sourceProperties;
    /** Counts the item's changes; {@code appliedState} is the count when it was last aligned. */
    protected int currentState;
    protected int appliedState = -1;
    /** Whether the item was placed by hand (its points), not only by its base frame. */
    protected boolean positioned;
    /** The width one texture repeat covers, in metres. */
    protected float textureScale = 1.0F;
    /** The item's own labels. */
    protected List<String> labels = new ArrayList<>();

    private String id = UUID.randomUUID().toString();
    private String kind = "";
    private String label;
    private App2 app;
    private AppConfig2 config;
    private boolean locked;
    private boolean editing;
    private boolean highlighted;
    private boolean geometryValid;
    private int selectedIndex = -1;
    private int labelIndex = -1;
    private int importState;
    private TextureInfo texture;
    private Color accentColor = Color.BLUE;
    private final Deque<Object[]> paintStates = new ArrayDeque<>();

    protected Item() {
        super();
    }

    protected Item(App2 app, AppConfig2 config) {
        super();
        setup(app, config);
    }

    /** Ties the item to the program and the project's configuration. */
    public void setup(App2 app, AppConfig2 config) {
        this.app = app;
        this.config = config;
    }

    /** Ties the item to the program and the project's configuration (see {@link #setup}). */
    @Override
    public void initialize(App2 app, AppConfig2 config) {
        setup(app, config);
    }

    /** Works out again what the item derives from its points (see {@link #rebuildPoints}). */
    @Override
    public void rebuild() {
        rebuildPoints();
    }

    /** Reads the item's text form (see {@link #readDescription}). */
    @Override
    public void loadFromString(String text, Selection selection) {
        if (text != null) {
            readDescription(java.util.Arrays.asList(text.split("\\R")), new ParseContext(config, null));
        }
    }

    /** Reads the item's binary form (see {@link #read}). */
    @Override
    public boolean readData(DataInputStream in, String first, String second, boolean verify, java.nio.file.Path path) {
        return read(in, first, second);
    }

    /** The number of the item's type in project files (see {@link PacketRegistry}). */
    public abstract int getTypeId();

    public App2 getApp() {
        return app;
    }

    public AppConfig2 getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    /** The id under which reports know the item (its id). */
    public String getIdentifier() {
        return getId();
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind == null ? "" : kind;
    }

    /** The category the scene settings filter items on: the item's kind. */
    public String getCategory() {
        return getKind();
    }

    /** The named property as text, or null. */
    public String getAttribute(String key) {
        Object value = getProperty(key);
        return value == null ? null : value.toString();
    }

    /** The item's option under a key, as text: the named property, or "" when the item has none. */
    public String getOption(String key) {
        String value = getAttribute(key);
        return value == null ? "" : value;
    }

    /**
     * The item's measured value: how far its surface frame's origin lies from its base frame, along
     * the base frame's z axis (the "z" of {@link #createInfo}), in metres; infinite while the item
     * has no surface frame.
     */
    public double getValue() {
        if (surfaceFrame == null || referenceFrame == null) {
            return Double.POSITIVE_INFINITY;
        }
        return referenceFrame.toLocal(surfaceFrame.getOrigin()).z;
    }

    private int clickCount;
    private Date lastClicked;
    private boolean marked;

    /** How often the user counted the item (in a click-count table). */
    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Records when the user last counted the item.
     *
     * @param date the time (null: never)
     * @param onlyIfNewer true: a time before the recorded one is ignored
     */
    public void setLastClicked(Date date, boolean onlyIfNewer) {
        if (onlyIfNewer && date != null && lastClicked != null && date.before(lastClicked)) {
            return;
        }
        this.lastClicked = date == null ? null : new Date(date.getTime());
    }

    /** Whether the item is marked for the user's attention. */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public Color getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(Color color) {
        this.accentColor = color;
    }

    // ----- labels and names

    /** The item's label: the one set on it, else its name. */
    public String getLabel() {
        return label != null ? label : getName();
    }

    public void setLabel(String label, boolean notify) {
        this.label = label;
        if (notify) {
            notifyChanged();
        }
    }

    /** The index of the label the views show next to the item, or -1 for none. */
    public int getLabelIndex() {
        return labelIndex;
    }

    /** The label at an index: one of the item's own labels, else one of the scene's label names. */
    public String getLabelAt(int index) {
        if (index >= 0 && index < labels.size()) {
            return labels.get(index);
        }
        return labelNames != null && index >= 0 && index < labelNames.length ? labelNames[index] : null;
    }

    /** The name the user sees for the item: its label, else its kind. */
    public String getDisplayName() {
        String name = getLabel();
        return name == null || name.isEmpty() ? getKind() : name;
    }

    /** The tooltip of the item in the views. */
    public String getTooltip() {
        return getDisplayName();
    }

    /** A description of the item for reports. */
    public String getDescription() {
        return getDisplayName();
    }

    /** The note the user wrote on the item (its comment, see {@link Document2#getDescription}). */
    public String getNote() {
        return super.getDescription();
    }

    /** The text of the item's left column in reports: its label (a paired item joins its partner's). */
    public String getLeftText() {
        return getLabel();
    }

    /** The text of the item's right column in reports: the text the user wrote on it (see {@link #getLabelValue}). */
    public String getRightText() {
        return getLabelValue();
    }

    /** The item's notes in reports: its note (a paired item joins its partner's). */
    public String getNotes() {
        return getNote();
    }

    /** When the item's span on a timeline starts, or null when it has none. */
    public Date getStartDate() {
        return null;
    }

    /** When the item's span on a timeline ends, or null when it has none. */
    public Date getEndDate() {
        return null;
    }

    /** A suffix that tells items of one type apart in exports (by size, say); none by default. */
    public String getTypeSuffix() {
        return "";
    }

    // ----- state

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the user is editing the item's points. */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** The index of the selected point, or -1. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** Whether the item was made from a source record. */
    public boolean isImported() {
        return sourceProperties != null;
    }

    /** How the import of the item went: 0 nothing pending, else the number of failed steps. */
    public int getImportState() {
        return importState;
    }

    /** Whether the item is valid: 1 yes, 0 no, -1 cannot tell. */
    public int checkState() {
        return 1;
    }

    /** Counts a change; tells the views with {@code notify}. */
    public void markChanged(boolean notify) {
        currentState++;
        setModified(true);
        if (notify) {
            notifyChanged();
        }
    }

    /** Tells the views that the item changed. */
    public void notifyChanged() {
        Session.getInstance().refresh();
    }

    /** Marks the item's shapes as out of date. */
    public void invalidate() {
        geometryValid = false;
    }

    /** Whether the item's shapes were built since it last changed. */
    public boolean isGeometryValid() {
        return geometryValid;
    }

    /** Marks the item's shapes as rebuilt and has the views show them. */
    public void updateGeometry() {
        geometryValid = true;
        notifyChanged();
    }

    // ----- import and dimensions

    /** Takes the properties of an import (none when the result is null). */
    public void applyImport(ExportSink result) {
        if (result != null) {
            importProperties = result.getProperties();
        }
    }

    /** Drops the dimensions taken from the source; they are read again from it. */
    public void resetDimensions() {
        if (sourceProperties != null) {
            sizeX = sourceProperties.getDouble("width", sizeX);
            sizeY = sourceProperties.getDouble("height", sizeY);
            sizeZ = sourceProperties.getDouble("depth", sizeZ);
        }
    }

    public double getSurfaceWidth() {
        return sizeX;
    }

    public double getSurfaceHeight() {
        return sizeY;
    }

    /** The step by which the item's layers are set apart, in metres. */
    public double getThicknessUnit() {
        return Settings.tickStep;
    }

    // ----- frames and points

    /** The frame the item is placed on. */
    public Measurements getBaseFrame() {
        return referenceFrame;
    }

    /** The frame the item keeps when it is aligned again (its base frame). */
    public Measurements getFixedFrame() {
        return getBaseFrame();
    }

    /** The item's frame of a type: 0 its base frame, 1 its surface frame (its base frame until it has one). */
    public Measurements getFrame(int type) {
        if (type == 1 && surfaceFrame != null) {
            return surfaceFrame;
        }
        return referenceFrame;
    }

    /** The item's place, for the frames a view edits it in ({@link FrameBuilder}): its base frame's origin. */
    @Override
    public Point3d getPosition() {
        return referenceFrame.getOrigin();
    }

    @Override
    public Vector3 getAxisX() {
        return referenceFrame.getXAxis();
    }

    @Override
    public Vector3 getAxisY() {
        return referenceFrame.getYAxis();
    }

    @Override
    public Vector3 getAxisZ() {
        return referenceFrame.getZAxis();
    }

    /** The item's alternative frame: its surface frame, or null until its points span one. */
    @Override
    public Measurements getAltFrame() {
        return surfaceFrame;
    }

    /** The corners of the item's rectangle on its base frame. */
    public List<Point3> getCorners() {
        return referenceFrame.cornerPoints(0, 0, 0, sizeX, sizeY);
    }

    public List<Point3> getPoints() {
        return points;
    }

    /** The points of the outline of the item's surface, as the views draw it: its control points by default. */
    public List<Point3> getSamplePoints() {
        return getPoints();
    }

    public Point3 getPoint(int index) {
        return points.get(index);
    }

    public int getHandleCount() {
        return points == null ? 0 : points.size();
    }

    /** The points as double points, as the views draw them. */
    public List<Point3d> toDisplayPoints(List<Point3> list) {
        List<Point3d> result = new ArrayList<>();
        if (list != null) {
            for (Point3 point : list) {
                result.add(new Point3d(point));
            }
        }
        return result;
    }

    /** Places the item's rectangle (width x height) on a frame; its points become the rectangle's corners. */
    public void alignTo(Measurements frame, double width, double height) {
        referenceFrame = new Measurements(frame);
        sizeX = width;
        sizeY = height;
        points = referenceFrame.cornerPoints(0, 0, 0, width, height);
        rebuildPoints();
        appliedState = currentState;
        markChanged(true);
    }

    /** Aligns the item again on its fixed frame. */
    public boolean realign() {
        alignTo(getFixedFrame(), getSurfaceWidth(), getSurfaceHeight());
        return true;
    }

    /** Has the item work out again what it derives from its points (its shapes go out of date). */
    public void rebuildPoints() {
        invalidate();
        surfaceRegion = points != null && points.size() >= 3 ? new PolygonRegion(points, false) : null;
    }

    /** The distance from a point to the item's nearest control point (infinite without points). */
    public double distanceTo(double x, double y, double z) {
        double best = Double.POSITIVE_INFINITY;
        for (Point3 p : points) {
            best = Math.min(best, GeometryUtil.distance(x, y, z, p.x, p.y, p.z));
        }
        return best;
    }

    public Envelope getBounds() {
        return Envelope.of(points);
    }

    /** The points a drag near the given point snaps to: the control points. */
    public List<Point3d> getSnapPoints(Point3d near) {
        return toDisplayPoints(points);
    }

    /** How the item's points lie with respect to a box. */
    public Containment classify(Envelope box) {
        int inside = 0;
        for (Point3 p : points) {
            if (box.contains(p.x, p.y, p.z)) {
                inside++;
            }
        }
        if (inside == 0) {
            return Containment.EXCLUDED;
        }
        return inside == points.size() ? Containment.INCLUDED : Containment.PARTIALLY;
    }

    public boolean intersects(Envelope box) {
        return classify(box) != Containment.EXCLUDED;
    }

    // ----- editing in views

    /**
     * Puts the item into a scene model (null: out of any): it hangs under the model's root unless
     * it hangs somewhere already; the program is told with {@code notify}.
     *
     * @param withChildren whether the items that hang under this one go with it (an item has none)
     */
    public void attach(SceneModel model, boolean notify, boolean withChildren) {
        setOwner(model);
        if (model != null && getBone() == null) {
            model.getRootNode().add(this);
        }
        if (model != null && notify) {
            model.getEvents().fire(ChangeType.ITEM_ADDED, model, false, this);
        }
    }

    /** Whether the user may select the item with a tool in a view. */
    public boolean canSelect(ToolRegistry tool, Selection view) {
        return !isLocked();
    }

    /** Drags the item from pixel (x, y) to the pointer's pixel in a view. */
    public boolean drag(ToolRegistry tool, Selection view, ActionEventArgs pointer, int x, int y, Point3d start,
            boolean snap, Record record) {
        DragSegment segment = new DragSegment(view, new AngleRange(x, y), new AngleRange(pointer.x, pointer.y),
                getConfig());
        return applyDrag(tool, getFrame(1), segment.getStart(), segment.getEnd(), snap);
    }

    /**
     * Moves the selected point (all points when none is selected) by the drag from one world point
     * to another, in the plane of a frame; with {@code snap} the moved points snap to the grid of
     * that frame ({@link Settings#gridSize}).
     */
    public boolean applyDrag(ToolRegistry tool, Measurements frame, Point3d from, Point3d to, boolean snap) {
        if (points.isEmpty() || isLocked()) {
            return false;
        }
        Point3d a = frame.toLocal(from);
        Point3d b = frame.toLocal(to);
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        for (int i = 0; i < points.size(); i++) {
            if (selectedIndex >= 0 && i != selectedIndex) {
                continue;
            }
            Point3d local = frame.toLocal(new Point3d(points.get(i)));
            double x = local.x + dx;
            double y = local.y + dy;
            if (snap && Settings.gridSize > 0) {
                x = Math.round(x / Settings.gridSize) * Settings.gridSize;
                y = Math.round(y / Settings.gridSize) * Settings.gridSize;
            }
            points.set(i, new Point3(frame.toWorld(x, y, local.z)));
        }
        positioned = true;
        markChanged(false);
        return true;
    }

    /**
     * Drags the item's radius in the plane of a frame: its points move away from (or towards) the
     * frame's origin in that plane, in the ratio of the distances from the origin of the point
     * the drag reached and of the point it started at.
     */
    public boolean applyRadiusDrag(ToolRegistry tool, Measurements frame, Point3d from, Point3d to) {
        if (points.isEmpty() || isLocked()) {
            return false;
        }
        Point3d a = frame.toLocal(from);
        Point3d b = frame.toLocal(to);
        double start = Math.hypot(a.x, a.y);
        double end = Math.hypot(b.x, b.y);
        if (start < 1e-9 || end < 1e-9) {
            return false;
        }
        double ratio = end / start;
        for (int i = 0; i < points.size(); i++) {
            Point3d local = frame.toLocal(new Point3d(points.get(i)));
            points.set(i, new Point3(frame.toWorld(local.x * ratio, local.y * ratio, local.z)));
        }
        positioned = true;
        markChanged(false);
        return true;
    }

    /** The transform handles the item offers in a view: to move and turn it, none when it is locked. */
    public TransformKind[] getHandles(Selection view) {
        return isLocked() ? HandleSets.NONE : HandleSets.ALL;
    }

    /** The index of the control point under pixel (x, y), or -1. */
    public int findVertexAt(int x, int y, Selection view, Point3d origin, double scale) {
        return HitTest.findVertex(x, y, toDisplayPoints(points), null, false, view, scale);
    }

    /** The index of the edge under pixel (x, y), or -1. */
    public int findEdgeAt(int x, int y, Selection view, Point3d origin, double scale) {
        return HitTest.findEdge(x, y, toDisplayPoints(points), null, view, scale);
    }

    // ----- shapes and drawing

    /** The material of the item's surfaces, in its accent colour. */
    public Material getMaterial() {
        return AppearanceFactory.createDefaultMaterial(AppearanceFactory.toVector(accentColor));
    }

    /** The appearance of the item's shapes: selected (highlighted) or not, when it may be selected. */
    public Appearance getAppearance(boolean selectable) {
        SelectionState state = selectable && highlighted ? SelectionState.SELECTED : SelectionState.UNSELECTED;
        return APPEARANCES.getOrCreateAppearance(state, getKind(), "", false, null, accentColor, new Selection(), false);
    }

    /** The colour the item is drawn in, in a state. */
    public Color getStateColor(SelectionState state) {
        return AppearanceFactory.resolveSolidColor(state, getKind(), accentColor, null);
    }

    /** The texture the item shows in a view: its texture's name, or none. */
    public String resolveTexture(String viewName) {
        return hasTexture() ? getName() : "";
    }

    /** Whether the item's partner (see {@link Settings#findPartner}) is there to link to. */
    public boolean hasUpstream() {
        return Settings.findPartner(this) != null;
    }

    /** Whether other items take their pairing key from this item's id. */
    public boolean hasDownstream() {
        List<Item> followers = Settings.findNodesByKey(getId());
        return followers != null && !followers.isEmpty();
    }

    /** Builds the item's shapes into a view's branch: its control points. */
    public void buildScene(BranchGroup group, Selection view, NodeEntry entry) {
        if (points.isEmpty()) {
            return;
        }
        PointArray array = new PointArray(points.size(), GeometryArray.COORDINATES);
        for (int i = 0; i < points.size(); i++) {
            array.setCoordinate(i, points.get(i));
        }
        group.addChild(new Shape3D(array, getAppearance(true)));
        geometryValid = true;
    }

    /** Adds the item's decorations to a view's branch: a mark on the selected point. */
    public void addDecorations(BranchGroup group, Selection view) {
        if (selectedIndex < 0 || selectedIndex >= points.size()) {
            return;
        }
        PointArray mark = new PointArray(1, GeometryArray.COORDINATES);
        mark.setCoordinate(0, points.get(selectedIndex));
        group.addChild(new Shape3D(mark, APPEARANCES.getOrCreateAppearance(SelectionState.SELECTED_VERTEX, getKind(),
                "", false, null, accentColor, view, false)));
    }

    /** The solid that shows the item in the views, or null when it shows none. */
    public Document2 getShape() {
        return null;
    }

    /**
     * The item's profile (see {@link ProfileShape}): the flat shape inside its outline (its sample
     * points), or null while it has fewer than three. The arguments say how a subclass builds it:
     * as an outline and/or filled, scaled, with a number of segments for curves, offset, mirrored
     * and simplified; the base item takes its outline as it is.
     */
    public ProfileShape buildProfile(boolean outline, boolean filled, double scale, int segments, double offset,
            boolean mirrored, boolean simplified) {
        List<Point3> samples = getSamplePoints();
        return samples == null || samples.size() < 3 ? null : ShapeBuilder.polygon(samples, null);
    }

    /** Whether the views draw the item dimmed: the user cannot change it (it is locked or read-only). */
    public boolean isDimmed() {
        return isLocked() || isReadOnly();
    }

    /** Whether rays and the pointer may pick the item: it is shown and not locked. */
    public boolean isPickable() {
        return isVisible() && !isLocked();
    }

    /** Whether the item's surfaces cast shadows. */
    public boolean castsShadows() {
        return true;
    }

    /** Draws the item's guides over a view: its control points and their outline. */
    public void paint(Selection view, Graphics2D g) {
        beginPaint(view, g);
        List<Point3d> handles = toDisplayPoints(points);
        Color color = getStateColor(highlighted ? SelectionState.SELECTED : SelectionState.UNSELECTED);
        for (int i = 0; i < handles.size(); i++) {
            Strings2.drawLine(handles.get(i), handles.get((i + 1) % handles.size()), 1.0, color, view, g);
            Strings2.drawHandle(handles.get(i), i == selectedIndex ? 12 : 6, view, g, highlighted, color, true, true,
                    i == selectedIndex ? AppearanceFactory.selectedHandleComposite : AppearanceFactory.handleComposite);
        }
        endPaint(view, g);
    }

    /** Keeps the graphics' composite, stroke and colour, to be put back by {@link #endPaint}. */
    protected void beginPaint(Selection view, Graphics2D g) {
        paintStates.push(new Object[] {g.getComposite(), g.getStroke(), g.getColor()});
    }

    /** Puts back what {@link #beginPaint} kept. */
    protected void endPaint(Selection view, Graphics2D g) {
        Object[] state = paintStates.poll();
        if (state != null) {
            g.setComposite((Composite) state[0]);
            g.setStroke((Stroke) state[1]);
            g.setColor((Color) state[2]);
        }
    }

    /** Draws how a point of the item lies against the point it aligns to: a dashed line between them. */
    protected void paintAlignment(Point3 point, Point3 target, Measurements frame, Selection view, Graphics2D g,
            Color color) {
        if (point == null || target == null) {
            return;
        }
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, new float[] {4, 4}, 0));
        Strings2.drawLine(new Point3d(point), new Point3d(target), 1.0, color, view, g);
        g.setStroke(old);
    }

    // ----- textures

    public boolean hasTexture() {
        return texture != null;
    }

    public TextureInfo getTextureInfo() {
        return texture;
    }

    public void setTexture(TextureInfo texture) {
        this.texture = texture;
    }

    /** The texture of a layer (the item has one layer, 0), or null. */
    public TextureInfo getTexture(int layer) {
        return layer == 0 ? texture : null;
    }

    /** Fits the item's texture on its surface; the base item has none to fit. */
    public boolean applyTexture() {
        return false;
    }

    // ----- values

    /** The item's values for reports, keyed by their names (see {@link #fillPlacement}). */
    public Placement createInfo() {
        Placement values = new Placement();
        fillPlacement(values, -1, getKind(), referenceFrame, sizeX, sizeY, surfaceFrame, config);
        return values;
    }

    /**
     * Puts the values of a rectangle of size width x height into a placement: the dimensions, and
     * where the surface frame's origin lies in the base frame. With an index ≥ 0 the keys carry
     * it (for the rectangles of a series).
     */
    public void fillPlacement(Placement values, int index, String kind, Measurements base, double width,
            double height, Measurements surface, AppConfig2 projectConfig) {
        String suffix = index >= 0 ? String.valueOf(index) : "";
        values.put("kind" + suffix, kind);
        values.put("width" + suffix, width);
        values.put("height" + suffix, height);
        if (base != null && surface != null) {
            Point3d local = base.toLocal(surface.getOrigin());
            values.put("x" + suffix, local.x);
            values.put("y" + suffix, local.y);
            values.put("z" + suffix, local.z);
        }
    }

    /** The item's value under a key, as text (the same as {@link #getMeasurement}). */
    public String getValue(String key) {
        return getMeasurement(key);
    }

    /** The item's value under a key, as text ("" when it has none). */
    public String getMeasurement(String key) {
        Object value = createInfo().get(key);
        if (value == null) {
            return "";
        }
        return value instanceof Number ? NumberFormatter.format((Number) value, 3, 0, Locale.ROOT) : value.toString();
    }

    /**
     * The item's value under a key checked against the key's range (see
     * {@link Settings#getRangeOrDefault}): 1 inside, 0 outside, -1 when the item has no number
     * under the key.
     */
    public int getPriorityFor(String key) {
        Object value = createInfo().get(key);
        if (!(value instanceof Number)) {
            return -1;
        }
        AngleRange range = Settings.getRangeOrDefault(key);
        double v = ((Number) value).doubleValue();
        return v > range.x && v < range.y ? 1 : 0;
    }

    /** The item's rank among items in lists: 1 for every item by default. */
    public int getPriority() {
        return 1;
    }

    /**
     * The key the item reports a value under, for the key of the value (see {@link StationName}):
     * the key itself; a subclass may rename a key or drop it (null).
     */
    protected StationName remapKey(StationName key) {
        return key;
    }

    /**
     * How far the item keeps from its partner (see {@link Settings#findPartner}) when it snaps to
     * it, in metres: 0 for an item without one.
     */
    public double computeSnapDistance() {
        return 0.0;
    }

    /**
     * The values of the item's appearance: its name and kind, and under {@link #APPEARANCE_KEY}
     * the texture layout, which subclasses set.
     */
    public Placement buildAppearance(String id, Placement values) {
        Placement result = values != null ? values : new Placement();
        result.put("id", id);
        result.put("kind", getKind());
        result.put(APPEARANCE_KEY, new Appearance2());
        result.put(LABEL_KEY, new PropertyNode());
        result.put(EXPORT_KEY, new Block());
        return result;
    }

    /** Name and value pairs that describe the item in a report section. */
    public List<Pair<String, String>> getPairs(String section) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("id", getIdentifier()));
        pairs.add(new Pair<>("name", getName()));
        pairs.add(new Pair<>("kind", getKind()));
        return pairs;
    }

    // ----- properties

    public Stream<LinkTarget> getPropertyKeys() {
        return Stream.of(ItemProperty.values());
    }

    /** The names of the item's properties, keyed by property. */
    public Map<LinkTarget, String> getPropertyNames() {
        Map<LinkTarget, String> names = new LinkedHashMap<>();
        names.put(ItemProperty.NAME, "Name");
        names.put(ItemProperty.KIND, "Kind");
        names.put(ItemProperty.LABEL, "Label");
        return names;
    }

    /** The values of the item's properties, as text, keyed by property. */
    public Map<LinkTarget, String> getPropertyValues() {
        Map<LinkTarget, String> values = new LinkedHashMap<>();
        for (ItemProperty key : ItemProperty.values()) {
            Object value = getPropertyValue(key);
            values.put(key, value == null ? "" : value.toString());
        }
        return values;
    }

    public Object getPropertyValue(LinkTarget key) {
        ItemProperty property = key.asType(ItemProperty.class);
        if (property == null) {
            return null;
        }
        switch (property) {
            case NAME:
                return getName();
            case KIND:
                return getKind();
            default:
                return getLabel();
        }
    }

    /** Sets a property; returns whether the item has it. */
    public boolean setPropertyValue(LinkTarget key, Object value, boolean notify) {
        ItemProperty property = key.asType(ItemProperty.class);
        if (property == null) {
            return false;
        }
        String text = value == null ? null : value.toString();
        switch (property) {
            case NAME:
                setName(text);
                break;
            case KIND:
                setKind(text);
                break;
            default:
                setLabel(text, false);
                break;
        }
        markChanged(notify);
        return true;
    }

    // ----- property states, hidden properties and changes

    private final Map<LinkTarget, Object> oldValues = new LinkedHashMap<>();

    /** Whether the user may change a property (to the given value): read-only when the item is read-only or locked. */
    public ItemState getPropertyState(LinkTarget key, Object value) {
        return isReadOnly() || isLocked() ? ItemState.READ_ONLY : ItemState.ENABLED;
    }

    /** The properties the property table leaves out, with their names; none by default. */
    public Map<LinkTarget, String> getHiddenKeys() {
        return new LinkedHashMap<>();
    }

    /** Adds properties to a map of hidden properties, each with its name (see {@link #getPropertyNames}). */
    protected void addHiddenKeys(Map<LinkTarget, String> hidden, LinkTarget[] keys) {
        Map<LinkTarget, String> names = getPropertyNames();
        for (LinkTarget key : keys) {
            hidden.put(key, names.getOrDefault(key, String.valueOf(key)));
        }
    }

    /** Adds a property to a map of hidden properties (see {@link #addHiddenKeys}). */
    protected void addHiddenKey(LinkTarget key, Map<LinkTarget, String> hidden) {
        addHiddenKeys(hidden, new LinkTarget[] {key});
    }

    /** Keeps the value a property had before a change (see {@link #getOldValue}). */
    protected void rememberOldValue(LinkTarget key, Object value) {
        oldValues.put(key, value);
    }

    /** The value a property had before its last change, or null. */
    public Object getOldValue(LinkTarget key) {
        return oldValues.get(key);
    }

    /**
     * Tells that a property changed from {@code oldValue}: with {@code changed} the change is
     * counted (see {@link #markChanged}), the views are told with {@code notify}, and with
     * {@code remember} the old value is kept.
     */
    public void firePropertyChange(LinkTarget key, Object oldValue, boolean changed, boolean notify,
            boolean remember) {
        if (remember) {
            rememberOldValue(key, oldValue);
        }
        if (changed) {
            markChanged(notify);
        }
        else if (notify) {
            notifyChanged();
        }
    }

    /** Counts a change (of the given kind) as {@link #markChanged} does; tells the views with {@code notify}. */
    public void notifyChange(ChangeType type, boolean notify) {
        markChanged(notify);
    }

    // ----- tag, flags, memberships and owner

    private String tag = "";
    private final Set<String> flags = new HashSet<>();
    private List<String> layers = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<String> classes = new ArrayList<>();
    private SceneModel owner;
    private String labelValue = "";
    private final Placement meta = new Placement();
    private Date created = new Date();
    private String environmentId;
    private boolean visible = true;
    private Map<String, Boolean> switchMap = new LinkedHashMap<>();

    /** The tag that marks the item as made by a tool or a step (empty when none). */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag, boolean notify) {
        this.tag = tag == null ? "" : tag;
        if (notify) {
            notifyChanged();
        }
    }

    /** Sets or clears a named flag of the item. */
    public void setFlag(String flag, boolean on) {
        if (on) {
            flags.add(flag);
        }
        else {
            flags.remove(flag);
        }
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    /** The layers the item is on. */
    public List<String> getTypes() {
        return layers;
    }

    /** The groups the item belongs to. */
    public List<String> getTypes2() {
        return groups;
    }

    /** The classes the item is sorted into. */
    public List<String> getTypes3() {
        return classes;
    }

    /**
     * Gives the item its place among other items: the group it hangs under (null: where it is), its
     * layers, groups and classes (copies of the lists; null leaves one as it is), and a name no
     * other of those items has.
     */
    public void assignOwner(List<? extends Document2> peers, Bone parent, List<String> layers, List<String> groups,
            List<String> classes, boolean notify) {
        if (parent != null) {
            parent.add(this);
        }
        if (layers != null) {
            this.layers = new ArrayList<>(layers);
        }
        if (groups != null) {
            this.groups = new ArrayList<>(groups);
        }
        if (classes != null) {
            this.classes = new ArrayList<>(classes);
        }
        if (peers != null) {
            String base = getName();
            String name = base;
            for (int n = 2; isNameTaken(name, peers); n++) {
                name = base + " (" + n + ")";
            }
            setName(name);
        }
        if (notify) {
            notifyChanged();
        }
    }

    private boolean isNameTaken(String name, List<? extends Document2> peers) {
        for (Document2 peer : peers) {
            if (peer != this && name.equals(peer.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The scene model the item is in, or null before it is added to one. */
    public SceneModel getOwner() {
        return owner;
    }

    public void setOwner(SceneModel owner) {
        this.owner = owner;
    }

    /** The text the user wrote on the item (shown next to it and in reports). */
    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String value) {
        this.labelValue = value == null ? "" : value;
    }

    /** The item's metadata (author, source, ...). */
    public Placement getMeta() {
        return meta;
    }

    /** The metadata the item was made with: when and in which environment (a new map). */
    public Placement getBaseMeta() {
        Placement base = new Placement();
        base.put("created", created.getTime());
        if (environmentId != null) {
            base.put("environment", environmentId);
        }
        return base;
    }

    /** Takes metadata over: all of it replaced when {@code replace}, else added to. */
    public void applyMeta(Placement values, boolean replace) {
        if (replace) {
            meta.clear();
        }
        if (values != null) {
            meta.putAll(values);
        }
    }

    public void setCreated(Date created) {
        this.created = created == null ? new Date() : new Date(created.getTime());
    }

    public void setEnvironmentId(String id) {
        this.environmentId = id;
    }

    /** The environment the item lives in: the program's context. */
    public AppEnvironment getEnvironment() {
        return AppEnvironment.getInstance();
    }

    /** The item's saved state (see {@link #getOutline}) as a snapshot. */
    public Snapshot getSnapshot() {
        return new Snapshot(getOutline());
    }

    /** Gives the item a saved state; with {@code rebuild} it works out its shapes again, with {@code notify} the views are told. */
    public void applySnapshot(Snapshot snapshot, boolean rebuild, boolean notify) {
        if (snapshot == null) {
            return;
        }
        applyTransform(snapshot, Angles.identity());
        if (rebuild) {
            rebuildPoints();
        }
        if (notify) {
            notifyChanged();
        }
    }

    /** Whether the views show the item. */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Which of the item's parts are shown, by part name (a part that is not in the map is shown). */
    public Map<String, Boolean> getSwitchMap() {
        return switchMap;
    }

    public void setSwitchMap(Map<String, Boolean> map, boolean notify) {
        this.switchMap = map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
        invalidate();
        if (notify) {
            notifyChanged();
        }
    }

    /** Where a ray from a point along a direction meets the item, or null; a plain item has no surface to meet. */
    public Hit pick(Point3d origin, Vector3 direction) {
        return null;
    }

    // ----- views, picking and checks

    /** The radius around the item's frame within which a pick hits it, in metres. */
    protected float hitRadius;
    private boolean hovered;

    /** Whether the pointer is over the item in a view. */
    public boolean isHovered() {
        return hovered;
    }

    /** Whether the item is selected, or hovered (with {@code hovered}) or highlighted (with {@code withHighlight}). */
    public boolean isSelected(Component canvas, boolean hovered, boolean withHighlight) {
        return isSelected() || hovered && isHovered() || withHighlight && isHighlighted();
    }

    /** Whether the user works with the item in the views: it is shown and may be changed. */
    public boolean isInteractive() {
        return isVisible() && !isLocked() && !isReadOnly();
    }

    /** The key of the layer the item is drawn on in a view: its first layer, or "" when it is on none. */
    public String labelFor(Component target) {
        List<String> layers = getTypes();
        return layers.isEmpty() ? "" : layers.get(0);
    }

    /** The key the item's shapes are known by in the views: its id. */
    public String getAppearanceKey() {
        return getId();
    }

    /** How many items take their pairing key from this item's id, and the item itself with {@code withSelf}. */
    public int countMatches(boolean withSelf) {
        List<Item> followers = Settings.findNodesByKey(getId());
        return (followers == null ? 0 : followers.size()) + (withSelf ? 1 : 0);
    }

    /** The point the item's label and main handle sit at: its first point, else its base frame's origin. */
    public Point3d getLabelPoint() {
        if (!points.isEmpty()) {
            return new Point3d(points.get(0));
        }
        return referenceFrame != null ? referenceFrame.getOrigin() : null;
    }

    /** The item's centre: the middle of its bounds, or null without bounds. */
    public Point3 getCenter() {
        Envelope bounds = getBounds();
        if (!Envelope.isValid(bounds)) {
            return null;
        }
        Point3d min = bounds.getMin();
        Point3d max = bounds.getMax();
        return new Point3((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
    }

    /** Whether the item has what it needs to be shown: a point. */
    public boolean isValid() {
        return !points.isEmpty();
    }

    /** Works out the item's bounds again after its points changed, and has the views show it. */
    public void updateBounds() {
        notifyChanged();
    }

    /** The check of the value under a key (see {@link Guard#of} and {@link #getPriorityFor}): 1 in range, 0 outside, -1 none. */
    public int check(String key) {
        return getPriorityFor(key);
    }

    /** The frame the import the item came from gives (a frame or a transform among its properties), or null. */
    public Measurements getSourceFrame() {
        if (importProperties == null) {
            return null;
        }
        for (Object value : importProperties.values()) {
            if (value instanceof Measurements frame) {
                return new Measurements(frame);
            }
            if (value instanceof Transform transform) {
                return new Measurements(transform);
            }
        }
        return null;
    }

    /** Whether the item may snap to the scene: it is not locked. */
    public boolean canSnap() {
        return !isLocked();
    }

    /** Moves the item onto the nearest point of the scene; whether it moved. A plain item does not snap. */
    public boolean snapToNearest() {
        return false;
    }

    /** The low end of the range the item's values are checked against (see {@link Settings#getRangeOrDefault}). */
    public double getMinValue() {
        return Settings.getRangeOrDefault(getKind()).x;
    }

    /** The high end of that range. */
    public double getMaxValue() {
        return Settings.getRangeOrDefault(getKind()).y;
    }

    /** Drops the item's points and surface frame; it is counted as changed (the views are told with {@code notify}). */
    public void reset(boolean notify) {
        points = new ArrayList<>();
        surfaceFrame = null;
        invalidate();
        markChanged(notify);
    }

    // ----- saved state

    /** The item's saved state: a copy of its points. */
    public Placement getOutline() {
        Placement outline = new Placement();
        List<Point3> copy = new ArrayList<>();
        for (Point3 point : points) {
            copy.add(new Point3(point));
        }
        outline.put(POINTS_KEY, copy);
        return outline;
    }

    /** Gives the item the points of a saved state, moved by a transform. */
    @SuppressWarnings("unchecked")
    public void applyTransform(Snapshot state, Transform transform) {
        List<Point3> moved = DialogDefaults.transformPoints((List<Point3>) state.get(POINTS_KEY), transform);
        if (moved != null) {
            points = moved;
            invalidate();
            rebuildPoints();
            notifyChanged();
        }
    }

    // ----- text and binary forms

    /** The item's description as {@code key=value} lines (see {@link #readDescription}). */
    public List<String> getDescriptionLines() {
        List<String> lines = new ArrayList<>();
        lines.add("id=" + id);
        lines.add("name=" + getName());
        lines.add("kind=" + kind);
        lines.add("size=" + sizeX + " " + sizeY + " " + sizeZ);
        StringBuilder coordinates = new StringBuilder();
        for (Point3 p : points) {
            coordinates.append(coordinates.length() == 0 ? "" : " ").append(p.x).append(' ').append(p.y).append(' ').append(p.z);
        }
        lines.add("points=" + coordinates);
        return lines;
    }

    /** Reads what {@link #getDescriptionLines} wrote; lines it does not know are left to subclasses. */
    public void readDescription(List<String> lines, ParseContext context) {
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1).trim();
            switch (key) {
                case "id":
                    id = value;
                    break;
                case "name":
                    setName(value);
                    break;
                case "kind":
                    kind = value;
                    break;
                case "size":
                    String[] size = value.split(" ");
                    if (size.length == 3) {
                        sizeX = Double.parseDouble(size[0]);
                        sizeY = Double.parseDouble(size[1]);
                        sizeZ = Double.parseDouble(size[2]);
                    }
                    break;
                case "points":
                    points = new ArrayList<>();
                    String[] c = value.isEmpty() ? new String[0] : value.split(" ");
                    for (int i = 0; i + 2 < c.length; i += 3) {
                        points.add(new Point3(Float.parseFloat(c[i]), Float.parseFloat(c[i + 1]), Float.parseFloat(c[i + 2])));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Writes the item's binary form: id, name, kind, sizes and points (see {@link #read}). */
    public void write(BinaryWriter writer) {
        DataOutputStream out = writer.getOutput();
        try {
            out.writeUTF(id);
            out.writeUTF(getName());
            out.writeUTF(kind);
            out.writeDouble(sizeX);
            out.writeDouble(sizeY);
            out.writeDouble(sizeZ);
            out.writeInt(points.size());
            for (Point3 p : points) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            throw new UncheckedIOException(e);
        }
    }

    /** Reads what {@link #write} wrote. */
    public boolean read(DataInputStream in, String id, String version) {
        try {
            this.id = in.readUTF();
            setName(in.readUTF());
            kind = in.readUTF();
            sizeX = in.readDouble();
            sizeY = in.readDouble();
            sizeZ = in.readDouble();
            int count = in.readInt();
            points = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                points.add(new Point3(in.readFloat(), in.readFloat(), in.readFloat()));
            }
            return true;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    // ----- inspection (the item tables, the information panel and the item view)

    /** A capability (see {@link #hasCapability}): the item has points to draw. */
    public static final byte CAN_DRAW = 1;
    /** A capability: the item has values to check against their ranges. */
    public static final byte CAN_CHECK = 2;
    /** A capability: the item has a texture. */
    public static final byte CAN_TEXTURE = 4;

    private Date modifiedDate;
    private boolean saved = true;

    /** The name of the item's type (see {@link Document2#getTypeName}). */
    public String getType() {
        return getTypeName();
    }

    /** The item's title in the views and tool bars: its display name. */
    public String getTitle() {
        return getDisplayName();
    }

    /** Gives the item another title: it becomes its label (the views are told). */
    public void setTitle(String title) {
        setLabel(title, true);
    }

    /** Whether the item has all the capabilities given as bits (the same as {@link #hasCapability}). */
    public boolean isEnabled(byte capability) {
        return hasCapability(capability);
    }

    /** Whether the item belongs to a working set of the program, so that it can be taken out of it (see {@link #remove()}). */
    public boolean isExpandable() {
        return getKernelSet() != null;
    }

    /** Takes the item out of the working set that holds it (the change listeners are told). */
    public void remove() {
        final KernelSet set = getKernelSet();
        if (set != null) {
            set.remove(this);
        }
    }

    /** Whether the user has looked at the item: it is no longer marked for their attention. */
    public boolean isOpen() {
        return !isMarked();
    }

    /**
     * Marks the item as looked at or not (see {@link #isOpen()}).
     *
     * @param open whether the user has looked at it
     * @param notify whether the views are told
     */
    public void apply(boolean open, boolean notify) {
        setMarked(!open);
        if (notify) {
            notifyChanged();
        }
    }

    /**
     * Fills an expression with the item's values: each {@code ${name}} with the item's property
     * of that name ("" when it has none), then {@code {0}}, {@code {1}} ... with the arguments.
     */
    public String format(String expression, String... args) {
        if (expression == null) {
            return "";
        }
        final StringBuilder filled = new StringBuilder();
        int from = 0;
        int start;
        while ((start = expression.indexOf("${", from)) >= 0) {
            final int end = expression.indexOf('}', start + 2);
            if (end < 0) {
                break;
            }
            filled.append(expression, from, start);
            final Object value = getProperty(expression.substring(start + 2, end));
            final String text = value == null ? "" : value.toString();
            filled.append(args == null || args.length == 0 || text.isEmpty() ? text
                    : "'" + text.replace("'", "''") + "'");
            from = end + 1;
        }
        filled.append(expression.substring(from));
        return args == null || args.length == 0 ? filled.toString()
                : java.text.MessageFormat.format(filled.toString(), (Object[]) args);
    }

    /** Whether the item is seen from both sides: it faces along the y axis (see {@link #getFrame}). */
    public boolean isDoubleSided() {
        return Math.abs(Math.abs(getFrame(1).getNormal().y) - 1.0) < 1e-9;
    }

    /** The number of the item's elements: its control points. */
    public int getElementCount() {
        return points == null ? 0 : points.size();
    }

    /** The item's capabilities ({@link #CAN_DRAW}, {@link #CAN_CHECK}, {@link #CAN_TEXTURE}), as bits. */
    public byte getCapabilities() {
        int capabilities = 0;
        if (getElementCount() > 0) {
            capabilities |= CAN_DRAW;
        }
        for (Object value : createInfo().values()) {
            if (value instanceof Number) {
                capabilities |= CAN_CHECK;
                break;
            }
        }
        if (hasTexture()) {
            capabilities |= CAN_TEXTURE;
        }
        return (byte) capabilities;
    }

    /** Whether the item has all the capabilities given as bits. */
    public boolean hasCapability(byte capability) {
        return (getCapabilities() & capability) == capability;
    }

    /** Whether the item has all the capabilities given as bits (the same as {@link #hasCapability}). */
    public boolean hasFlag(byte flag) {
        return hasCapability(flag);
    }

    /** Whether a check may run on the item: it is not locked and has values to check. */
    public boolean isRunnable() {
        return !isLocked() && hasCapability(CAN_CHECK);
    }

    /** The item's value under a key, as text (the same as {@link #getMeasurement}). */
    public String getText(String key) {
        return getMeasurement(key);
    }

    /** The check of the value under a key (the same as {@link #getPriorityFor}). */
    public int getState(String key) {
        return getPriorityFor(key);
    }

    /** The unit of the value under a key: the length unit of the program's format for a number, else none. */
    public String getUnit(String key) {
        Object value = createInfo().get(key);
        return value instanceof Number ? Session.getInstance().getFormat().getUnit().getSymbol() : "";
    }

    /** How the item is shown: 0 it has no points to show, 1 its shapes are not built yet, 2 it is shown. */
    public int getViewState() {
        if (getElementCount() == 0) {
            return 0;
        }
        return isGeometryValid() ? 2 : 1;
    }

    /** Whether the user can pick the item: 0 no (it is locked), 1 yes but it is being edited, 2 yes. */
    public int getPickState() {
        if (isLocked()) {
            return 0;
        }
        return isEditing() ? 1 : 2;
    }

    /**
     * Whether the item has values at a level: values whose key is marked for that hand (see
     * {@link Guard}); values without a hand count at every level.
     */
    public boolean isAssigned(int level) {
        return !levelKeys(level).isEmpty();
    }

    /** The check of the item's values at a level: 1 all in range, 0 one or more outside, -1 none checked. */
    public int getLevelState(int level) {
        int state = -1;
        for (String key : levelKeys(level)) {
            int check = getPriorityFor(key);
            if (check == 0) {
                return 0;
            }
            if (check == 1) {
                state = 1;
            }
        }
        return state;
    }

    private List<String> levelKeys(int level) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : createInfo().entrySet()) {
            if (entry.getValue() instanceof Number) {
                String key = String.valueOf(entry.getKey());
                Guard guard = new Guard(key);
                if (guard.hand == level || guard.hand == -1) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /** The state of a flag property: 1 set, 0 cleared, -1 the item has no such property. */
    public int getFlagState(String key) {
        Object value = getProperty(key);
        if (value == null) {
            return -1;
        }
        boolean set = value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
        return set ? 1 : 0;
    }

    /** The range the values of the item's kind are checked against (the scene settings'). */
    public AngleRange getSetting() {
        return Settings.getRangeOrDefault(getKind());
    }

    /** The item's values by key (see {@link #createInfo}). */
    public Placement getUnitSettings() {
        return createInfo();
    }

    /** The item's dimensions: its width (x) and height (y), in metres. */
    public AngleRange getDimensionSettings() {
        return new AngleRange(sizeX, sizeY);
    }

    /** The frame the item is placed on (see {@link #getBaseFrame}). */
    public Measurements getReference() {
        return getBaseFrame();
    }

    /** Works out again what the item derives from its points; false when it has none. */
    public boolean rebuildShape() {
        if (getElementCount() == 0) {
            return false;
        }
        rebuildPoints();
        return true;
    }

    /**
     * Puts an item that was placed by hand back on its base frame (see {@link #realign}).
     *
     * @return whether the item was placed by hand (and so was reset)
     */
    public boolean reset() {
        if (!positioned) {
            return false;
        }
        positioned = false;
        return realign();
    }

    /** Drops what the item derived from its data: its shapes are built again when next shown. */
    public void clearCache() {
        invalidate();
    }

    /** Records when the item was changed, and whether it now differs from what was saved. */
    public void setModified(Date date, boolean modified) {
        this.modifiedDate = date == null ? null : new Date(date.getTime());
        setModified(modified);
    }

    /** When the item was last changed, or null. */
    public Date getModifiedDate() {
        return modifiedDate == null ? null : new Date(modifiedDate.getTime());
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Takes display options into the item's properties.
     *
     * @param styles the options (name to value)
     * @param replace whether an option replaces a property of the same name; false: only the
     *                properties the item lacks are added
     */
    public void applyStyle(ActionLogger styles, boolean replace) {
        if (styles == null) {
            return;
        }
        for (Map.Entry<Object, Object> entry : styles.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (replace || getProperty(key) == null) {
                setProperty(key, entry.getValue());
            }
        }
    }

    /**
     * Tells the program's folder listeners that something happened to the item (see
     * {@link AppContext2#fireItemEvent}).
     *
     * @param silent whether the listeners should update quietly
     */
    public void fireEvent(ItemEventType type, boolean silent) {
        AppContext2.getInstance().fireItemEvent(new ItemEvent(this, type, silent));
    }
}
