package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the storage folder of the preferences dialog again as the user types it. */
class StorageDirKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    StorageDirKeyListener(PreferencesDialog dialog) {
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
