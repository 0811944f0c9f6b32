package unnamed;

/** How far the demo patch of a project has been carried out on its images. */
public enum PatchState {
    /** The images are the originals: no patch has been applied. */
    ORIG,
    /** A demo patch lies over the images. */
    PATCHED,
    /** The patch has been flattened into high-quality images. */
    FLATTENED,
    /** The images have been replaced by generated (virtual) views. */
    Z
}
