package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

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

    /**
     * Lets the user choose a folder.
     *
     * @param title  the title of the chooser
     * @param folder the folder the chooser opens in, or null for the last one chosen
     * @param parent the window the chooser belongs to, or null
     * @return the folder chosen, or null if the user cancelled
     */
    public static Path chooseFolder(final String title, final Path folder, final Component parent) {
        final FileChooser chooser = folder == null ? new FileChooser() : new FileChooser(folder.toFile());
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showDialog(parent, null) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return chooser.getSelectedFile().toPath();
    }

    /**
     * Asks the user for a file (or a folder, by the selection mode), or null when there is no
     * screen or the user gives none.
     *
     * @param fileName the name proposed
     * @param mode the selection mode ({@link JFileChooser#FILES_ONLY}, ...)
     * @param filters the file dialog's filters ({@code javafx.stage.FileChooser.ExtensionFilter})
     * @param save whether the file is to be written (a save dialog)
     */
    public static Path choose(final String title, final Path folder, final String fileName, final java.awt.Window owner,
            final int mode, final java.util.List<?> filters, final boolean save) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return null;
        }
        final FileChooser chooser = new FileChooser(folder == null ? currentFolder : folder.toFile());
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
        if (fileName != null && !fileName.isEmpty()) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
        }
        if (filters != null) {
            for (final Object filter : filters) {
                if (filter instanceof javafx.stage.FileChooser.ExtensionFilter extensions) {
                    final java.util.List<String> suffixes = new java.util.ArrayList<>();
                    for (final String pattern : extensions.getExtensions()) {
                        final int dot = pattern.lastIndexOf('.');
                        if (dot >= 0 && dot < pattern.length() - 1 && !pattern.endsWith("*")) {
                            suffixes.add(pattern.substring(dot + 1));
                        }
                    }
                    if (!suffixes.isEmpty()) {
                        chooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(
                                extensions.getDescription(), suffixes.toArray(new String[0])));
                    }
                }
            }
        }
        final int answer = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
        return answer == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null
                ? chooser.getSelectedFile().toPath() : null;
    }
}
