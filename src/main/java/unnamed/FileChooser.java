package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The program's file chooser: it opens in the folder of the open project (or the last folder
 * chosen) unless it is given another.
 */
public class FileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    private static File currentFolder;

    public FileChooser() {
        this(currentFolder);
    }

    public FileChooser(final File folder) {
        super(folder);
    }

    /** Sets the folder in which choosers open. */
    public static void select(final File folder) {
        currentFolder = folder;
    }

    @Override
    public void approveSelection() {
        final File selected = getSelectedFile();
        if (selected != null) {
            currentFolder = selected.isDirectory() ? selected : selected.getParentFile();
        }
        super.approveSelection();
    }
}
