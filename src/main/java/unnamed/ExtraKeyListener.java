package unnamed;

/** Marks the preferences dialog as changed as the user types the shared folder. */
class ExtraKeyListener extends PreferencesKeyListener {

    ExtraKeyListener(PreferencesDialog dialog) {
        super(dialog);
    }
}
