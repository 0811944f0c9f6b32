package unnamed;

/** Text helpers for labels and names. */
public final class StringUtils {

    private StringUtils() {
    }

    /** The text without the character {@code c} ("" for null). */
    public static String replaceChar(String text, char c) {
        return text == null ? "" : text.replace(String.valueOf(c), "");
    }

    /** The text cut to at most {@code max} characters; a cut text ends with an ellipsis. */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return max <= 1 ? text.substring(0, Math.max(max, 0)) : text.substring(0, max - 1) + "\u2026";
    }
}
