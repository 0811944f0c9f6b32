package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A dialog over the main window that shows a message and the folders of the open project (those
 * in the trash too, greyed), while the user looks them over; it shows the folders anew when they
 * change ({@link #update()}). Modal, {@link #open()} returns when the user closes it.
 */
public class WaitDialog {

    private final JDialog dialog;
    private final JList<Folder> folderList = new JList<>();

    /**
     * @param frame the window the dialog opens over
     * @param message the message above the folders
     * @param modal whether {@link #open()} waits until the dialog is closed
     */
    public WaitDialog(ParentFrame frame, String message, boolean modal) {
        dialog = new JDialog(frame == null ? null : frame.getWindow(), message,
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(message), BorderLayout.NORTH);
        folderList.setCellRenderer(new FolderCellRenderer());
        content.add(new JScrollPane(folderList), BorderLayout.CENTER);
        final JButton close = new JButton(Messages.get("Close"));
        close.addActionListener(event -> dialog.dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttons.add(close);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        update();
        dialog.setSize(360, 300);
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    /** Shows the dialog; a modal one returns when it is closed. */
    public void open() {
        dialog.setVisible(true);
    }

    /** Shows the folders of the open project anew. */
    public void update() {
        final Folder[] folders = EventBus.getFolders(true);
        folderList.setListData(folders == null ? new Folder[0] : folders);
    }
}
