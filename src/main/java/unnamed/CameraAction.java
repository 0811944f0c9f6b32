package unnamed;

/** What a view does with its camera when it focuses on an item (see {@link ItemView#focus}). */
public enum CameraAction {
    /** Keeps the direction and turns to the item: the item comes to the centre. */
    LOOKAT
}
