package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the cache folder of the preferences dialog again as the user types it. */
class CacheKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    CacheKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (dialog.updating) {
            return;
        }
        dialog.dirty = true;
        dialog.cacheDirChanged = true;
        dialog.validateInputs();
    }
}
