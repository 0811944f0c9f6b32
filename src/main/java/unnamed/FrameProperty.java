package unnamed;

/** The properties of an item's frame: the components of its axes, and its dimensions. */
public enum FrameProperty implements LinkTarget {
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH, HEIGHT, DEPTH
}
