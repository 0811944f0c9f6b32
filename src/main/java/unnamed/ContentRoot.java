/*
 * Holds a list of Java 3D branches with one placement transform, replaced together by setBranches,
 * and draws them as a 2D wireframe into a Graphics2D. setBranches and draw both lock the list, so
 * draw works from a copy of the list and of the transform. Each branch is walked depth first: a
 * TransformGroup adds its local transform to the one inherited, and each shape's geometry arrays
 * have their vertices transformed and turned into pixels by the caller's function. Points become
 * small squares, and lines and face edges become pixel lines; a vertex that maps to null drops
 * every segment that touches it.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.GeometryStripArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.IndexedGeometryArray;
import org.jogamp.java3d.IndexedGeometryStripArray;
import org.jogamp.java3d.IndexedLineArray;
import org.jogamp.java3d.IndexedLineStripArray;
import org.jogamp.java3d.IndexedPointArray;
import org.jogamp.java3d.IndexedQuadArray;
import org.jogamp.java3d.IndexedTriangleArray;
import org.jogamp.java3d.IndexedTriangleFanArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.java3d.TriangleFanArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

import geometry.Transform;

/**
 * The 3D content an {@link ItemView} draws besides its items: branches of shapes (as the items
 * build them for a view, see {@link Item#buildScene}), placed by a transform. The view draws
 * their points, lines and the edges of their faces seen along its direction.
 */
public class ContentRoot {

    /**
     * The colour of shapes whose appearance has neither colouring attributes nor a material.
     */
    private static final Color DEFAULT_COLOR = new Color(0x30, 0x60, 0xa0);

    /**
     * Also serves as the lock that setBranches and draw share, so the list and the placement
     * always change together.
     */
    private final List<BranchGroup> branches = new ArrayList<>();
    /**
     * Applied before the transforms inside each branch; identity when setBranches gets no
     * transform.
     */
    private final Transform3D placement = new Transform3D();
    private final Runnable onChange;

    /** @param onChange runs when the content changes (the view draws it again) */
    public ContentRoot(Runnable onChange) {
        this.onChange = onChange;
    }

    /**
     * Makes these branches the content.
     *
     * @param groups    the branches
     * @param transform where they are placed, or null to leave them where they are
     */
    public void setBranches(Collection<BranchGroup> groups, Transform transform) {
        synchronized (branches) {
            branches.clear();
            if (groups != null) {
                branches.addAll(groups);
            }
            if (transform != null) {
                placement.set(transform);
            } else {
                placement.setIdentity();
            }
        }
        // Runs after the lock is released, once the new branches and placement are both in place.
        if (onChange != null) {
            onChange.run();
        }
    }

    /**
     * Draws the content.
     *
     * @param toScreen the pixel of a world point, or null when it can't be seen
     */
    void draw(Graphics2D g, Function<geometry.Point3d, Point2D.Double> toScreen) {
        List<BranchGroup> groups;
        Transform3D start;
        synchronized (branches) {
            // Copies are taken under the lock, so a setBranches call during drawing cannot change
            // the list or the transform midway; the drawing itself holds no lock.
            groups = new ArrayList<>(branches);
            start = new Transform3D(placement);
        }
        g.setStroke(new BasicStroke(1f));
        for (BranchGroup group : groups) {
            drawNode(g, group, start, toScreen);
        }
    }

    private void drawNode(Graphics2D g, Node node, Transform3D parent, Function<geometry.Point3d, Point2D.Double> toScreen) {
        if (node instanceof Shape3D shape) {
            g.setColor(colorOf(shape.getAppearance()));
            // Every geometry of a shape is drawn in the shape's one colour; geometries that are
            // not vertex arrays are passed over.
            for (int i = 0; i < shape.numGeometries(); i++) {
                Geometry geometry = shape.getGeometry(i);
                if (geometry instanceof GeometryArray array) {
                    drawGeometry(g, array, parent, toScreen);
                }
            }
        } else if (node instanceof Group group) {
            // A plain Group hands on its parent's transform unchanged. A TransformGroup gets a new
            // parent×local product, so its children's points go through the local transform first
            // and then the parent's. The parent is never changed in place because sibling nodes
            // share it.
            Transform3D transform = parent;
            if (group instanceof TransformGroup placed) {
                Transform3D local = new Transform3D();
                placed.getTransform(local);
                transform = new Transform3D(parent);
                transform.mul(local);
            }
            Iterator<Node> children = group.getAllChildren();
            while (children.hasNext()) {
                drawNode(g, children.next(), transform, toScreen);
            }
        }
    }

