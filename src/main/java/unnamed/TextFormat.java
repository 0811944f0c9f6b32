package unnamed;

/** The layout of the program's text exports: the prefix of their comment lines and header lines. */
public final class TextFormat {

    public static final TextFormat INSTANCE = new TextFormat();

    private TextFormat() {
    }

    /** The prefix of a comment line (a title or a column header line). */
    public String linePrefix() {
        return "# ";
    }

    /** The prefix of the header line of a section. */
    public String headerPrefix() {
        return "## ";
    }

    /** A header line's text: a label and a time stamp. */
    public String format(String label, String timestamp) {
        return label + " " + timestamp;
    }
}
