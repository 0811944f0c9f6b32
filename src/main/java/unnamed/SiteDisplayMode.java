package unnamed;

/** Which sites a view shows around the photo. */
public enum SiteDisplayMode {
    DEFAULT(0),
    DISPLAY_ORIGIN_SITES(1),
    DISPLAY_ORIGIN_SITE_CENTERED(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    private final int index;

    SiteDisplayMode(int index) {
        this.index = index;
    }

    /** The position of the mode among the choices; 0 for the default. */
    public int getIndex() {
        return index;
    }
}
