package unnamed;

/** How the view turns when it is rotated with the mouse. */
public enum RotationMode {
    /** The view keeps turning smoothly and slows down after the mouse is released. */
    SMOOTH,
    /** The view turns only while the mouse moves. */
    MANUAL
}
