package unnamed;

/** Checks the work folder of the preferences dialog again as the user types it. */
class TempDirKeyListener extends PreferencesKeyListener {

    TempDirKeyListener(PreferencesDialog dialog) {
        super(dialog);
    }

    @Override
    protected void fieldChanged() {
        dialog.workDirChanged = true;
    }
}
