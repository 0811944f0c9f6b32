package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The file chooser of the program's own dialogs (licence files, exports): it opens in a folder
 * and, in a save dialog, asks before it replaces a file that exists.
 */
public class LicenseFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    /** @param folder the folder it opens in (null: the user's home) */
    public LicenseFileChooser(File folder) {
        super(folder);
    }

    @Override
    public void approveSelection() {
        File file = getSelectedFile();
        if (getDialogType() == SAVE_DIALOG && file != null && file.exists()) {
            int answer = JOptionPane.showConfirmDialog(this, Messages.get("file.replace", file.getName()),
                    getDialogTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }
        super.approveSelection();
    }
}
