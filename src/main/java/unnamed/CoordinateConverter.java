package unnamed;

import geometry.Point3d;
import geometry.Vector3;

/**
 * Converts between the scene's coordinates and the coordinates the forms show (display
 * coordinates): display = (scene - origin) * scale. The origin and scale are those of the open
 * project; by default the origin is zero and the scale one.
 */
public final class CoordinateConverter {

    private static final Point3d origin = new Point3d();
    private static double scale = 1.0;

    private CoordinateConverter() {
    }

    /** A displayed vector (a translation) in scene coordinates. */
    public static synchronized Vector3 fromDisplay(double x, double y, double z) {
        return new Vector3(x / scale, y / scale, z / scale);
    }

    /** A displayed position as a point of the scene. */
    public static synchronized Point3d toPoint(double x, double y, double z) {
        return new Point3d(x / scale + origin.x, y / scale + origin.y, z / scale + origin.z);
    }

    /** A point of the scene in display coordinates. */
    public static synchronized Vector3 toDisplay(double x, double y, double z) {
        return new Vector3((x - origin.x) * scale, (y - origin.y) * scale, (z - origin.z) * scale);
    }
}
