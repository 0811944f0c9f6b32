package unnamed;

/** Passes the width slider of the display settings dialog's general tab on to the current photo. */
class UnitSliderListener extends DisplaySettingsListener {

    UnitSliderListener(AppUtils dialog) {
        super(dialog);
    }
}
