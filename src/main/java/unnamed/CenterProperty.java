package unnamed;

/** The properties of an item's centre: its coordinates. */
public enum CenterProperty implements LinkTarget {
    CENTER_X, CENTER_Y, CENTER_Z
}
