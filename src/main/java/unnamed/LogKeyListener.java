package unnamed;

/** Checks the log folder of the preferences dialog again as the user types it. */
class LogKeyListener extends PreferencesKeyListener {

    LogKeyListener(PreferencesDialog dialog) {
        super(dialog);
    }

    @Override
    protected void fieldChanged() {
        dialog.logDirChanged = true;
    }
}
