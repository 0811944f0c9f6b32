package unnamed;

import value.Resolution;

/**
 * The size class of a panorama by its height: smaller than the smallest picture size, or the
 * largest picture size ({@link Resolution}) it reaches. Past the first, the constants follow the
 * order of {@link Resolution}.
 */
public enum PanoramaSize {
    SMALL(0),
    _2K(Resolution._2K.getHeight()),
    _4K(Resolution._4K.getHeight()),
    _8K(Resolution._8K.getHeight());

    private final int height;

    PanoramaSize(int height) {
        this.height = height;
    }

    /** The largest size whose height the panorama reaches. */
    public static PanoramaSize fromHeight(int height) {
        PanoramaSize size = SMALL;
        for (PanoramaSize candidate : values()) {
            if (height >= candidate.height) {
                size = candidate;
            }
        }
        return size;
    }
}
