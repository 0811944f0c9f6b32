package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * What choosing an element in a list panel does: a file of an index, or the program's data
 * folder (for a configuration), is opened with the system's application for it; where that is
 * not possible its path is shown.
 */
public class ElementHandler {

    /** Opens the data file of an index file. */
    public void handle(FileNode file, Component parent) {
        open(file.dataFile(), parent);
    }

    /** Opens the program's data folder. */
    public void handle(Config2 config, Component parent) {
        open(Config2.dataPath.toFile(), parent);
    }

    private static void open(File file, Component parent) {
        if (file != null && file.exists() && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
                return;
            } catch (IOException failed) {
                Log.logger.warn(Log.stackTraceOf(failed));
            }
        }
        JOptionPane.showMessageDialog(parent, file == null ? "" : file.getAbsolutePath());
    }
}
