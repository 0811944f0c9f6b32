package unnamed;

/** The values of a drawable item that its property sheet shows in fields. */
public enum ValueKey {
    /** Its name. */
    NAME,
    /** Who made it. */
    CREATOR,
    /** When it was made. */
    DATE_CREATED
}
