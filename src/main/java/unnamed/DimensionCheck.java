package unnamed;

/** Compares the dimensions of rectangles. */
public final class DimensionCheck {

    private DimensionCheck() {
    }

    /** Whether a rectangle has the other's dimensions within a tolerance, either way round. */
    public static boolean matches(double width, double height, double otherWidth, double otherHeight, double tolerance) {
        boolean same = Math.abs(width - otherWidth) <= tolerance && Math.abs(height - otherHeight) <= tolerance;
        boolean turned = Math.abs(width - otherHeight) <= tolerance && Math.abs(height - otherWidth) <= tolerance;
        return same || turned;
    }
}
