package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform;
import geometry.Vector3;

/**
 * A view of the scene as its items see it when they draw: the keys of what it holds, whether
 * selected items are highlighted, its name and orientation, and the transform from world
 * coordinates to the view's pixels.
 */
public class Selection implements Filter {

    /** The orientations of a view: free, looking down (plan) or looking along y (elevation). */
    public static final int FREE = 0;
    public static final int PLAN = 1;
    public static final int ELEVATION = 2;

    /** The appearances shared by the items of all views. */
    private static final AppearanceFactory APPEARANCES = new AppearanceFactory();

    private final Set<String> keys = new HashSet<>();
    private boolean enabled = true;
    private String viewName = "";
    private int orientation = FREE;
    private final Transform worldToView = new Transform();

    public Selection() {
        worldToView.setIdentity();
    }

    /** Whether selected items are drawn highlighted. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the scene holds the key. */
    public boolean contains(String key) {
        return keys.contains(key);
    }

    public void add(String key) {
        keys.add(key);
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName == null ? "" : viewName;
    }

    /** The view's orientation: {@link #FREE}, {@link #PLAN} or {@link #ELEVATION}. */
    public int getOrientation() {
        return orientation;
    }

    /** The pixel of a world point. */
    public Point2D.Double toScreen(Tuple3d world) {
        Point3d p = new Point3d(world);
        worldToView.transform(p);
        return new Point2D.Double(p.x, p.y);
    }

    /** The world point under a pixel, on the view's plane through the world origin. */
    public geometry.Point3d toWorld(double x, double y) {
        Transform viewToWorld = new Transform(worldToView);
        viewToWorld.invert();
        geometry.Point3d p = new geometry.Point3d(x, y, 0);
        viewToWorld.transform(p);
        return p;
    }

    /** The shared appearance of an item in a state (see {@link AppearanceFactory#getOrCreateAppearance}). */
    public static Appearance appearanceFor(SelectionState state, String colorName, String defaultColor, boolean snapped,
            String textureName, Color fallbackColor, Selection selection, boolean followColorScheme) {
        return APPEARANCES.getOrCreateAppearance(state, colorName, defaultColor, snapped, textureName, fallbackColor,
                selection, followColorScheme);
    }

    /**
     * The colour an item is drawn in: the colour of its appearance's material, else its colour in
     * the state (an unselected item that is highlighted counts as selected).
     */
    public static Color colorFor(SelectionState state, String colorName, boolean highlighted, Appearance appearance,
            Selection selection) {
        SelectionState effective = highlighted && state == SelectionState.UNSELECTED ? SelectionState.SELECTED : state;
        if (appearance != null && appearance.getMaterial() != null) {
            return AppearanceFactory.resolveSolidColor(effective, colorName, Color.WHITE, appearance);
        }
        Color3f color = AppearanceFactory.resolveHighlightColor(effective, false, colorName, null, selection);
        return AppearanceFactory.toColor(color);
    }

    /** How far in front of the view's plane its eye lies, in view units. */
    private static final double EYE_DISTANCE = 1000.0;

    private Component canvas;

    /** The component the view draws in, or null. */
    public Component getCanvas() {
        return canvas;
    }

    /** What the view draws for: its canvas (items use it to tell views apart). */
    public Component getTarget() {
        return canvas;
    }

    /** The world direction of the view's rays (the view looks along its -z), normalized. */
    public Vector3 getRayDirection(int x, int y, Vector3 result) {
        Vector3 direction = result != null ? result : new Vector3();
        direction.set(toWorldVector(0, 0, -1));
        if (direction.lengthSquared() > 0) {
            direction.normalize();
        }
        return direction;
    }

    /** The eye of the view: in front of the middle of its canvas (of pixel 0, 0 without one). */
    public geometry.Point3d getEyePosition(geometry.Point3d result) {
        geometry.Point3d eye = result != null ? result : new geometry.Point3d();
        double cx = canvas != null ? canvas.getWidth() / 2.0 : 0;
        double cy = canvas != null ? canvas.getHeight() / 2.0 : 0;
        Transform viewToWorld = new Transform(worldToView);
        viewToWorld.invert();
        eye.set(cx, cy, EYE_DISTANCE);
        viewToWorld.transform(eye);
        return eye;
    }

