package unnamed;

import value.Resolution;

/** Limits on the images a scan is made of. */
public final class ImageLimits {

    private ImageLimits() {
    }

    /** The width from which a panorama counts as a UHD scan: that of the largest picture size (8K). */
    public static int uhdThreshold() {
        return Resolution._8K.getWidth();
    }
}
