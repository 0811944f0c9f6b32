package unnamed;

import geometry.Point3d;

/** Where a ray meets an item of the scene. */
public interface Hit {

    /** The point the ray meets, in world coordinates. */
    Point3d getPoint();
}
