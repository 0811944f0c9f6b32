package unnamed;

import java.awt.Color;
import java.util.List;

import geometry.Point3;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;

/** Draws the markers that show an item's frame in the views. */
public final class Highlighter {

    private Highlighter() {
    }

    /**
     * A leftover of the obfuscator: a flag table its callers only test for null. None is set, the
     * value under which they take their normal path.
     */
    public static String[] getFlags() {
        return null;
    }

    /**
     * Adds the axes of a frame: a line of a length along each axis from its origin, x red, y green
     * and z blue; the frame's own colour when it is selected or hovered.
     *
     * @param width the lines' width in pixels
     * @param styleKey the key the lines are known by in the views
     */
    public static void addMarkers(BranchGroup group, Selection view, Measurements frame, double length, int width,
            String styleKey, Color color, boolean selected, boolean hovered, String layerKey) {
        if (frame == null) {
            return;
        }
        Point3 origin = frame.getOriginF();
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int axis = 0; axis < 3; axis++) {
            Point3 end = new Point3(frame.toWorld(axis == 0 ? length : 0, axis == 1 ? length : 0, axis == 2 ? length : 0));
            Color lineColor = selected || hovered ? color : colors[axis];
            Shape3D line = ShapeFactory.createLineShape(List.of(origin, end), false, styleKey, 0.0F,
                    AppearanceFactory.toVector(lineColor), width, LineAttributes.PATTERN_SOLID);
            if (line != null) {
                group.addChild(line);
            }
        }
    }
}
