package unnamed;

/** Checks the storage folder of the preferences dialog again as the user types it. */
class StorageDirKeyListener extends PreferencesKeyListener {

    StorageDirKeyListener(PreferencesDialog dialog) {
        super(dialog);
    }
}