    /**
     * The view's direction, eye and up vector in the world (pixel rows grow downwards, so up is the
     * view's -y).
     */
    public void getViewVectors(Vector3 direction, geometry.Point3d eye, Vector3 up, AppConfig2 config) {
        getRayDirection(0, 0, direction);
        getEyePosition(eye);
        up.set(toWorldVector(0, -1, 0));
        if (up.lengthSquared() > 0) {
            up.normalize();
        }
    }

    /** Gives the rays of the view's pixels. */
    public Projector getProjector(AppConfig2 config) {
        return new Projector();
    }

    private Vector3d toWorldVector(double x, double y, double z) {
        Transform viewToWorld = new Transform(worldToView);
        viewToWorld.invert();
        Vector3d v = new Vector3d(x, y, z);
        viewToWorld.transform(v);
        return v;
    }

    /** The rays through the pixels of the view. */
    public class Projector {

        /**
         * The rays through pixel (x, y) and pixel (x + dx, y + dy): their points on the view's
         * plane and their directions.
         */
        public void computeRay(int x, int y, int dx, int dy, AppConfig2 config, geometry.Point3d start,
                geometry.Point3d end, Vector3 startDirection, Vector3 endDirection) {
            start.set(toWorld(x, y));
            end.set(toWorld(x + dx, y + dy));
            getRayDirection(x, y, startDirection);
            getRayDirection(x + dx, y + dy, endDirection);
        }
    }

    /** The colour an item is drawn in, in a state (its colour when it has one, see {@link AppearanceFactory#resolveSolidColor}). */
    public static Color resolveColor(SelectionState state, String colorName, Color color, Appearance appearance,
            Selection selection) {
        return AppearanceFactory.resolveSolidColor(state, colorName, color, appearance);
    }

    /** The colour an item of a colour is drawn in, in a state (the same as {@link #resolveColor}). */
    public static Color colorFor(SelectionState state, String colorName, Color color, Appearance appearance,
            Selection selection) {
        return resolveColor(state, colorName, color, appearance, selection);
    }

    /** The highlight colour of a colour name in a state (see {@link AppearanceFactory#resolveHighlightColor}). */
    public static Color3f highlightFor(SelectionState state, boolean snapped, String colorName, Color defaultColor,
            Selection selection) {
        return AppearanceFactory.resolveHighlightColor(state, snapped, colorName, defaultColor, selection);
    }

    // ----- the documents a batch export assigns to the view (see ExportSettingsPanel)

    private final java.util.Map<String, Document3> documents = new java.util.LinkedHashMap<>();
    private boolean exporting;

    /** The view's document of that id (its name); a new one when the view has none yet. */
    public synchronized Document3 resolveDocument(String id) {
        return documents.computeIfAbsent(id, name -> new Document3(documents.size() + 1, name, null));
    }

    /**
     * Assigns an export file to a document of the view: the view keeps the file's key (see
     * {@link #contains}) and the document lists the file (see {@link DocumentTemplate#FILES_PROPERTY}).
     *
     * @param replace whether the file replaces the files the document had
     * @param mode    how the document is written out
     */
    public synchronized void assign(ExportEntry.Item item, Document3 document, boolean replace, ExportMode mode) {
        add(item.getKey());
        documents.putIfAbsent(document.getName(), document);
        java.util.List<String> files = new java.util.ArrayList<>();
        Object listed = document.getProperty(DocumentTemplate.FILES_PROPERTY);
        if (!replace && listed instanceof java.util.List<?> previous) {
            previous.forEach(file -> files.add(String.valueOf(file)));
        }
        files.add(item.getKey());
        document.setProperty(DocumentTemplate.FILES_PROPERTY, files, true);
        document.setProperty(ExportMode.class.getSimpleName(), mode, false);
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    /** The documents assigned to the view, in the order they were first met. */
    public synchronized DocumentList getDocuments() {
        return new DocumentList(documents.values());
    }
}
