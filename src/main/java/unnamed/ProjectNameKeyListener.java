package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Each key typed in the project name of the {@link ProjectSettingsDialog} checks its inputs again. */
class ProjectNameKeyListener extends KeyAdapter {

    private final ProjectSettingsDialog dialog;

    ProjectNameKeyListener(final ProjectSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(final KeyEvent event) {
        dialog.recheckInputs();
    }
}
