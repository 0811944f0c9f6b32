package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences dialog as changed and checks it again as the user types in one of its fields. */
class PreferencesKeyListener extends KeyAdapter {

    protected final PreferencesDialog dialog;

    PreferencesKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dialog.updating) {
            return;
        }
        dialog.dirty = true;
        fieldChanged();
        dialog.validateInputs();
    }

    /** Notes on the dialog which folder the typing changed; the plain fields note nothing more. */
    protected void fieldChanged() {
    }
}
