package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geometry.AngleRange;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix3d;

/**
 * The flag of the dialogs (an obfuscator leftover they test for null), the geometry the surface
 * items build and fit (their Java3D shapes, the values of a pair of surfaces, moved points and
 * fitted textures), and the {@link FrameBuilder} of a view under the names the axis frame and the
 * parametric surface call.
 */
public class DialogDefaults extends ViewOrientation {

    private static final String[] values = new String[0];

    /** The view's primary frame kind ({@link FrameBuilder#primaryType}). */
    public final int mode;

    public DialogDefaults(Selection selection) {
        super(selection);
        this.mode = primaryType;
    }

    /** Whether the view gives the frame items are edited in ({@link #isOrbitAvailable()}). */
    public boolean isActive() {
        return isOrbitAvailable();
    }

    /** The same as {@link #isActive()}. */
    public boolean isEditMode() {
        return isOrbitAvailable();
    }

    /** The frame the item is edited in in this view ({@link #createFrame}), or null. */
    public Measurements forItem(Item item) {
        return createFrame(item);
    }

    /** The flag: never null, so the dialogs' normal path runs. */
    public static String[] getValues() {
        return values;
    }

    /**
     * Builds the shapes of a rectangular surface into a branch: the surface (of size width x
     * height in the surface frame's xy plane, {@code thickness} layers of {@code depth} deep), with
     * optionally its outline (fence, of the outer size), a grid of tenths, the line from the base
     * frame's origin to the surface's (intercept) and the surface's axes (triad).
     *
     * @param composite draw the surface half transparent
     * @param upstream draw the first edge (corners 0 to 1) heavier
     * @param downstream draw the opposite edge (corners 2 to 3) heavier
     * @param highlighted draw the lines white
     * @param selectedIndex the corner marked as selected, or -1
     * @param kind the item's kind, given to the shapes as their name
     * @return whether shapes were built (the surface frame is known)
     */
    public static boolean buildSurface(BranchGroup group, Measurements reference, Measurements surface,
            double width, double height, double depth, double outerWidth, double outerHeight, double outerDepth,
            Selection view, boolean fence, boolean grid, boolean intercept, boolean triad, Material material,
            String texture, boolean composite, boolean upstream, boolean downstream, Appearance appearance,
            boolean highlighted, int selectedIndex, String kind, int thickness) {
        if (group == null || surface == null) {
            return false;
        }
        Appearance look = appearance != null ? (Appearance) appearance.cloneNodeComponent(true) : new Appearance();
        if (material != null) {
            look.setMaterial(material);
        }
        if (texture != null && !texture.isEmpty()) {
            look.setName(texture);
        }
        if (composite) {
            look.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5F));
        }
        int layers = Math.max(1, thickness);
        for (int layer = 0; layer < layers; layer++) {
            double z = layers == 1 ? 0 : -depth * layer / (layers - 1);
            group.addChild(named(quad(surface.cornerPoints(0, 0, z, width, height), look), kind));
        }
        Color3f lineColor = highlighted ? new Color3f(1, 1, 1) : new Color3f(0, 0, 0);
        List<Point3> corners = surface.cornerPoints(0, 0, 0, width, height);
        List<Point3> segments = new ArrayList<>();
        if (fence) {
            List<Point3> outer = surface.cornerPoints(0, 0, 0, outerWidth, outerHeight);
            for (int i = 0; i < 4; i++) {
                segments.add(outer.get(i));
                segments.add(outer.get((i + 1) % 4));
            }
        }
        if (grid) {
            for (int i = 1; i < 10; i++) {
                double u = -0.5 * width + width * i / 10;
                double v = -0.5 * height + height * i / 10;
                segments.add(new Point3(surface.toWorld(u, -0.5 * height, 0)));
                segments.add(new Point3(surface.toWorld(u, 0.5 * height, 0)));
                segments.add(new Point3(surface.toWorld(-0.5 * width, v, 0)));
                segments.add(new Point3(surface.toWorld(0.5 * width, v, 0)));
            }
        }
        if (intercept && reference != null) {
            segments.add(new Point3(reference.getOrigin()));
            segments.add(new Point3(surface.getOrigin()));
        }
        if (triad) {
            double length = 0.25 * Math.max(width, height);
            Point3 origin = new Point3(surface.getOrigin());
            for (Point3d end : new Point3d[] {surface.toWorld(length, 0, 0), surface.toWorld(0, length, 0),
                    surface.toWorld(0, 0, length)}) {
                segments.add(origin);
                segments.add(new Point3(end));
            }
        }
        if (selectedIndex >= 0 && selectedIndex < 4) {
            Point3 corner = corners.get(selectedIndex);
            double mark = 0.05 * Math.max(width, height);
            segments.add(new Point3(corner));
            segments.add(new Point3(corner.x, corner.y, (float) (corner.z + mark)));
        }
        if (!segments.isEmpty()) {
            group.addChild(named(lines(segments, lineColor, 1.0F), kind));
        }
        List<Point3> heavy = new ArrayList<>();
        if (upstream) {
            heavy.add(corners.get(0));
            heavy.add(corners.get(1));
        }
        if (downstream) {
            heavy.add(corners.get(2));
            heavy.add(corners.get(3));
        }
        if (!heavy.isEmpty()) {
            group.addChild(named(lines(heavy, lineColor, 3.0F), kind));
        }
        return true;
    }

    private static Shape3D named(Shape3D shape, String name) {
        shape.setName(name);
        return shape;
    }

    private static Shape3D quad(List<Point3> corners, Appearance appearance) {
        QuadArray quad = new QuadArray(8, GeometryArray.COORDINATES);
        for (int i = 0; i < 4; i++) {
            quad.setCoordinate(i, corners.get(i));
            quad.setCoordinate(7 - i, corners.get(i));
        }
        return new Shape3D(quad, appearance);
    }

    private static Shape3D lines(List<Point3> ends, Color3f color, float width) {
        LineArray lines = new LineArray(ends.size(), GeometryArray.COORDINATES);
        for (int i = 0; i < ends.size(); i++) {
            lines.setCoordinate(i, ends.get(i));
        }
        Appearance look = new Appearance();
        look.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.FASTEST));
        look.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
        return new Shape3D(lines, look);
    }

    /**
     * The values of two surfaces that face each other (the two sides of a pair): the gap between
     * them along the first one's normal, the turn between their normals (radians), and how far the
     * second one's centre lies beside the first one's (in the first one's plane).
     */
    public static Placement joinPlacement(Measurements baseA, Measurements baseB, Measurements surfaceA,
            Measurements surfaceB, double widthA, double heightA, double widthB, double heightB, AppConfig2 config) {
        if (surfaceA == null || surfaceB == null) {
            return null;
        }
        Point3d local = surfaceA.toLocal(surfaceB.getOrigin());
        Placement values = new Placement();
        values.put("gap", Math.abs(local.z));
        values.put("angle", surfaceA.getNormal().angle(surfaceB.getNormal()));
        values.put("offset", Math.hypot(local.x, local.y));
        values.put("overlapX", Math.max(0, 0.5 * (widthA + widthB) - Math.abs(local.x)));
        values.put("overlapY", Math.max(0, 0.5 * (heightA + heightB) - Math.abs(local.y)));
        return values;
    }

    /** New points: the points moved by the transform (null when there are none). */
    public static List<Point3> transformPoints(List<Point3> points, Transform transform) {
        if (points == null) {
            return null;
        }
        List<Point3> moved = new ArrayList<>(points.size());
        for (Point3 point : points) {
            Point3 copy = new Point3(point);
            transform.transform(copy);
            moved.add(copy);
        }
        return moved;
    }

    /**
     * Turns points about a centre so that a plane normal becomes another, then by {@code angle}
     * about the new normal (the rectangle of size width x height the points outline keeps its
     * size).
     */
    public static void reorient(Vector3 from, Point3d centre, Vector3 to, List<Point3> points, double width,
            double height, double angle) {
        Vector3 a = new Vector3(from);
        Vector3 b = new Vector3(to);
        a.normalize();
        b.normalize();
        Vector3 axis = new Vector3();
        axis.cross(a, b);
        Matrix3d turn = new Matrix3d();
        if (axis.length() < 1e-12) {
            turn.setIdentity();
            if (a.dot(b) < 0) {
                axis.cross(a, Math.abs(a.x) < 0.9 ? new Vector3(1.0, 0.0, 0.0) : new Vector3(0.0, 1.0, 0.0));
                turn.set(new AxisAngle4d(axis, Math.PI));
            }
        } else {
            turn.set(new AxisAngle4d(axis, a.angle(b)));
        }
        Matrix3d spin = new Matrix3d();
        spin.set(new AxisAngle4d(b, angle));
        spin.mul(turn);
        for (Point3 p : points) {
            Vector3 offset = new Vector3(p.x - centre.x, p.y - centre.y, p.z - centre.z);
            spin.transform(offset);
            p.set((float) (centre.x + offset.x), (float) (centre.y + offset.y), (float) (centre.z + offset.z));
        }
    }

    /**
     * Whether an image can be laid on a surface: the rectangle of size length x width around the
     * surface's centre, given in the image's plane frame (one pixel is {@code metresPerPixel}),
     * shrunk by the half sizes {@code inner} and grown to {@code outer} (either may be null), must
     * lie on the image and hold an opaque pixel among those sampled every {@code sampling} pixels.
     */
    public static boolean projectTexture(BufferedImage image, double metresPerPixel, Measurements imageFrame,
            int sampling, Measurements surface, List<Point3> corners, double length, double width, double angle,
            AngleRange inner, AngleRange outer) {
        if (image == null || imageFrame == null || surface == null || metresPerPixel <= 0) {
            return false;
        }
        double halfU = outer != null ? outer.x : inner != null ? inner.x : 0.5 * length;
        double halfV = outer != null ? outer.y : inner != null ? inner.y : 0.5 * width;
        Point3d centre = imageFrame.toLocal(surface.getOrigin());
        double u0 = (centre.x - halfU) / metresPerPixel;
        double u1 = (centre.x + halfU) / metresPerPixel;
        double v0 = (centre.y - halfV) / metresPerPixel;
        double v1 = (centre.y + halfV) / metresPerPixel;
        if (u0 < 0 || v0 < 0 || u1 > image.getWidth() || v1 > image.getHeight()) {
            return false;
        }
        int step = Math.max(1, sampling);
        for (int v = (int) v0; v < (int) v1; v += step) {
            for (int u = (int) u0; u < (int) u1; u += step) {
                if ((image.getRGB(u, v) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
