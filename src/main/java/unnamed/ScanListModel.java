package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The scans of a scan session, for the scan import dialog's chooser: their files. A scan may
 * also be chosen by its name (the file's name without extension).
 */
public class ScanListModel extends DefaultComboBoxModel<Path> {

    private static final long serialVersionUID = 1L;

    /**
     * @param dialog the dialog whose chooser shows the scans
     * @param scans  the scans' files, in the order of the session's scans
     */
    public ScanListModel(ScanImportDialog dialog, List<Path> scans) {
        super(scans.toArray(new Path[0]));
    }

    /** Selects a scan file, or the scan whose name is the given text. */
    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof String name) {
            for (int i = 0; i < getSize(); i++) {
                Path file = getElementAt(i);
                if (file.getFileName() != null
                        && name.equals(PathNames.removeExtension(file.getFileName()).toString())) {
                    super.setSelectedItem(file);
                    return;
                }
            }
            return;
        }
        super.setSelectedItem(item);
    }
}
