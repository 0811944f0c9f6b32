package unnamed;

/** The properties of an item's centre: its coordinates. */
public enum CenterKey implements LinkTarget {
    CENTER_X, CENTER_Y, CENTER_Z
}
