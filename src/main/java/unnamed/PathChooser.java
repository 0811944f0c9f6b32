package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

/** Lets the user choose a file or a folder, starting at the current one, and passes the choice on. */
public class PathChooser {

    private final Component owner;
    private final Path current;
    private final Consumer<Path> onChosen;
    private int mode = JFileChooser.FILES_ONLY;

    /**
     * @param owner    the component the dialog is shown over
     * @param current  the path chosen so far, or null
     * @param onChosen given the path the user chooses
     */
    public PathChooser(Component owner, Path current, Consumer<Path> onChosen) {
        this.owner = owner;
        this.current = current;
        this.onChosen = onChosen;
    }

    /**
     * What may be chosen: {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY}
     * or {@link JFileChooser#FILES_AND_DIRECTORIES}.
     *
     * @return this chooser
     */
    public PathChooser withMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Shows the dialog; the choice, if the user makes one, is passed on. */
    public void showDialog() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(mode);
        if (current != null) {
            File file = current.toFile();
            if (file.isDirectory() && mode == JFileChooser.DIRECTORIES_ONLY) {
                chooser.setCurrentDirectory(file.getParentFile());
                chooser.setSelectedFile(file);
            } else {
                chooser.setSelectedFile(file);
            }
        }
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            onChosen.accept(chooser.getSelectedFile().toPath());
        }
    }
}
