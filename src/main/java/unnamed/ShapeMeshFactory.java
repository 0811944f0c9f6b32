package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

/**
 * Builds the meshes of the basic solids, centred on their own origin, and finds where a ray meets
 * a box or a cylinder placed in the scene.
 */
public final class ShapeMeshFactory {

    private ShapeMeshFactory() {
    }

    /**
     * A sphere: an icosahedron whose faces are split in four {@code subdivisions} times, its
     * vertices pushed out to the radius (20 * 4^n triangles).
     */
    public static ShapeMesh createSphere(int subdivisions, float radius) {
        double t = (1 + Math.sqrt(5)) / 2;
        List<double[]> vertices = new ArrayList<>();
        double[][] base = {{-1, t, 0}, {1, t, 0}, {-1, -t, 0}, {1, -t, 0}, {0, -1, t}, {0, 1, t}, {0, -1, -t},
            {0, 1, -t}, {t, 0, -1}, {t, 0, 1}, {-t, 0, -1}, {-t, 0, 1}};
        for (double[] v : base) {
            vertices.add(unit(v[0], v[1], v[2]));
        }
        int[] faces = {0, 11, 5, 0, 5, 1, 0, 1, 7, 0, 7, 10, 0, 10, 11, 1, 5, 9, 5, 11, 4, 11, 10, 2, 10, 7, 6, 7, 1, 8,
            3, 9, 4, 3, 4, 2, 3, 2, 6, 3, 6, 8, 3, 8, 9, 4, 9, 5, 2, 4, 11, 6, 2, 10, 8, 6, 7, 9, 8, 1};
        for (int level = 0; level < Math.max(0, subdivisions); level++) {
            Map<Long, Integer> middles = new HashMap<>();
            int[] next = new int[faces.length * 4];
            int n = 0;
            for (int f = 0; f < faces.length; f += 3) {
                int a = faces[f], b = faces[f + 1], c = faces[f + 2];
                int ab = middle(a, b, vertices, middles);
                int bc = middle(b, c, vertices, middles);
                int ca = middle(c, a, vertices, middles);
                int[] split = {a, ab, ca, b, bc, ab, c, ca, bc, ab, bc, ca};
                System.arraycopy(split, 0, next, n, split.length);
                n += split.length;
            }
            faces = next;
        }
        float[] coordinates = new float[vertices.size() * 3];
        float[] normals = new float[vertices.size() * 3];
        for (int i = 0; i < vertices.size(); i++) {
            double[] v = vertices.get(i);
            for (int k = 0; k < 3; k++) {
                normals[3 * i + k] = (float) v[k];
                coordinates[3 * i + k] = (float) (v[k] * radius);
            }
        }
        return new ShapeMesh(coordinates, normals, faces);
    }

