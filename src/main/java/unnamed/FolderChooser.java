package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A titled field that holds a path, with a button that opens a file chooser to pick it. The path
 * can be typed when the field is editable. Changes of the path mark the chooser modified.
 */
public class FolderChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Component owner;
    private final FileFilter filter;
    private final ActionListener onChange;
    private final String title;
    private final int selectionMode;
    private final JTextField field = new JTextField();
    private final JButton browse = new JButton("...");
    private final JLabel description = new JLabel();
    private boolean modified;

    /**
     * @param owner           the window the file chooser belongs to
     * @param filter          the file filter of the chooser, or null to take {@code extension}
     * @param onChange        runs when the user changes the path, or null
     * @param title           the title of the field and of the chooser
     * @param path            the first path
     * @param extension       the extension of the files shown (without dot), or null/empty for all
     * @param filesOnly       whether only files can be chosen
     * @param directoriesOnly whether only folders can be chosen
     * @param editable        whether the path can be typed
     */
    public FolderChooser(Component owner, FileFilter filter, ActionListener onChange, String title, String path,
            String extension, boolean filesOnly, boolean directoriesOnly, boolean editable) {
        super(new BorderLayout(4, 2));
        this.owner = owner;
        this.filter = filter != null ? filter
                : extension == null || extension.isEmpty() ? null
                : new FileNameExtensionFilter(extension, extension.startsWith(".") ? extension.substring(1) : extension);
        this.onChange = onChange;
        this.title = title;
        this.selectionMode = filesOnly ? JFileChooser.FILES_ONLY
                : directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES;
        setBorder(BorderFactory.createTitledBorder(title));
        field.setText(path == null ? "" : path);
        field.setEditable(editable);
        Borders.onChange(field, e -> changed());
        browse.addActionListener(e -> choose());
        add(field, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
        add(description, BorderLayout.SOUTH);
        description.setVisible(false);
    }

    private void changed() {
        modified = true;
        if (onChange != null) {
            onChange.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, field.getText()));
        }
    }

    private void choose() {
        Path current = getPath();
        JFileChooser chooser = new JFileChooser(current == null ? null : current.toFile());
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(selectionMode);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (current != null) {
            chooser.setSelectedFile(current.toFile());
        }
        Component parent = owner != null ? owner : SwingUtilities.getWindowAncestor(this);
        if (chooser.showDialog(parent, null) == JFileChooser.APPROVE_OPTION) {
            File chosen = chooser.getSelectedFile();
            setPath(chosen.getPath());
        }
    }

    /** A line under the field that tells what the path is for. */
    public void setDescription(String text) {
        description.setText(text);
        description.setVisible(text != null && !text.isEmpty());
    }

    public void setPath(String path) {
        field.setText(path == null ? "" : path);
    }

    public void setPath(Path path) {
        setPath(path == null ? null : path.toString());
    }

    /** The path in the field, or null if it is not a valid path. */
    public Path getPath() {
        try {
            return Paths.get(field.getText().trim());
        } catch (InvalidPathException e) {
            return null;
        }
    }

    /** Whether the path was changed since {@link #setModified(boolean) setModified(false)}. */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        browse.setEnabled(enabled);
    }
}
