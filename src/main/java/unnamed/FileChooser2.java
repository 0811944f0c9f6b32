package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A path field with a browse button: the user types a path or picks one in a file chooser that
 * opens in the field's folder. {@link #checkPath} checks a folder typed in a field and shows the
 * outcome as an icon beside it.
 */
public class FileChooser2 extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The folder and names of the icons that show the outcome of a check. */
    private static final String ICON_FOLDER = "preferences";
    private static final String OK_ICON = "ok";
    private static final String NEW_ICON = "new";
    private static final String ERROR_ICON = "error";

    private final JTextField field = new JTextField();
    private final JButton browseButton = new JButton("...");
    private final String rootPath;

    /**
     * @param owner       the window of the chooser dialog
     * @param startPath   the path shown first, or null
     * @param rootPath    the folder the chooser opens in while the field is empty, or null
     * @param title       the title of the chooser dialog
     * @param tooltip     the field's tool tip, or empty
     * @param name        the field's name
     * @param directories whether folders (else files) are chosen
     * @param editable    whether the path can be typed
     * @param mustExist   whether only an existing path can be chosen
     */
    public FileChooser2(Window owner, String startPath, String rootPath, String title, String tooltip, String name,
                        boolean directories, boolean editable, boolean mustExist) {
        super(new BorderLayout(2, 0));
        this.rootPath = rootPath;
        field.setName(name);
        field.setEditable(editable);
        if (tooltip != null && !tooltip.isEmpty()) {
            field.setToolTipText(tooltip);
        }
        setPath(startPath);
        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            chooser.setDialogTitle(title);
            String current = getPath();
            File start = new File(current.isEmpty() && this.rootPath != null ? this.rootPath : current);
            chooser.setCurrentDirectory(start.isDirectory() ? start : start.getParentFile());
            if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                File chosen = chooser.getSelectedFile();
                if (!mustExist || chosen.exists()) {
                    setPath(chosen.getAbsolutePath());
                }
            }
        });
        add(field, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
    }

    /** The path in the field (empty for none). */
    public String getPath() {
        return field.getText().trim();
    }

    public void setPath(String path) {
        field.setText(path == null ? "" : path);
        field.setToolTipText(path == null || path.isEmpty() ? field.getToolTipText() : path);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    /**
     * Checks the folder typed in a field and shows the outcome in the status label (an icon and a
     * tool tip).
     *
     * @param field       the field with the folder
     * @param status      where the outcome is shown
     * @param okTip       the tool tip of a usable folder (empty: the folder itself)
     * @param errorTip    the tool tip of an unusable folder (empty: the folder itself)
     * @param mustExist   whether the folder must exist already (else it may be made)
     * @param mustBeEmpty whether an existing folder must be empty
     * @return {@link Boolean#TRUE} for an existing folder that can be written, {@link Boolean#FALSE}
     *         for a folder that does not exist yet but can be made, null for a folder that cannot be used
     */
    public static Boolean checkPath(JTextField field, JLabel status, String okTip, String errorTip, boolean mustExist,
                                    boolean mustBeEmpty) {
        String text = field.getText().trim();
        Boolean outcome = null;
        if (!text.isEmpty()) {
            File folder = new File(text).getAbsoluteFile();
            if (folder.isDirectory()) {
                String[] content = folder.list();
                boolean emptyEnough = !mustBeEmpty || (content != null && content.length == 0);
                outcome = folder.canWrite() && emptyEnough ? Boolean.TRUE : null;
            } else if (!folder.exists() && !mustExist) {
                File parent = folder.getParentFile();
                while (parent != null && !parent.exists()) {
                    parent = parent.getParentFile();
                }
                outcome = parent != null && parent.canWrite() ? Boolean.FALSE : null;
            }
        }
        if (status != null) {
            String icon = outcome == null ? ERROR_ICON : outcome ? OK_ICON : NEW_ICON;
            status.setIcon(IconLoader.load(ICON_FOLDER, icon, 14));
            String tip = outcome == null ? errorTip : okTip;
            status.setToolTipText(tip == null || tip.isEmpty() ? text : tip);
        }
        return outcome;
    }
}
