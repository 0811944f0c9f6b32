package unnamed;

/** Passes the scan step slider of the display settings dialog's general tab on to the current photo. */
class StepListener extends DisplaySettingsListener {

    StepListener(AppUtils dialog) {
        super(dialog);
    }
}
