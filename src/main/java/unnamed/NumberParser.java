package unnamed;

/** Reads the numbers the user or a file gives as text. */
public final class NumberParser {

    private NumberParser() {
    }

    /**
     * The number in the text: a decimal number with a dot or a comma, blanks around it dropped.
     *
     * @return the number, or {@code fallback} for no text or a text that is not a number
     */
    public static Number parse(String text, Number fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        try {
            return Double.valueOf(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
