package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Filters the records of the import preview again while the user types the name filter. */
public class FilterFieldListener implements DocumentListener {

    private final ImportPreviewDialog dialog;

    public FilterFieldListener(ImportPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.applyFilters();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.applyFilters();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.applyFilters();
    }
}
