package unnamed;

/**
 * Distributions (editions) of the program that a licence or a bookmark library is meant for.
 */
public enum Distribution {
    UNDEFINED,
    STANDARD,
    EDFSTANDARD,
    EDFAVANCEE,
    EXPERT,
    DISCOVERPLUS,
    DISTRIB;

    /** The distribution's name as shown in tables. */
    public String getLabel() {
        return name();
    }

    /** The key of the distribution's name in the program's texts. */
    public String getNameKey() {
        return "distribution." + name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Whether the distribution is the advanced edition. */
    public static boolean isAdvanced(final Distribution distribution) {
        return distribution == EDFAVANCEE;
    }

    /**
     * The distribution named in the header (the first line) of a licence or activation file, where
     * it stands between markers; UNDEFINED if the header names none.
     */
    public static Distribution fromHeader(final String text) {
        if (text == null) {
            return UNDEFINED;
        }
        final int end = text.indexOf('\n');
        final String header = end < 0 ? text : text.substring(0, end);
        for (final String word : header.split("[^A-Za-z0-9_]+")) {
            for (final Distribution distribution : values()) {
                if (distribution.getLabel().equals(word)) {
                    return distribution;
                }
            }
        }
        return UNDEFINED;
    }
}
