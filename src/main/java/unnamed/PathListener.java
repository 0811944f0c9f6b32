package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Follows the scan import dialog's image path: on each change its inputs are checked again and it is fitted to its content. */
public class PathListener implements DocumentListener {

    private final ScanImportDialog dialog;

    public PathListener(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }

    private void changed() {
        dialog.validateInputs();
        dialog.fitToContent();
    }
}
