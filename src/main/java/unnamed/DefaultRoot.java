package unnamed;

import geometry.Matrix;
import geometry.Point3d;
import geometry.Transform;

/** The root of the scene's coordinates: moves points into world coordinates and writes matrices. */
public final class DefaultRoot {

    private DefaultRoot() {
    }

    /** The point in world coordinates: a new point moved by the world transform (if any). */
    public static Point3d toWorld(Point3d point, Transform world) {
        Point3d result = new Point3d(point);
        if (world != null) {
            world.transform(result);
        }
        return result;
    }

    /**
     * The position vector, in the scene's coordinates, of a point an editor shows in display
     * coordinates (see {@link CoordinateConverter}).
     */
    public static geometry.Vector3 toVector(Point3d displayed) {
        return new geometry.Vector3(CoordinateConverter.toPoint(displayed.x, displayed.y, displayed.z));
    }

    /**
     * The 16 values of the matrix separated by spaces: row by row, or column by column when
     * {@code rowByRow} is not set; each row (or column) on a line of its own when
     * {@code multiLine}.
     */
    public static String formatMatrix(Matrix matrix, boolean rowByRow, boolean multiLine) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float value = rowByRow ? matrix.getElement(i, j) : matrix.getElement(j, i);
                if (text.length() > 0) {
                    text.append(multiLine && j == 0 ? '\n' : ' ');
                }
                text.append(value);
            }
        }
        return text.toString();
    }
}
