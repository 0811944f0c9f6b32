package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Updates the import button of the import dialog while the user edits the path field. */
public class PathKeyListener extends KeyAdapter {

    private final ImportDialog dialog;

    public PathKeyListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.updateImportButton();
    }
}
