package unnamed;

import java.util.List;

import geometry.Point3;

/**
 * The rectangle with three successive corners a, b and c (the fourth is a + c - b), as a region
 * of its plane.
 */
public class RectRegion extends Region {

    public RectRegion(Point3 a, Point3 b, Point3 c) {
        super(List.of(new Point3(a), new Point3(b), new Point3(c),
                new Point3(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), normalOf(a, b, c));
    }
}
