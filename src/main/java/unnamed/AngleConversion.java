package unnamed;

/** Converts angles between the radians the program keeps and the degrees the user sees. */
public final class AngleConversion {

    private AngleConversion() {
    }

    /** The angle in degrees, from 0 up to 360. */
    public static Double toDisplay(double radians) {
        double degrees = Math.toDegrees(radians) % 360.0;
        return degrees < 0 ? degrees + 360.0 : degrees;
    }

    /** The angle in radians of an angle the user gave in degrees. */
    public static Double fromDisplay(double degrees) {
        return Math.toRadians(degrees);
    }
}
