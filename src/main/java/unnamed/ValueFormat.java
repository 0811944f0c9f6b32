package unnamed;

import java.util.Locale;

import geometry.Point3d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Writes and reads the points of the items' text forms: {@code x y z}, separated by spaces. */
public final class ValueFormat {

    private ValueFormat() {
    }

    /** A point as text: its three coordinates, separated by spaces. */
    public static String format(Tuple3f point) {
        return String.format(Locale.ROOT, "%s %s %s", point.x, point.y, point.z);
    }

    public static String format(Tuple3d point) {
        return String.format(Locale.ROOT, "%s %s %s", point.x, point.y, point.z);
    }

    /**
     * The point a text gives ({@code x y z}), relative to an origin (a point, or null for none);
     * null when the text holds no three numbers.
     */
    public static Point3d parsePoint(String text, Object origin) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s+");
        if (parts.length < 3) {
            return null;
        }
        Point3d point;
        try {
            point = new Point3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        }
        catch (NumberFormatException e) {
            return null;
        }
        if (origin instanceof Tuple3d base) {
            point.add(base);
        }
        else if (origin instanceof Tuple3f base) {
            point.add(new Point3d(base));
        }
        return point;
    }
}
