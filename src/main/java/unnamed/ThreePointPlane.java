package unnamed;

import java.util.List;

import geometry.Point3;

/** The plane through three points (invalid when they lie on a line). */
public class ThreePointPlane extends Plane {

    public ThreePointPlane(Point3 a, Point3 b, Point3 c) {
        super(List.of(a, b, c), normalOf(a, b, c));
    }
}
