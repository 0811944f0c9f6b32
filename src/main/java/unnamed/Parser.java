package unnamed;

/**
 * Splits the text of settings lines.
 */
public final class Parser {

    private Parser() {
    }

    /**
     * Splits the text in two at one occurrence of the separator.
     *
     * @param text the text to split
     * @param separator what separates the two parts
     * @param last whether to split at the last occurrence (else at the first)
     * @return the part before and the part after the separator; when the text has no separator,
     *         the text and an empty string
     */
    public static String[] splitOnce(final String text, final String separator, final boolean last) {
        final int index = separator.isEmpty() ? -1 : last ? text.lastIndexOf(separator) : text.indexOf(separator);
        if (index < 0) {
            return new String[]{text, ""};
        }
        return new String[]{text.substring(0, index), text.substring(index + separator.length())};
    }
}
