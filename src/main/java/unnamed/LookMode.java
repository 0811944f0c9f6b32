package unnamed;

/** How the 3D view's camera follows a selection (a setting of the user's settings file). */
public enum LookMode {
    /** The camera turns to look at the selection. */
    LOOKAT,
    /** The camera stays as it is. */
    NOP
}
