package unnamed;

/** Angles in radians. */
public final class AngleUtils {

    private static final double FULL_TURN = 2 * Math.PI;

    private AngleUtils() {
    }

    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    /** The same angle from 0 up to a full turn. */
    public static double normalizeAngle(double radians) {
        double angle = radians % FULL_TURN;
        return angle < 0 ? angle + FULL_TURN : angle;
    }
}
