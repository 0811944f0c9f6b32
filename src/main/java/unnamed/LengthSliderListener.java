package unnamed;

/** Passes the length slider (threshold distance) of the display settings dialog's general tab on to the current photo. */
class LengthSliderListener extends DisplaySettingsListener {

    LengthSliderListener(AppUtils dialog) {
        super(dialog);
    }
}
