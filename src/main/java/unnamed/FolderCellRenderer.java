package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a folder of the project in a list or combo box by its name; a folder in the trash is
 * shown greyed.
 */
public class FolderCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        final Object shown = value instanceof Folder ? ((Folder) value).getName() : value;
        final Component component = super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        if (value instanceof MailboxFolder && ((MailboxFolder) value).isInTrash()) {
            component.setEnabled(false);
        }
        return component;
    }
}
