package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences dialog as changed as the user types the shared folder. */
class ExtraKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    ExtraKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dialog.updating) {
            return;
        }
        dialog.dirty = true;
        dialog.validateInputs();
    }
}
