package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Follows the folder chosen in the folder box of an {@link AccountSwitchPanel}: the folder
 * becomes the active folder of the working set that holds it.
 */
public class FolderComboListener implements ActionListener {

    private final AccountSwitchPanel panel;

    public FolderComboListener(AccountSwitchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final Object chosen = panel.folderCombo.getSelectedItem();
        if (!(chosen instanceof Folder)) {
            return;
        }
        final Folder folder = (Folder) chosen;
        final FolderSelection selection = folder.getSelection() != null ? folder.getSelection() : EventBus.getSelection();
        if (selection != null) {
            selection.setActiveFolder(folder);
        }
    }
}
