package unnamed;

/** Passes the maximum distance slider of the display settings dialog's general tab on to the current photo. */
class DistanceSliderListener extends DisplaySettingsListener {

    DistanceSliderListener(AppUtils dialog) {
        super(dialog);
    }
}
