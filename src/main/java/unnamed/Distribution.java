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
}
