package unnamed;

import geometry.Matrix;
import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

/** The root of the scene's coordinates: moves points into world coordinates and writes matrices. */
public final class DefaultRoot {

    /**
     * The turn from the axes of model files, whose up axis is y, to the scene's, whose up axis is
     * z: a quarter turn about the x axis. Combine it with other transforms; do not change it.
     */
    public static final Transform LISTENER = createUpAxisTurn();

    private DefaultRoot() {
    }

    private static Transform createUpAxisTurn() {
        Transform turn = Angles.identity();
        turn.rotX(Math.PI / 2);
        return turn;
    }

    /**
     * The transform the transform dialog sets up (see {@link SpatialTransformDialog}): points are
     * taken from the import format into the project's coordinates, scaled about the origin (the
     * given offset when {@code customOrigin} is set, else the object's position), moved by the
     * given values, and taken from the project's coordinates into the export format.
     *
     * @param customOrigin whether {@code offset} is the origin of the scaling
     * @param position     the position of the object, in the display format of the config
     * @param offset       the origin the user gave
     * @param values       how far the points are moved
     * @param scale        the scale along x, y and z
     * @param config       the project's configuration, whose display coordinates the position is given in
     * @param importFormat the format the points are given in; null: the project's coordinates
     * @param exportFormat the format the points go to; null: the project's coordinates
     */
    public static Transform createTransform(boolean customOrigin, Point3d position, Vector3 offset, Vector3 values,
            Vector3 scale, AppConfig2 config, Format importFormat, Format exportFormat) {
        Vector3 origin = customOrigin ? new Vector3(offset)
                : position == null ? new Vector3() : toVector(position);
        Transform toOrigin = Angles.identity();
        Vector3 back = new Vector3(origin);
        origin.negate();
        toOrigin.setTranslation(origin);
        Transform scaling = Angles.identity();
        scaling.setElement(0, 0, scale.x);
        scaling.setElement(1, 1, scale.y);
        scaling.setElement(2, 2, scale.z);
        Transform move = Angles.identity();
        back.add(values);
        move.setTranslation(back);
        Transform fromImport = importFormat == null ? null : importFormat.toProject();
        Transform toExport = exportFormat == null ? null : Angles.invert(exportFormat.toProject());
        return Angles.combine(toExport, move, scaling, toOrigin, fromImport);
    }

    /**
     * A camera's transform in the scene: the camera's turn, after the turn from the camera's
     * y-up axes to the scene's z-up axes ({@link #LISTENER}); a new transform.
     */
    public static Transform wrap(Transform cameraTurn) {
        return Angles.combine(cameraTurn, LISTENER);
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
