package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the log folder of the preferences dialog again as the user types it. */
class LogKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    LogKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dialog.updating) {
            return;
        }
        dialog.dirty = true;
        dialog.logDirChanged = true;
        dialog.validateInputs();
    }
}
