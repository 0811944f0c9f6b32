package unnamed;

import java.awt.Color;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector3f;

/** Makes the Java3D shapes of the items' outlines and guides. */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    /** The points of a circle of a radius around a frame's origin, in the frame's x-y plane ({@code segments} points). */
    public static Point3[] circlePoints(Measurements frame, double radius, int segments) {
        int n = Math.max(3, segments);
        Point3[] points = new Point3[n];
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            points[i] = new Point3(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0));
        }
        return points;
    }

    /**
     * A line through points, closed back to the first point when {@code closed}.
     *
     * @param appearanceKey the key the shape is known by in the views (kept as its user data)
     * @param lift how far the line is lifted along z, in metres
     * @param color the colour of the line
     * @param width the line's width in pixels
     * @param pattern the line's pattern ({@link LineAttributes#PATTERN_SOLID}, ...)
     * @return the shape, or null for fewer than two points
     */
    public static Shape3D createLineShape(List<Point3> points, boolean closed, String appearanceKey, float lift,
            Color3f color, float width, int pattern) {
        if (points == null || points.size() < 2) {
            return null;
        }
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray array = new LineStripArray(count, GeometryArray.COORDINATES, new int[] {count});
        for (int i = 0; i < count; i++) {
            Point3 p = points.get(i % points.size());
            array.setCoordinate(i, new Point3(p.x, p.y, p.z + lift));
        }
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        appearance.setLineAttributes(new LineAttributes(Math.max(1.0F, width), pattern, true));
        Shape3D shape = new Shape3D(array, appearance);
        shape.setUserData(appearanceKey);
        return shape;
    }

    /**
     * Adds the outline of an item to a branch: a line through its points in the item's colour,
     * drawn as the views draw the item in its state (selected, hovered), thicker when
     * highlighted and dashed when asked.
     *
     * @param styleKey the colour name of the outline's appearance
     * @param pickable whether a pick in a view may hit the outline (a construction line may not)
     * @param lift how far the outline is lifted along z, in metres
     * @param layerKey the key of the layer the item is on
     */
    public static void addOutline(BranchGroup group, List<Point3> points, Color color, String styleKey, boolean closed,
            boolean pickable, float lift, boolean highlighted, Selection view, boolean selected, boolean hovered,
            boolean dashed, String layerKey) {
        if (points == null || points.size() < 2) {
            return;
        }
        SelectionState state = selected ? SelectionState.SELECTED : hovered ? SelectionState.HOVERED
                : SelectionState.UNSELECTED;
        Appearance appearance = Selection.appearanceFor(state, styleKey, layerKey, false, null, color, view, false);
        LineAttributes lines = appearance.getLineAttributes();
        float width = lines != null ? lines.getLineWidth() : 1.0F;
        Color3f lineColor = AppearanceFactory.toVector(
                Selection.resolveColor(state, styleKey, color, appearance, view));
        Shape3D shape = createLineShape(points, closed, layerKey, lift, lineColor, highlighted ? width + 1 : width,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID);
        if (shape != null) {
            shape.setPickable(pickable);
            group.addChild(shape);
        }
    }

    /**
     * A filled surface inside an outline (a fan of triangles from the outline's centroid), moved
     * by an offset.
     *
     * @param outline the outline's points, in order (at least three)
     * @param twoSided whether the surface is seen from both sides (else only from the side its
     *                 normal points to)
     * @param color the surface's colour when no appearance is given
     * @param transparency the surface's transparency, 0 (opaque) to 1
     * @param appearance the appearance to draw it with (not changed; a copy takes the sidedness
     *                   and transparency), or null for a plain one of the colour
     * @param reversed whether the surface faces the other way (its normal against the outline's)
     * @return the shape, or null for fewer than three points or points that span no plane
     */
    public static Shape3D createSurface(List<Point3> outline, double offsetX, double offsetY, double offsetZ,
            boolean twoSided, Color color, float transparency, Appearance appearance, boolean reversed) {
        if (outline == null || outline.size() < 3) {
            return null;
        }
        Vector3 normal = PlaneFit.normal(outline);
        if (normal == null) {
            return null;
        }
        if (reversed) {
            normal.negate();
        }
        int n = outline.size();
        double cx = 0;
        double cy = 0;
        double cz = 0;
        for (Point3 p : outline) {
            cx += p.x;
            cy += p.y;
            cz += p.z;
        }
        Point3 centre = new Point3(cx / n + offsetX, cy / n + offsetY, cz / n + offsetZ);
        TriangleArray triangles = new TriangleArray(3 * n, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        Vector3f faceNormal = new Vector3f((float) normal.x, (float) normal.y, (float) normal.z);
        for (int i = 0; i < n; i++) {
            Point3 a = outline.get(i);
            Point3 b = outline.get((i + 1) % n);
            Point3 first = new Point3(a.x + offsetX, a.y + offsetY, a.z + offsetZ);
            Point3 second = new Point3(b.x + offsetX, b.y + offsetY, b.z + offsetZ);
            triangles.setCoordinate(3 * i, centre);
            triangles.setCoordinate(3 * i + 1, reversed ? second : first);
            triangles.setCoordinate(3 * i + 2, reversed ? first : second);
            for (int k = 0; k < 3; k++) {
                triangles.setNormal(3 * i + k, faceNormal);
            }
        }
        Appearance look;
        if (appearance == null) {
            look = new Appearance();
            look.setMaterial(AppearanceFactory.createDefaultMaterial(AppearanceFactory.toVector(color)));
        } else {
            look = (Appearance) appearance.cloneNodeComponent(true);
        }
        if (twoSided) {
            PolygonAttributes polygons = look.getPolygonAttributes() != null ? look.getPolygonAttributes()
                    : new PolygonAttributes();
            polygons.setCullFace(PolygonAttributes.CULL_NONE);
            polygons.setBackFaceNormalFlip(true);
            look.setPolygonAttributes(polygons);
        }
        if (transparency > 0) {
            look.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST,
                    Math.min(1.0F, transparency)));
        }
        return new Shape3D(triangles, look);
    }
}
