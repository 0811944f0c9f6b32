package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Checks the import folder of the import preview again each time the dialog becomes active (it
 * may have been chosen or created meanwhile) and reads the records again.
 */
public class DialogWindowAdapter extends WindowAdapter {

    private final ImportPreviewDialog dialog;

    public DialogWindowAdapter(ImportPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        if (!dialog.updating) {
            dialog.checkFile();
            dialog.getModel().update();
            dialog.applyFilters();
        }
    }
}
