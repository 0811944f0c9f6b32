package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the work folder of the preferences dialog again as the user types it. */
class TempDirKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    TempDirKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dialog.updating) {
            return;
        }
        dialog.dirty = true;
        dialog.workDirChanged = true;
        dialog.validateInputs();
    }
}
