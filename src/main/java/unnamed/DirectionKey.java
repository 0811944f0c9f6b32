package unnamed;

/** The properties of an item's directions: the coordinates of its x, y and z axes. */
public enum DirectionKey implements LinkTarget {
    DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
