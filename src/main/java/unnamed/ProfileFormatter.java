package unnamed;

/** Describes a project profile for the user: one line per property, as HTML for tool tips. */
public final class ProfileFormatter {

    private ProfileFormatter() {
    }

    /** The profile's name, id, revision, edition and folder. */
    public static String describe(final PlayerProfile profile) {
        if (profile == null) {
            return "";
        }
        return "<html>" + escape(profile.getName())
                + "<br>" + escape(profile.getId())
                + (profile.getRevision().isEmpty() ? "" : "<br>" + escape(profile.getRevision()))
                + "<br>" + escape(profile.getEdition().getLabel())
                + "<br>" + escape(String.valueOf(profile.getDirectory())) + "</html>";
    }

    /** The text with the characters HTML gives a meaning to ({@code & < >}) escaped; "" for null. */
    static String escape(final String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
