package unnamed;

/** Checks the cache folder of the preferences dialog again as the user types it. */
class CacheKeyListener extends PreferencesKeyListener {

    CacheKeyListener(PreferencesDialog dialog) {
        super(dialog);
    }

    @Override
    protected void fieldChanged() {
        dialog.cacheDirChanged = true;
    }
}
