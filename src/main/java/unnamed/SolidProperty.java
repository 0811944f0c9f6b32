package unnamed;

/** The properties of a closed solid that are worked out from its shape: its surface area and its volume. */
public enum SolidProperty implements LinkTarget {
    AREA, VOLUME
}
