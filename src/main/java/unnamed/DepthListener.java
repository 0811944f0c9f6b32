package unnamed;

/** Passes the depth slider of the display settings dialog's general tab on to the current photo. */
class DepthListener extends DisplaySettingsListener {

    DepthListener(AppUtils dialog) {
        super(dialog);
    }
}
