package unnamed;

/** Small numeric helpers. */
public final class MathUtil {

    private MathUtil() {
    }

    /** The value kept within [min, max]. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
