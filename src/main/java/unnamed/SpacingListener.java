package unnamed;

/** Passes the spacing slider of the display settings dialog's general tab on to the current photo. */
class SpacingListener extends DisplaySettingsListener {

    SpacingListener(AppUtils dialog) {
        super(dialog);
    }
}
