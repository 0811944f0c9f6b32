package unnamed;

/**
 * What the views show of the sites of a project: the scene alone, or with the local areas of the
 * sites attached to it or of the nearest sites. The code is the number the settings keep.
 */
public enum ViewMode {
    /** The scene alone. */
    DEFAULT(0),
    /** The scene with the local areas of the sites attached to it. */
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(1),
    /** The scene with the local areas of the nearest sites. */
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(2);

    private final int code;

    ViewMode(int code) {
        this.code = code;
    }

    /** The number the settings keep the mode under. */
    public int code() {
        return code;
    }
}
