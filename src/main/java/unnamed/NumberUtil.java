package unnamed;

/** Number helpers of the stream readers. */
public final class NumberUtil {

    private static final int[] flags = new int[0];

    private NumberUtil() {
    }

    /** Obfuscator leftover: the flag the readers test for null; it is set, so their normal path runs. */
    public static int[] flags() {
        return flags;
    }

    /**
     * The number a text holds: a whole number as a {@link Long}, else a {@link Double}; 0 if the
     * text is not a number (logged under {@code label} if {@code log} is set).
     */
    public static Number parse(String text, String label, boolean log) {
        String value = text == null ? "" : text.trim();
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException notWhole) {
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException e) {
                if (log) {
                    Log.logger.warn("Not a number in " + label + ": " + text);
                }
                return 0L;
            }
        }
    }

    /** The number of bits that hold every value from {@code min} to {@code max}. */
    public static int bitWidth(long min, long max) {
        return 64 - Long.numberOfLeadingZeros(max - min);
    }
}
