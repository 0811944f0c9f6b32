package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

/**
 * A parametric surface is picked on its display shape, a box or a cylinder, by their geometry in
 * their own frame (the solids' classes stop at the scene items' string tables, so the test meets
 * the geometry their pick hands the ray to).
 */
class SolidPickTest {

    @Test
    void raysMeetTheShownFacesOfAPlacedBoxAndCylinder() {
        // the box of a surface: turned a quarter about z and moved to x = 10, its x faces hidden
        Transform box = Angles.fromAxes(new Vector3(0, 1, 0), new Vector3(-1, 0, 0), new Vector3(0, 0, 1),
                new Point3d(10, 0, 0));
        double[] min = {-1, -1, -2};
        double[] max = {1, 1, 0};
        boolean[] surfaceFaces = {false, false, true, true, true, true};
        assertHit(ShapeMeshFactory.intersectBox(new Point3d(10, 0, 5), new Vector3(0, 0, -1), box, min, max,
                surfaceFaces), 10, 0, 0, 0, 0, 1);
        Point3d side = new Point3d(10, -5, -1);
        assertNull(ShapeMeshFactory.intersectBox(side, new Vector3(0, 1, 0), box, min, max, surfaceFaces));
        assertHit(ShapeMeshFactory.intersectBox(side, new Vector3(0, 1, 0), box, min, max, null), 10, -1, -1, 0, -1, 0);

        // the cylinder of a surface: along z from z = 1 to 3, its caps hidden
        Transform cylinder = Angles.fromAxes(new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1),
                new Point3d(0, 0, 1));
        assertHit(ShapeMeshFactory.intersectCylinder(new Point3d(3, 0, 2), new Vector3(-1, 0, 0), cylinder, 0.5, 2,
                new boolean[2]), 0.5, 0, 2, 1, 0, 0);
        Point3d above = new Point3d(0, 0, 10);
        assertNull(ShapeMeshFactory.intersectCylinder(above, new Vector3(0, 0, -1), cylinder, 0.5, 2, new boolean[2]));
        assertHit(ShapeMeshFactory.intersectCylinder(above, new Vector3(0, 0, -1), cylinder, 0.5, 2,
                new boolean[] {false, true}), 0, 0, 3, 0, 0, 1);
    }

    private static void assertHit(PointSample hit, double x, double y, double z, double nx, double ny, double nz) {
        Point3d point = hit.getPoint();
        assertArrayEquals(new double[] {x, y, z}, new double[] {point.x, point.y, point.z}, 1e-5);
        double[] normal = VectorUtil.decodeNormal(hit.getNormal(), 10);
        assertEquals(nx, normal[0], 0.01);
        assertEquals(ny, normal[1], 0.01);
        assertEquals(nz, normal[2], 0.01);
    }
}
