package unnamed;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Transform;

/**
 * A view of the scene as its items see it when they draw: the keys of what it holds, whether
 * selected items are highlighted, its name and orientation, and the transform from world
 * coordinates to the view's pixels.
 */
public class Selection {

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

    /** Sets the orientation and the transform from world coordinates to the view's pixels. */
    public void setView(int orientation, Transform worldToView) {
        this.orientation = orientation;
        this.worldToView.set(worldToView);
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
}
