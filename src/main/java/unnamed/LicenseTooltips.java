package unnamed;

/** The tool tip texts that describe a licence. */
public final class LicenseTooltips {

    private LicenseTooltips() {
    }

    /** The licence's heading, subheading, details and place, one a line (as HTML), or empty for none. */
    public static String describe(LicenseSettings licence) {
        if (licence == null) {
            return "";
        }
        StringBuilder text = new StringBuilder("<html>");
        append(text, licence.getHeading(), true);
        append(text, licence.getSubheading(), false);
        append(text, licence.getDetail(), false);
        append(text, licence.getLocationText(), false);
        return text.append("</html>").toString();
    }

    private static void append(StringBuilder text, String line, boolean bold) {
        if (line == null || line.isEmpty()) {
            return;
        }
        if (text.length() > "<html>".length()) {
            text.append("<br>");
        }
        String escaped = ProfileFormatter.escape(line);
        text.append(bold ? "<b>" + escaped + "</b>" : escaped);
    }
}