    /**
     * A box from (minX, minY, minZ) to (maxX, maxY, maxZ), its six faces in the order -x, +x, -y,
     * +y, -z, +z; faces whose flag in {@code faces} is false are left out (null: all faces).
     */
    public static ShapeMesh createBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            boolean[] faces) {
        double[][] corners = new double[8][];
        for (int i = 0; i < 8; i++) {
            corners[i] = new double[] {(i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ};
        }
        int[][] quads = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};
        float[][] faceNormals = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        List<float[]> coordinates = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int f = 0; f < 6; f++) {
            if (faces != null && f < faces.length && !faces[f]) {
                continue;
            }
            int first = coordinates.size();
            for (int corner : quads[f]) {
                double[] c = corners[corner];
                coordinates.add(new float[] {(float) c[0], (float) c[1], (float) c[2]});
                normals.add(faceNormals[f]);
            }
            int[] two = {first, first + 1, first + 2, first, first + 2, first + 3};
            for (int index : two) {
                indices.add(index);
            }
        }
        return toMesh(coordinates, normals, indices);
    }

    /**
     * A cylinder along z from z = 0 to z = length with the given radius and number of sides; its
     * end caps (at z = 0 and at z = length) are there where {@code caps} says so (null: both).
     */
    public static ShapeMesh createCylinder(double radius, double length, int sides, boolean[] caps) {
        List<float[]> coordinates = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        int n = Math.max(3, sides);
        for (int i = 0; i <= n; i++) {
            double a = 2 * Math.PI * i / n;
            float cx = (float) Math.cos(a);
            float cy = (float) Math.sin(a);
            coordinates.add(new float[] {(float) radius * cx, (float) radius * cy, 0});
            coordinates.add(new float[] {(float) radius * cx, (float) radius * cy, (float) length});
            normals.add(new float[] {cx, cy, 0});
            normals.add(new float[] {cx, cy, 0});
        }
        for (int i = 0; i < n; i++) {
            int a = 2 * i;
            int[] two = {a, a + 2, a + 3, a, a + 3, a + 1};
            for (int index : two) {
                indices.add(index);
            }
        }
        for (int end = 0; end < 2; end++) {
            if (caps != null && end < caps.length && !caps[end]) {
                continue;
            }
            float z = end == 0 ? 0 : (float) length;
            float nz = end == 0 ? -1 : 1;
            int centre = coordinates.size();
            coordinates.add(new float[] {0, 0, z});
            normals.add(new float[] {0, 0, nz});
            for (int i = 0; i <= n; i++) {
                double a = 2 * Math.PI * i / n;
                coordinates.add(new float[] {(float) (radius * Math.cos(a)), (float) (radius * Math.sin(a)), z});
                normals.add(new float[] {0, 0, nz});
            }
            for (int i = 0; i < n; i++) {
                int a = centre + 1 + i;
                int[] one = end == 0 ? new int[] {centre, a + 1, a} : new int[] {centre, a, a + 1};
                for (int index : one) {
                    indices.add(index);
                }
            }
        }
        return toMesh(coordinates, normals, indices);
    }

    /**
     * Where a ray from a point along a direction first meets the faces of a box (ahead of the
     * point), with the face's normal packed in; null when it misses. The box goes from the min to
     * the max corner (x, y, z) in its own frame, which {@code placement} takes into the scene; only
     * the faces shown are met (as in {@link #createBox}).
     */
    public static PointSample intersectBox(Point3d origin, Vector3 direction, Transform placement, double[] min,
            double[] max, boolean[] faces) {
        return intersect(origin, direction, placement, (o, d, normal) -> {
            double[] p = {o.x, o.y, o.z};
            double[] v = {d.x, d.y, d.z};
            double best = Double.POSITIVE_INFINITY;
            for (int f = 0; f < 6; f++) {
                int axis = f / 2;
                if (faces != null && f < faces.length && !faces[f] || v[axis] == 0) {
                    continue;
                }
                double t = ((f % 2 == 0 ? min : max)[axis] - p[axis]) / v[axis];
                boolean inside = t >= 0 && t < best;
                for (int other = 0; other < 3 && inside; other++) {
                    double c = p[other] + t * v[other];
                    inside = other == axis || c >= min[other] && c <= max[other];
                }
                if (inside) {
                    best = t;
                    double[] n = new double[3];
                    n[axis] = f % 2 == 0 ? -1 : 1;
                    normal.set(n[0], n[1], n[2]);
                }
            }
            return best;
        });
    }

    /**
     * Where a ray from a point along a direction first meets a cylinder (ahead of the point), with
     * its normal there packed in; null when it misses. The cylinder stands along z from z = 0 to
     * z = length in its own frame, which {@code placement} takes into the scene; its end caps are
     * met where they are shown (as in {@link #createCylinder}).
     */
    public static PointSample intersectCylinder(Point3d origin, Vector3 direction, Transform placement,
            double radius, double length, boolean[] caps) {
        return intersect(origin, direction, placement, (o, d, normal) -> {
            double best = Double.POSITIVE_INFINITY;
            double a = d.x * d.x + d.y * d.y;
            double b = o.x * d.x + o.y * d.y;
            double disc = b * b - a * (o.x * o.x + o.y * o.y - radius * radius);
            if (a > 0 && disc >= 0) {
                for (double t : new double[] {(-b - Math.sqrt(disc)) / a, (-b + Math.sqrt(disc)) / a}) {
                    double z = o.z + t * d.z;
                    if (t >= 0 && t < best && z >= 0 && z <= length) {
                        best = t;
                        normal.set(o.x + t * d.x, o.y + t * d.y, 0);
                    }
                }
            }
            for (int end = 0; end < 2; end++) {
                if (caps != null && end < caps.length && !caps[end] || d.z == 0) {
                    continue;
                }
                double t = (end * length - o.z) / d.z;
                double x = o.x + t * d.x;
                double y = o.y + t * d.y;
                if (t >= 0 && t < best && x * x + y * y <= radius * radius) {
                    best = t;
                    normal.set(0, 0, end == 0 ? -1 : 1);
                }
            }
            return best;
        });
    }

    /** How far along a ray, given in a solid's own frame, the ray first meets the solid (setting the normal there); infinite when it misses. */
    private interface LocalHit {
        double meet(Point3d origin, Vector3 direction, Vector3 normal);
    }

    /** The ray taken into the solid's own frame and met there; the point and normal taken back into the scene. */
    private static PointSample intersect(Point3d origin, Vector3 direction, Transform placement, LocalHit solid) {
        Transform toLocal = new Transform(placement);
        toLocal.invert();
        Point3d o = new Point3d(origin);
        toLocal.transform(o);
        Vector3 d = new Vector3(direction);
        toLocal.transform(d);
        Vector3 normal = new Vector3();
        double t = solid.meet(o, d, normal);
        if (Double.isInfinite(t)) {
            return null;
        }
        placement.transform(normal);
        PointSample sample = new PointSampleImpl(origin.x + t * direction.x, origin.y + t * direction.y,
                origin.z + t * direction.z);
        sample.setNormal(VectorUtil.encodeNormal(normal.x, normal.y, normal.z, 10));
        return sample;
    }

    private static ShapeMesh toMesh(List<float[]> coordinates, List<float[]> normals, List<Integer> indices) {
        float[] c = new float[coordinates.size() * 3];
        float[] nm = new float[normals.size() * 3];
        for (int i = 0; i < coordinates.size(); i++) {
            System.arraycopy(coordinates.get(i), 0, c, 3 * i, 3);
            System.arraycopy(normals.get(i), 0, nm, 3 * i, 3);
        }
        int[] idx = new int[indices.size()];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = indices.get(i);
        }
        return new ShapeMesh(c, nm, idx);
    }

    private static double[] unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        return new double[] {x / length, y / length, z / length};
    }

    private static int middle(int a, int b, List<double[]> vertices, Map<Long, Integer> middles) {
        long key = ((long) Math.min(a, b) << 32) | Math.max(a, b);
        Integer known = middles.get(key);
        if (known != null) {
            return known;
        }
        double[] va = vertices.get(a);
        double[] vb = vertices.get(b);
        vertices.add(unit(va[0] + vb[0], va[1] + vb[1], va[2] + vb[2]));
        middles.put(key, vertices.size() - 1);
        return vertices.size() - 1;
    }
}
