package unnamed;

/** Passes the site height slider of the display settings dialog's general tab on to the current photo. */
class HeightListener extends DisplaySettingsListener {

    HeightListener(AppUtils dialog) {
        super(dialog);
    }
}
