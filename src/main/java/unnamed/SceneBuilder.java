package unnamed;

import java.awt.Color;
import java.util.List;

import geometry.Point3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.Shape3D;

/** Adds the guides of an item that is edited in a view to the view's branch. */
public final class SceneBuilder {

    private SceneBuilder() {
    }

    /**
     * Adds an item's outline and, when asked, its construction: the outline through the points
     * it was measured or fitted to, the construction outline on its base frame and the frame's
     * axes. Points of the outline may be marked.
     *
     * @param outline the item's outline points
     * @param construction the points of the construction outline on the base frame
     * @param frame the item's base frame
     * @param showConstruction whether to add the construction outline and the frame's axes
     * @param dashedOutline whether the outline is dashed
     * @param dashedConstruction whether the construction outline is dashed
     * @param closed whether the outlines are closed back to their first points
     * @param labelIndex the index of the outline point the item's label hangs at (-1: none),
     *                   marked with a point
     * @param layerKey the key of the layer the item is on
     * @param pickable whether a pick in the view may hit the outline
     * @param selected whether the item is drawn as selected
     * @param hovered whether the item is drawn as under the pointer
     * @param matches how many items share the item's pairing key (itself included); a paired
     *                item's outline is drawn highlighted
     * @param color the item's colour
     * @param selectedIndex the index of the selected outline point (-1: none), marked with a
     *                      larger point
     */
    public static void addOutline(BranchGroup group, List<Point3> outline, List<Point3> construction,
            Measurements frame, Selection view, boolean showConstruction, boolean dashedOutline,
            boolean dashedConstruction, boolean closed, int labelIndex, String layerKey, boolean pickable,
            boolean selected, boolean hovered, int matches, Color color, int selectedIndex) {
        ShapeFactory.addOutline(group, outline, color, "", closed, pickable, 0.0F, matches > 1, view, selected,
                hovered, dashedOutline, layerKey);
        if (showConstruction) {
            ShapeFactory.addOutline(group, construction, color, "", closed, false, 0.0F, false, view, selected,
                    hovered, dashedConstruction, layerKey);
            Envelope extent = construction == null || construction.isEmpty() ? null : Envelope.of(construction);
            double length = extent == null ? 0.1
                    : 0.3 * Math.max(Math.min(extent.getSizeX(), extent.getSizeY()), extent.getSizeZ());
            Highlighter.addMarkers(group, view, frame, length > 0 ? length : 0.1, 1, layerKey, color, selected,
                    hovered, layerKey);
        }
        addMarker(group, outline, labelIndex, 4.0F, color, view, selected, hovered, layerKey);
        addMarker(group, outline, selectedIndex, 8.0F, color, view, selected, hovered, layerKey);
    }

    private static void addMarker(BranchGroup group, List<Point3> points, int index, float size, Color color,
            Selection view, boolean selected, boolean hovered, String layerKey) {
        if (points == null || index < 0 || index >= points.size()) {
            return;
        }
        PointArray mark = new PointArray(1, GeometryArray.COORDINATES);
        mark.setCoordinate(0, points.get(index));
        SelectionState state = selected ? SelectionState.SELECTED_VERTEX
                : hovered ? SelectionState.HOVERED : SelectionState.UNSELECTED;
        Appearance shared = Selection.appearanceFor(state, "", layerKey, false, null, color, view, false);
        Appearance appearance = (Appearance) shared.cloneNodeComponent(true);
        appearance.setPointAttributes(new PointAttributes(size, true));
        Shape3D shape = new Shape3D(mark, appearance);
        shape.setUserData(layerKey);
        group.addChild(shape);
    }
}
