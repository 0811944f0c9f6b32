package unnamed;

/** How the transform dialog is opened (see {@link SpatialTransformDialog}). */
public enum TransformMode implements DialogMode {
    /** On its own, beside the views: it moves a scene object, which the user can apply and save. */
    FREE,
    /** For the files being imported: it sets the frame and unit they are read in. */
    IMPORT,
    /** For the files being exported: it sets the frame and unit they are written in. */
    EXPORT
}
