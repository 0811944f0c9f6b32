package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Opens files with the programs the desktop has for them. */
public class FileOps {

    protected FileOps() {
    }

    /**
     * Opens {@code file} with the desktop's program for its kind.
     *
     * @param reportFailure whether to tell the user when it can not be opened
     * @param message       text put before the file name in that message (may be empty)
     * @param parent        the window the message belongs to, or null
     * @return whether the file was handed to a program
     */
    public static boolean open(Path file, boolean reportFailure, String message, Component parent) {
        String failure;
        if (file == null || !Files.exists(file)) {
            failure = "missing file";
        } else if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            failure = "no desktop to open files with";
        } else {
            try {
                Desktop.getDesktop().open(file.toFile());
                return true;
            } catch (IOException | RuntimeException e) {
                failure = e.getMessage();
            }
        }
        Log.logger.warn("cannot open " + file + ": " + failure);
        if (reportFailure) {
            JOptionPane.showMessageDialog(parent, (message == null ? "" : message) + file + "\n" + failure,
                    String.valueOf(file == null ? "" : file.getFileName()), JOptionPane.WARNING_MESSAGE);
        }
        return false;
    }

    /**
     * Lets the user choose one of the given format channels; the channels that can't be used
     * here ({@link ListItem#isAvailable()}) are shown dimmed and can't be chosen.
     *
     * @param parent the window the dialog belongs to, or null
     * @param title  the dialog's title
     * @return the chosen channel, or null if the user cancelled or chose none that is available
     */
    public static ListItem chooseChannel(Component parent, String title, List<? extends ListItem> channels) {
        JList<ListItem> list = new JList<>(channels.toArray(new ListItem[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DimmedListCellRenderer(new FileOps()));
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isAvailable()) {
                list.setSelectedIndex(i);
                break;
            }
        }
        int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        ListItem chosen = list.getSelectedValue();
        if (answer != JOptionPane.OK_OPTION || chosen == null || !chosen.isAvailable()) {
            return null;
        }
        return chosen;
    }
}
