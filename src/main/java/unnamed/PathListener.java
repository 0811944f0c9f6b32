package unnamed;

/** Follows the scan import dialog's image path: on each change its inputs are checked again and it is fitted to its content. */
public class PathListener extends TextChangeListener {

    public PathListener(ScanImportDialog dialog) {
        super(e -> {
            dialog.validateInputs();
            dialog.fitToContent();
        });
    }
}
