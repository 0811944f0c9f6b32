package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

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
}