    private static void drawGeometry(Graphics2D g, GeometryArray array, Transform3D transform,
            Function<geometry.Point3d, Point2D.Double> toScreen) {
        List<Point2D.Double> vertices;
        int[] order;
        try {
            vertices = project(array, transform, toScreen);
            order = vertexOrder(array, vertices.size());
        } catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
            // geometry given by reference or interleaved: its vertices can't be read one by one
            return;
        }
        // The index list from vertexOrder decides which vertices are drawn and in what order, so
        // indexed and plain arrays share the branches below.
        if (array instanceof PointArray || array instanceof IndexedPointArray) {
            for (int index : order) {
                dot(g, vertices.get(index));
            }
        } else if (array instanceof LineArray || array instanceof IndexedLineArray) {
            // Vertices are joined in pairs (0-1, 2-3, ...); an odd last vertex is left out.
            for (int i = 0; i + 1 < order.length; i += 2) {
                line(g, vertices.get(order[i]), vertices.get(order[i + 1]));
            }
        } else if (array instanceof TriangleArray || array instanceof IndexedTriangleArray) {
            polygons(g, vertices, order, 3);
        } else if (array instanceof QuadArray || array instanceof IndexedQuadArray) {
            polygons(g, vertices, order, 4);
        } else {
            // Each strip covers count entries of order, starting at offset. Neighbouring entries
            // are always joined. Triangle strips also join i to i+2, and fans join the strip's
            // first entry to i+2, which closes each triangle. A strip of 4 draws 0-1, 0-2, 1-2,
            // 1-3, 2-3, and a fan of 4 draws 0-1, 0-2, 1-2, 0-3, 2-3. An array type with no strip
            // counts draws nothing.
            int[] strips = stripCounts(array);
            boolean fan = array instanceof TriangleFanArray || array instanceof IndexedTriangleFanArray;
            boolean lines = array instanceof LineStripArray || array instanceof IndexedLineStripArray;
            int offset = 0;
            for (int count : strips) {
                for (int i = offset; i + 1 < offset + count && i + 1 < order.length; i++) {
                    line(g, vertices.get(order[i]), vertices.get(order[i + 1]));
                    if (!lines && i + 2 < offset + count && i + 2 < order.length) {
                        line(g, vertices.get(order[fan ? offset : i]), vertices.get(order[i + 2]));
                    }
                }
                offset += count;
            }
        }
    }

    /** The pixels of the vertices of the array (null for those that can't be seen). */
    private static List<Point2D.Double> project(GeometryArray array, Transform3D transform,
            Function<geometry.Point3d, Point2D.Double> toScreen) {
        int count = array.getValidVertexCount();
        List<Point2D.Double> vertices = new ArrayList<>(count);
        Point3d point = new Point3d();
        // Indexed arrays are read from the start because their coordinate indices address the
        // whole coordinate list. Plain arrays start at their initial vertex, so list position 0 is
        // that vertex, which matches the identity order from vertexOrder.
        int first = array instanceof IndexedGeometryArray ? 0 : array.getInitialVertexIndex();
        for (int i = 0; i < count; i++) {
            array.getCoordinate(first + i, point);
            // The transform overwrites point in place; the single Point3d is reused for every
            // vertex and copied into a new point before projection.
            transform.transform(point);
            vertices.add(toScreen.apply(new geometry.Point3d(point.x, point.y, point.z)));
        }
        return vertices;
    }

    /** The order the vertices are taken in: their indices for an indexed array, else as they are. */
    private static int[] vertexOrder(GeometryArray array, int vertexCount) {
        if (array instanceof IndexedGeometryArray indexed) {
            int count = indexed.getValidIndexCount();
            int[] order = new int[count];
            // Only the valid indices are read, starting at the initial index; each entry is a
            // position in the projected vertex list.
            int first = indexed.getInitialIndexIndex();
            for (int i = 0; i < count; i++) {
                order[i] = indexed.getCoordinateIndex(first + i);
            }
            return order;
        }
        int[] order = new int[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            order[i] = i;
        }
        return order;
    }

    private static int[] stripCounts(GeometryArray array) {
        if (array instanceof GeometryStripArray strips) {
            int[] counts = new int[strips.getNumStrips()];
            strips.getStripVertexCounts(counts);
            return counts;
        }
        if (array instanceof IndexedGeometryStripArray strips) {
            int[] counts = new int[strips.getNumStrips()];
            strips.getStripIndexCounts(counts);
            return counts;
        }
        return new int[0];
    }

    private static void polygons(Graphics2D g, List<Point2D.Double> vertices, int[] order, int corners) {
        // Each group of corners entries is one face, closed back to its first corner: a triangle
        // 0,1,2 draws 0-1, 1-2 and 2-0. A last group with too few entries is skipped.
        for (int i = 0; i + corners <= order.length; i += corners) {
            for (int k = 0; k < corners; k++) {
                line(g, vertices.get(order[i + k]), vertices.get(order[i + (k + 1) % corners]));
            }
        }
    }

    private static void line(Graphics2D g, Point2D.Double a, Point2D.Double b) {
        if (a != null && b != null) {
            g.drawLine((int) Math.round(a.x), (int) Math.round(a.y), (int) Math.round(b.x), (int) Math.round(b.y));
        }
    }

    private static void dot(Graphics2D g, Point2D.Double p) {
        if (p != null) {
            // A 3×3 square centred on the rounded pixel.
            g.fillRect((int) Math.round(p.x) - 1, (int) Math.round(p.y) - 1, 3, 3);
        }
    }

    private static Color toColor(Color3f color) {
        return new Color(clamp(color.x), clamp(color.y), clamp(color.z));
    }

    private static float clamp(float value) {
        // AWT's float Color constructor rejects components outside 0 to 1, so each component is
        // clamped to that range first.
        return Math.max(0f, Math.min(1f, value));
    }

    /** The colour of an appearance: its colouring attributes', else its material's diffuse colour. */
    private static Color colorOf(Appearance appearance) {
        Color3f color = new Color3f();
        if (appearance != null && appearance.getColoringAttributes() != null) {
            ColoringAttributes attributes = appearance.getColoringAttributes();
            attributes.getColor(color);
            return toColor(color);
        }
        if (appearance != null && appearance.getMaterial() != null) {
            Material material = appearance.getMaterial();
            material.getDiffuseColor(color);
            return toColor(color);
        }
        return DEFAULT_COLOR;
    }
}
