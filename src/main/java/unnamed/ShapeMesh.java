package unnamed;

import geometry.Point3d;
import geometry.Transform;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.IndexedTriangleArray;

/**
 * A triangle mesh of a solid, in the solid's own frame: vertex coordinates and normals (x, y, z
 * each) and three vertex indices per triangle, with the transform that places it in the scene.
 */
public class ShapeMesh {

    private final float[] coordinates;
    private final float[] normals;
    private final int[] indices;
    private final Transform transform = Angles.identity();

    public ShapeMesh(float[] coordinates, float[] normals, int[] indices) {
        this.coordinates = coordinates;
        this.normals = normals;
        this.indices = indices;
    }

    public int getVertexCount() {
        return coordinates.length / 3;
    }

    public int getTriangleCount() {
        return indices.length / 3;
    }

    public float[] getCoordinates() {
        return coordinates;
    }

    public float[] getNormals() {
        return normals;
    }

    /** The transform that places the mesh in the scene (a copy). */
    public Transform getTransform() {
        return new Transform(transform);
    }

    public void setTransform(Transform transform) {
        this.transform.set(transform);
    }

    /** A vertex, placed in the scene. */
    public Point3d getWorldVertex(int index) {
        Point3d p = new Point3d(coordinates[3 * index], coordinates[3 * index + 1], coordinates[3 * index + 2]);
        transform.transform(p);
        return p;
    }

    /** The area of the mesh's surface, placed in the scene. */
    public double getArea() {
        double area = 0;
        for (int t = 0; t < indices.length; t += 3) {
            Point3d a = getWorldVertex(indices[t]);
            Point3d b = getWorldVertex(indices[t + 1]);
            Point3d c = getWorldVertex(indices[t + 2]);
            double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
            double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
            double cx = uy * vz - uz * vy, cy = uz * vx - ux * vz, cz = ux * vy - uy * vx;
            area += 0.5 * Math.sqrt(cx * cx + cy * cy + cz * cz);
        }
        return area;
    }

    /** The mesh as Java3D geometry in the mesh's own frame (coordinates and normals, indexed triangles). */
    public IndexedTriangleArray toGeometry() {
        IndexedTriangleArray array = new IndexedTriangleArray(getVertexCount(),
                GeometryArray.COORDINATES | GeometryArray.NORMALS, indices.length);
        array.setCoordinates(0, coordinates);
        array.setNormals(0, normals);
        array.setCoordinateIndices(0, indices);
        array.setNormalIndices(0, indices);
        return array;
    }
}
