package unnamed;

import value.Resolution;

/** The quality a scan's picture is made in. */
public enum ImageQuality {
    /** Ultra high definition: the largest size. */
    UHD(Resolution._8K);

    private final Resolution resolution;

    ImageQuality(Resolution resolution) {
        this.resolution = resolution;
    }

    /** The size a picture of this quality has. */
    public Resolution getResolution() {
        return resolution;
    }
}
