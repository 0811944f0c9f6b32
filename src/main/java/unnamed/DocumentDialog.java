/*
 * A modal Swing dialog for creating, editing, validating or deleting one document tied to a
 * settings object, inside a project directory. One public constructor finds the document by the
 * settings' stored path and builds the layout right away; the other takes a document directly and
 * leaves the initLayout call to the caller. initLayout builds the panels, the validation radio
 * buttons, the directory combo and the action buttons, then fills them through refreshView. Saving
 * runs in a fixed order: find or create the document, stamp it with markUpToDate, check
 * validateInput, build a status suffix, create through DocumentFactory, then applyResult and
 * close. The fields document, result, validateMode and validatedOnly carry state between these
 * steps, and showAndGetResult returns whatever result holds once the modal dialog closes.
 */
package unnamed;

import annotations.MayBeNull;
import annotations.NeverNull;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Because the dialog is application-modal, showing it blocks the caller until closeDialog or a
 * window close disposes it. It also acts as a KeyHandler while it is registered with the
 * application through the setVisible override.
 */
public class DocumentDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the project path, the session and document names and the author that paths, default
     * names and new documents are built from.
     */
    @NeverNull
    private final AppContext session;

    /**
     * The same listener serves the Escape key binding, so Escape behaves exactly like the cancel
     * button.
     */
    ActionListener cancelListener = e -> cancel();

    /**
     * Decides whether cancel asks for confirmation; refreshView resets it to false.
     */
    private boolean modified = false;

    private JButton saveButton;

    private JTextField pathField;

    private JTextField nameField;

    /**
     * Supplies the stored path and id, the lock flag, the date, the system status and the
     * validation kind that drive both the layout and saving.
     */
    @NeverNull
    private final Bone settings;

    private JTextField sourceField;

    private JTextField idField;

    /**
     * Holds a fresh result until one of three things changes it: a successful create replaces it,
     * or cancel and remove set its state in place; showAndGetResult returns it.
     */
    @NeverNull
    private DialogResult result = new DialogResult();

    private JTextArea descriptionArea;

    /**
     * Stays empty unless refreshView finds a stored document path, and validateInput returns true
     * at once while it is empty.
     */
    private String baseName = "";

    /**
     * Built only when validatedOnly is false, while applyButton is built only when it is true, so
     * one of the two is always null and the code null-checks both.
     */
    private JButton deleteButton;

    private JButton applyButton;

    private final ButtonGroup modeGroup = new ButtonGroup();

    /**
     * The constructor replaces this default with the mode from the preferences, and initLayout
     * picks the radio setup from it.
     */
    private DialogMode2 mode = DialogMode2.DEFAULT;

    private Preferences preferences;

    private ActionHandler documentActions;

    /**
     * True when the "valid" radio is chosen. It adds a pending suffix in buildStatus, can block
     * saving in validateInput, and is combined with validatedOnly before being passed to
     * DocumentFactory.
     */
    private boolean validateMode;

    /**
     * Set once by the constructor. It hides the mode radios, swaps the save button's label and
     * icon, replaces delete with apply, and marks newly created documents as pending.
     */
    private boolean validatedOnly = false;

    /**
     * Null while a new document is being prepared. It is set by a constructor, by openDocument, by
     * the lookup in save or by createDocument, and most save steps assume it is non-null by then.
     */
    @MayBeNull
    private Document2 document;

    /**
     * Entry 0 is the project root and the rest are its subdirectories. save reads the selected
     * File as the target folder.
     */
    JComboBox<File> directoryBox;

    JTextField textField = new JTextField();

    // Cached ordinal table for the switch over DialogMode2
    private static volatile int[] modeSwitchTable;

    /**
     * Every label, layout constraint, tooltip and message key in the class is read from this array
     * by fixed index.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // A capacity of 111 covers the highest index read elsewhere, strings[110].
        String[] decoded = new String[111];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // This holds only the first chunk's length; each later length is read from the data
        // character just after the previous chunk.
        char chunkLength = '\u001d';
        int offset = -1;
        chunks: while (true) {
            // The first data block is processed with key 64; once it runs out, the loop switches
            // to a second block and key 101.
            int key = 64;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int chunkKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            // Pass -1 belongs to the first block and pass 0 to the second; only
                            // the end of the second block assigns the finished array and leaves
                            // the outer loop.
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue chunks;
                                    }
                                    // The first block is used up, so the loop resets the data, the
                                    // chunk length and the offset to start the second block.
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0019';
                                    offset = -1;
                                    break;
                            }
                            key = 101;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int salt;
                        // The salt cycles with the character position modulo 7, so positions 0 and
                        // 7 share a salt.
                        switch (index % 7) {
                            case 0:
                                salt = 124;
                                break;
                            case 1:
                                salt = 107;
                                break;
                            case 2:
                                salt = 20;
                                break;
                            case 3:
                                salt = 83;
                                break;
                            case 4:
                                salt = 55;
                                break;
                            case 5:
                                salt = 1;
                                break;
                            default:
                                salt = 112;
                                break;
                        }
                        // Each character is XORed with the current key combined with its
                        // position's salt, in place in the chunk's char array.
                        chars[position] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * The delegated constructor runs first; the document must then be resolved before initLayout,
     * because refreshView reads it to choose between the edit and the create branch.
     */
    public DocumentDialog(@MayBeNull Window owner, @NeverNull AppEnvironment env, @NeverNull Bone settings) {
        this(owner, env, false, settings);
        this.document = openDocument(this.settings);
        this.initLayout(owner);
    }

    /**
     * The settings come from the document itself. This constructor does not call initLayout, so
     * the caller has to call it before showing the dialog or the fields stay null.
     */
    public DocumentDialog(final @MayBeNull Window owner, @NeverNull final AppContext environment,
            @NeverNull Document2 document, boolean validatedOnly) {
        this(owner, environment, validatedOnly, document.getSettings(true));
        this.document = document;
    }

    /**
     * requireNonNull throws for a null bone or context before any Swing setup happens. The mode
     * and the action handler come from the shared preferences, not from parameters.
     */
    private DocumentDialog(@MayBeNull Window owner, @NeverNull AppContext context, boolean valid, @NeverNull Bone bone) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.settings = Objects.requireNonNull(bone);
        this.session = Objects.requireNonNull(context);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(DocumentDialog.class.getResource(strings[59])));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.preferences = AppController2.getInstance().getPreferences();
        this.mode = this.preferences.getMode();
        this.documentActions = this.preferences.getActions();
        this.validatedOnly = valid;
        final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        this.rootPane.registerKeyboardAction(cancelListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addWindowListener(new WindowCloser(this));
    }

    /**
     * Returns null when the bone is null or has no stored document path; otherwise it returns
     * whatever the document registry finds for that path.
     */
    protected static Document2 openDocument(Bone bone) {
        if (bone == null) {
            return null;
        }
        final Object path = bone.getValue(ConfigKeys.DOCUMENTPATH);
        Document2 document = null;
        if (path != null) {
            final Path documentPath = Paths.get(path.toString());
            document = AppController2.getInstance().getDocuments().find(documentPath);
        }
        return document;
    }

    /**
     * Component creation order matters here. pathField must exist before modeListener captures it,
     * descriptionArea before the apply button checks its text, and refreshView runs last to fill
     * the fields. Any exception is only logged, which leaves a partly built dialog.
     */
    public final void initLayout(Window owner) {
        try {
            // These fixed bounds are later re-centred on the owner by setLocationRelativeTo.
            setBounds(100, 100, 550, 400);
            final BorderLayoutHelper layout = new BorderLayoutHelper(strings[94], strings[54], strings[40]);
            this.getContentPane().setLayout(layout.build());
            final JPanel modePanel = new JPanel();
            modePanel.setFocusTraversalKeysEnabled(false);
            modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            this.getContentPane().add(modePanel, strings[98]);
            modePanel.setLayout(new MigLayout("", strings[102], strings[67]));
            final JLabel modeLabel = new JLabel(Messages.get(strings[11], new Object[0]));
            modePanel.add(modeLabel, strings[60]);
            final JRadioButton validButton = new JRadioButton(Messages.get(strings[53], new Object[0]));
            final JRadioButton validationButton = new JRadioButton(Messages.get(strings[75], new Object[0]));
            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);
            // Choosing "valid" sets validateMode to true and the other radio sets it to false;
            // pathField stays disabled in both cases.
            final ActionListener modeListener = event -> {
                if (validButton.isSelected()) {
                    validateMode = true;
                    pathField.setEnabled(false);
                }
                if (validationButton.isSelected()) {
                    validateMode = false;
                    pathField.setEnabled(false);
                }
            };
            modeGroup.add(validButton);
            modePanel.add(validButton, strings[84]);
            validButton.addActionListener(modeListener);
            // Preselecting the validation radio keeps exactly one choice selected in the group
            // from the start.
            validationButton.setSelected(true);
            modeGroup.add(validationButton);
            modePanel.add(validationButton, strings[18]);
            validationButton.addActionListener(modeListener);
            // ==Initialisation du mode!==
            switch (modeSwitchMap()[this.mode.ordinal()]) {
                // Case 1 (DEFAULT) allows only the validation radio. Case 2 (VALIDATION) allows
                // both unless the status needs validation. Case 3 (MANDATORYVALIDATION) forces
                // "valid". Because setSelected fires no ActionEvent, each case sets validateMode
                // directly.
                case 1:
                    if (!validationButton.isSelected()) {
                        validationButton.setSelected(true);
                    }
                    validationButton.setEnabled(true);
                    validButton.setEnabled(false);
                    validateMode = false;
                    break;
                case 2:
                    validationButton.setEnabled(true);
                    validButton.setEnabled(true);
                    validateMode = false;
                    if (needsValidation(settings)) {
                        validationButton.setEnabled(false);
                        validationButton.setSelected(false);
                        // doClick does fire the ActionEvent, so the listener flips validateMode
                        // back to true right after the false set above.
                        validButton.doClick();
                    }
                    break;
                case 3:
                    if (!validButton.isSelected()) {
                        validButton.setSelected(true);
                    }
                    validationButton.setEnabled(false);
                    validateMode = true;
                    break;
                // Reached for any mode whose ordinal stays 0 in modeSwitchMap.
                default:
                    if (Log.logger != null) {
                        Log.logger.error(strings[55]);
                    }
                    break;
            }
            // In validated-only use, the valid radio is clicked and both radios are hidden, so the
            // mode can no longer be changed.
            if (validatedOnly) {
                validButton.doClick();
                validButton.setVisible(false);
                validationButton.setVisible(false);
                modeLabel.setText(strings[4]);
            }
            final JPanel sourcePanel = new JPanel();
            this.getContentPane().add(sourcePanel, strings[61]);
            sourcePanel.setLayout(new MigLayout("", strings[85], strings[46]));
            final JLabel somLabel = new JLabel("");
            somLabel.setIcon(IconLoader.load(strings[93], strings[51], 18));
            sourcePanel.add(somLabel, strings[26]);
            sourcePanel.add(pathField, strings[10]);
            // The prefill is the parent of the stored path, or the project path; the directory
            // combo's listener may overwrite it later.
            Path defaultDirectory = this.defaultDirectory();
            if (!CollectionUtil.isMissing(defaultDirectory)) {
                pathField.setText(defaultDirectory.toString());
            }
            // Adds a second source panel holding the directory combo and its add button.
            this.refreshDirectories();
            final JPanel mainPanel = new JPanel();
            this.getContentPane().add(mainPanel, strings[56]);
            mainPanel.setLayout(new MigLayout("", strings[73], strings[57]));
            mainPanel.add(new JLabel(Messages.get(strings[24], new Object[0])), strings[16]);
            nameField = new JTextField();
            mainPanel.add(nameField, strings[89]);
            mainPanel.add(new JLabel(Messages.get(strings[82], new Object[0])), strings[38]);
            final JLabel lblSource = new JLabel(Messages.get(strings[49], new Object[0]));
            mainPanel.add(lblSource, strings[47]);
            idField = new JTextField();
            idField.setEditable(false);
            mainPanel.add(idField, strings[45]);
            sourceField = new JTextField();
            mainPanel.add(sourceField, strings[1]);
            final JPanel descriptionPanel = new JPanel();

            descriptionPanel.setBorder(new TitledBorder(null, Messages.get(strings[37], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            this.getContentPane().add(descriptionPanel, strings[13]);
            descriptionPanel.setLayout(new MigLayout(strings[44], strings[80], strings[80]));
            descriptionArea = new JTextArea();
            // Every edit of the description re-checks the apply button, which only exists in
            // validated-only use.
            BorderUtil.onChange(descriptionArea, event -> this.updateSaveButton());
            descriptionPanel.add(descriptionArea, strings[10]);
            final JPanel annexePanel = new JPanel();
            this.getContentPane().add(annexePanel, strings[14]);
            annexePanel.setLayout(new MigLayout("", strings[57], strings[108]));
            final JCheckBox automatiqueButton = new JCheckBox(Messages.get(strings[76], new Object[0]));
            automatiqueButton.setEnabled(false);
            annexePanel.add(automatiqueButton, strings[16]);
            final JPanel boutonPanel = new JPanel();
            this.getContentPane().add(boutonPanel, strings[5]);
            boutonPanel.setLayout(new MigLayout(strings[33], strings[42], strings[80]));
            if (!validatedOnly) {
                saveButton = new JButton(Messages.get(strings[101], new Object[0]));
                saveButton.setIcon(IconLoader.load(strings[7], strings[29], 16));
            } else {
                saveButton = new JButton(Messages.get(strings[79], new Object[0]));
                saveButton.setIcon(IconLoader.load(strings[32], strings[58], 16));
            }
            saveButton.setToolTipText(strings[83]);
            saveButton.setActionCommand(strings[52]);
            saveButton.setEnabled(true);
            // An empty name shows an error and keeps the dialog open. Only exact emptiness is
            // rejected, so a name of spaces passes this check.
            saveButton.addActionListener(event -> {
                if (!nameField.getText().isEmpty()) {
                    this.save();
                } else {
                    JOptionPane.showMessageDialog(DocumentDialog.this, strings[69], strings[63], JOptionPane.ERROR_MESSAGE);
                }
            });
            boutonPanel.add(saveButton, strings[100]);
            final JButton cancelButton = new JButton(Messages.get(strings[0], new Object[0]));
            cancelButton.setIcon(IconLoader.load(strings[7], strings[70], 16));
            cancelButton.setActionCommand(strings[19]);
            cancelButton.addActionListener(event -> this.cancel());
            cancelButton.setToolTipText(strings[3]);
            boutonPanel.add(cancelButton, strings[10]);
            if (!validatedOnly) {
                deleteButton = new JButton(Messages.get(strings[12], new Object[0]));
                deleteButton.setIcon(IconLoader.load(strings[7], strings[96], 24));
                deleteButton.setRolloverIcon(IconLoader.load(strings[7], strings[28], 24));
                deleteButton.setActionCommand(strings[106]);
                deleteButton.addActionListener(event -> this.remove());
                boutonPanel.add(deleteButton, strings[74]);
            } else {
                applyButton = new JButton(Messages.get(strings[107], new Object[0]));
                // The description is still empty when this line runs, so apply starts disabled,
                // and later changes come through the description's change listener.
                applyButton.setEnabled(!descriptionArea.getText().isEmpty());
                applyButton.setIcon(IconLoader.load(strings[65], strings[35], 24));
                applyButton.setRolloverIcon(IconLoader.load(strings[65], strings[92], 24));
                applyButton.setActionCommand(strings[105]);
                // Without a document, apply only logs an error and the dialog stays open. With
                // one, the result is left untouched, so the caller sees the initial state.
                applyButton.addActionListener(event -> {
                    if (document != null) {
                        document.setDescription(descriptionArea.getText());
                        documentActions.onUpdated(document);
                        AppController2.getInstance().getDocuments().update(document);
                        this.closeDialog();
                    } else {
                        if (Log.logger != null) {
                            Log.logger.error(strings[68]);
                        }
                    }
                });
                boutonPanel.add(applyButton, strings[74]);
            }
            // A delete button built while the dialog is in validate mode starts disabled.
            if ((deleteButton != null) && validateMode) {
                deleteButton.setEnabled(false);
            }
            this.setLocationRelativeTo(owner);
            this.refreshView();
        } catch (final Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * If the project path cannot be listed, the empty array passed in is used as a fallback, and
     * the add button later falls back to this first listing in the same way.
     */
    private void refreshDirectories() {
        File[] projectDirectories = this.listDirectories(new File[0]);
        final JPanel sourcePanel = new JPanel();
        this.getContentPane().add(sourcePanel, strings[88]);
        sourcePanel.setLayout(new MigLayout("", strings[86], strings[21]));
        sourcePanel.add(new JLabel(Messages.get(strings[31], new Object[0])), strings[110]);
        directoryBox = new JComboBox<>(projectDirectories);
        directoryBox.setRenderer((list, file, index, isSelected, cellHasFocus) -> {
            final JLabel label = new JLabel();
            if (file != null) {
                // && binds tighter than ||, so the text is blank for row 0 (the project root), and
                // also for the closed box (index -1) while row 0 is selected. A subfolder "a" at
                // row 2 shows "a".
                if ((index == -1) && (directoryBox.getSelectedIndex() == 0) || index == 0) {
                    label.setText(" ");
                    return label;
                }
                label.setText(file.getName());
            }
            return label;
        });
        directoryBox.addActionListener(e -> {
            if (directoryBox.getSelectedItem() != null) {
                pathField.setText(directoryBox.getSelectedItem().toString());
            }
        });
        // File equality compares paths, and a non-editable combo only selects an item it contains,
        // so a default directory outside the list leaves the first entry, the project root,
        // selected.
        directoryBox.setSelectedItem(this.defaultDirectory().toFile());
        sourcePanel.add(directoryBox, strings[34]);
        final JButton addButton = new JButton(strings[30]);
        // After a new folder is created, the model is rebuilt from a fresh listing and the new
        // folder is selected, which also updates pathField through the combo's listener.
        addButton.addActionListener(e -> {
            Path projectPath = this.chooseDirectory();
            if (projectPath != null) {
                final DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) directoryBox.getModel();
                model.removeAllElements();
                for (final File directory : this.listDirectories(projectDirectories)) {
                    model.addElement(directory);
                }
                model.setSelectedItem(projectPath.toFile());
            }
        });
        sourcePanel.add(addButton, strings[22]);
        // Locked settings freeze the target directory by disabling both the combo and the add
        // button.
        directoryBox.setEnabled(!settings.isLocked());
        addButton.setEnabled(!settings.isLocked());
    }

    /**
     * Takes the parent of the stored document path and falls back to the project path when there
     * is none. For example, "/p/sub/doc.xml" gives "/p/sub", while a bare "doc.xml" gives the
     * project path.
     */
    private Path defaultDirectory() {
        final Path path = Paths.get(settings.getString(ConfigKeys.DOCUMENTPATH));
        Path defaultDirectory = null;
        if (path != null) {
            defaultDirectory = path.getParent();
        }
        if (defaultDirectory == null) {
            defaultDirectory = session.getProjectPath();
        }
        return defaultDirectory;
    }

    /**
     * Returns the created directory, or null when the entered name is empty or creation fails. The
     * callback keeps the name dialog open, showing a message, until the name avoids the forbidden
     * pattern, is non-empty and does not already exist under the project path.
     */
    public Path chooseDirectory() {
        final Consumer<NameDialog> addString = (final NameDialog ot) -> {
            final String aString = ot.getEnteredName();
            if (Pattern.compile(strings[50]).matcher(aString).find()) {
                ot.setMessage(Messages.get(strings[66], new Object[0]));
                final Runnable pack = ot::pack;
                // The repack is deferred so the dialog resizes after the new message text has been
                // laid out.
                SwingUtilities.invokeLater(pack);
                return;
            }

            final Path bPath = session.getProjectPath().resolve(aString);
            if (CollectionUtil.isEmpty(aString)) {
                ot.setMessage(Messages.get(strings[2], new Object[0]));
            } else if (Config2.exists(bPath)) {
                ot.setMessage(Messages.get(strings[72], new Object[0]));
                final Runnable pack = ot::pack;
                SwingUtilities.invokeLater(pack);
            } else {
                // Disposing the name dialog is how a name is accepted; every rejection above
                // leaves it open.
                ot.dispose();
            }
        };
        final NameDialog newNameDialog = new NameDialog(Messages.get(strings[87], new Object[0]),
                Messages.get(strings[78], new Object[0]), addString);
        final String nameDirectory = Config2.normalize(newNameDialog.showDialog(DocumentDialog.this)).toString();
        Path nameDirectoryPath = null;
        try {
            if (CollectionUtil.isEmpty(nameDirectory)) {
                return nameDirectoryPath;
            }
            if (Config2.exists(nameDirectoryPath)) {
                Log.logger.error(Messages.get(strings[23], new Object[0]));
                return nameDirectoryPath;
            }
            // createDirectories also creates any missing parents and returns the resolved path.
            nameDirectoryPath = Files.createDirectories(session.getProjectPath().resolve(nameDirectory));
        } catch (final Exception e) {
            Log.logger.error(Messages.get(strings[9], new Object[0]));
        }
        return nameDirectoryPath;
    }

    /**
     * With a project root holding subfolders a and b, this returns [root, a, b], in whatever order
     * listFiles gives them. If the project path is null, missing, not a directory or cannot be
     * listed, the argument is returned unchanged.
     */
    private File[] listDirectories(@NeverNull File[] directories) {
        final Path projectPath = session.getProjectPath();
        if (projectPath != null) {
            final File projectFile = projectPath.toFile();
            if ((projectFile != null) && projectFile.exists() && projectFile.isDirectory()) {
                File[] projectDirectories = projectFile.listFiles(File::isDirectory);
                if ((projectDirectories != null)) {
                    directories = new File[projectDirectories.length + 1];
                    directories[0] = session.getProjectPath().toFile();
                    for (int i = 1; i <= (projectDirectories.length); i++) {
                        directories[i] = projectDirectories[i - 1];
                    }
                }
            }
        }
        return directories;
    }

    /**
     * Only the apply button is toggled, and nothing happens when it does not exist.
     */
    private void updateSaveButton() {
        if (applyButton != null) {
            applyButton.setEnabled(!descriptionArea.getText().isEmpty());
        }
    }

    /**
     * An existing document fills the fields from its own source and file name. Otherwise the name
     * and source are derived from the session and settings, and a stored path switches the dialog
     * into update form.
     */
    private void refreshView() {
        try {
            String filePath;
            String fName;
            modified = false;
            if (deleteButton != null) {
                deleteButton.setVisible(false);
            }
            final String id = settings.getId();
            if (document != null) {
                this.setTitle(Messages.get(strings[99], new Object[0]));
                filePath = document.getSource();
                fName = Config2.removeExtension(document.getPath().getFileName().toString());
                if (deleteButton != null) {
                    if (settings.isLocked()) {
                        deleteButton.setVisible(true);
                    }
                }
            } else {
                // With no stored path, the name is the settings id followed by a prefix and the
                // default name. The session name is appended after a separator only when it
                // differs from the default name.
                this.setTitle(Messages.get(strings[90], new Object[0]));
                String defaultName = getDefaultName();
                filePath = defaultName;
                String logs = session.getSessionName();
                String logName = strings[20] + defaultName;
                if (!defaultName.equals(logs)) {
                    logName = logName + strings[25] + logs + "";
                }
                fName = settings.getId() + logName;
                final String configPath = settings.getString(ConfigKeys.DOCUMENTPATH);
                // A stored path overrides the derived name with its base name, so "/x/report.xml"
                // becomes "report". The source shows the stored id unless the dialog is in
                // validated-only use.
                if (!CollectionUtil.isEmpty(configPath)) {
                    baseName = FilenameUtils.getBaseName(configPath);
                    fName = baseName;
                    if (!validatedOnly) {
                        filePath = settings.getString(ConfigKeys.DOCUMENTID);
                    }
                    if (deleteButton != null) {
                        deleteButton.setVisible(true);
                    }
                    saveButton.setText(Messages.get(strings[6], new Object[0]));
                }
            }
            idField.setText(id);
            idField.setToolTipText(strings[64]);
            sourceField.setText(filePath);
            sourceField.setToolTipText(strings[48]);
            // nom de document
            final String fileName = Config2.normalize(fName).toString();
            nameField.setText(fileName);
            nameField.setToolTipText(strings[8]);
            descriptionArea.setText(document != null ? document.getDescription() : "");
            descriptionArea.setToolTipText(strings[71]);
            Path defaultDirectory = this.defaultDirectory();
            if (!CollectionUtil.isMissing(defaultDirectory)) {
                pathField.setText(defaultDirectory.toString());
            }
            pathField.setToolTipText(strings[15]);
        } catch (final Exception e) {
            Log.logger.error(strings[109] + Log.stackTrace(e));
        }
    }

    /**
     * Falls back to the session name when the session has no document name.
     */
    private String getDefaultName() {
        String filePath;
        filePath = session.getDocumentName();

        if (CollectionUtil.isEmpty(filePath)) {
            filePath = session.getSessionName();
        }
        return filePath;
    }

    /**
     * Does nothing when no directory is selected. Otherwise it looks the document up by its
     * resolved file and creates one if none is found. markUpToDate runs before validateInput, so a
     * rejected save still leaves the new date and description on the document.
     */
    public void save() {
        if (directoryBox.getSelectedItem() == null) {
            return;
        }
        final Path projectDirectory = ((File) directoryBox.getSelectedItem()).toPath();
        final String filePath = Config2.normalize(nameField.getText()).toString();
        final Path toSaveSourcePath = projectDirectory.resolve(PathNames.DEFAULT.toFileName(filePath, false));
        document = AppController2.getInstance().getDocuments().find(toSaveSourcePath);
        if (document == null) {
            this.createDocument(projectDirectory, filePath);
        }
        this.markUpToDate();
        final boolean validInput = this.validateInput();
        if (!validInput) {
            return;
        }
        final String builtStatus = this.buildStatus();
        final String sourcePath = sourceField.getText();
        final String id = "";
        // This local shadows the field: either the valid radio or validated-only use marks the
        // created document as validated.
        final boolean validatedOnly = this.validateMode || this.validatedOnly;
        final DialogResult createResult = DocumentFactory.create(this, settings, session, filePath,
                projectDirectory, sourcePath, id,
                descriptionArea.getText(), document, validatedOnly, builtStatus);
        // An ERROR status is cleared only if the file now exists on disk, and the document is
        // reloaded in either case.
        if (document.getStatus() != null && document.getStatus().equals(DocumentStatus.ERROR)) {
            if (Config2.fileExists(toSaveSourcePath)) {
                document.setStatus(null, true);
            }
            document.load();
        }
        this.applyResult(createResult);
        // The dialog closes even when applyResult has just reported an error.
        this.closeDialog();
    }

    /**
     * Hiding goes through the setVisible override, so the dialog is unregistered before it is
     * disposed.
     */
    public void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * The folder's last name element becomes the document's folder property, so /p/sub gives
     * "sub". The first setDate call is overwritten by the current clock time a few lines later.
     */
    public void createDocument(Path folder, String name) {
        final DocumentOwner owner = settings.getOwner();
        String sourcePath = "";
        if (((folder != null) && (folder.getFileName() != null))) {
            sourcePath = folder.getFileName().toString();
        }
        document = Document2.create(folder.resolve((name) + strings[104]),
                ValidationKind.Subscriptions, owner);
        if (this.validatedOnly) {
            document.setStatus(DocumentStatus.PENDING, true);
        }
        document.setName(name);
        document.setDate(settings.getDate());
        document.setCreator(AppContext.current().getSessionName());
        document.setModifier(AppContext.current().getSessionName());
        document.setAuthor(session.getAuthor());
        document.setDate(ClockHelper.now());
        document.setFolder(sourcePath);
    }

    /**
     * Stamps the settings with the current date and copies it to the document. It needs a non-null
     * document, which save guarantees by this point.
     */
    private void markUpToDate() {
        settings.setDate(new Date(), false);
        document.setDate(settings.getDate());
        document.setDescription(descriptionArea.getText());
        document.setSaveState(SaveState.UP_TO_DATE);
    }

    /**
     * Returns the outcome of the document's delete call, and false when there is no document;
     * remove decides success from this value.
     */
    public boolean isSaved() {
        return (document != null) ? document.delete() : false;
    }

    /**
     * Passes at once when there is no stored base name. When there is no action handler, it calls
     * isSaved and passes. It rejects only in validate mode with a process-kind validation,
     * disabling save and showing an error.
     */
    private boolean validateInput() {
        if (baseName.isEmpty()) {
            return true;
        } else if (documentActions == null) {
            this.isSaved();
            return true;
        }
        if (validateMode && (settings.getValidation().getKind() == ValidationKind.ValidationProcess.code())) {
            saveButton.setEnabled(false);
            JOptionPane.showMessageDialog(DocumentDialog.this,
                    strings[41],
                    strings[43],
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The validated-only suffix replaces any pending suffix from validate mode, and that branch
     * also pushes the document to the registry.
     */
    private String buildStatus() {
        String addition = "";
        if (validateMode) {
            final String metastatus = String.valueOf(ValidationState.Pending);
            addition = strings[39] + metastatus;
        }
        if (validatedOnly) {
            final String metastatus = String.valueOf(ValidationState.Validated);
            final long revision = document.getRevision();
            addition = strings[62] + metastatus + strings[17] + revision;
            AppController2.getInstance().getDocuments().update(document);
        }
        return addition;
    }

    /**
     * Only the FILEOK state stores the result, adds the document to the registry and, in
     * validated-only use, notifies the handler. Any other state adds an error message and shows a
     * dialog without touching result.
     */
    private void applyResult(@NeverNull DialogResult createResult) {
        if (createResult.getState() == DocumentState.FILEOK) {
            this.result = createResult;
            AppController2.getInstance().getDocuments().add(document);
            if (!validatedOnly) {
                return;
            }
            documentActions.onValidated(document);
            return;
        }
        final ErrorSink errorObject = createResult.getErrors();
        errorObject.addMessage(Messages.get(strings[81], new Object[0]));
        JOptionPane.showMessageDialog(DocumentDialog.this,
                Messages.get(strings[77], new Object[0]),
                Messages.get(strings[95], new Object[0]),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * OK_OPTION is 0, so OK closes with CANCELED; an unmodified dialog skips the prompt because
     * answer starts at 0. Closing the prompt window returns -1 and keeps the dialog open.
     */
    final void cancel() {
        int answer = 0;
        if (modified) {
            answer = JOptionPane.showConfirmDialog(this,
                    Messages.get(strings[97], new Object[0]),
                    Messages.get("", new Object[0]),
                    JOptionPane.OK_CANCEL_OPTION);
        }
        if (answer == 0) {
            result.setState(DocumentState.CANCELED);
            this.closeDialog();
        }
    }

    /**
     * OK with a successful delete returns SUCCESS, OK with a failed delete shows a warning and
     * returns FAIL, and any other answer returns SKIP; the delete button ignores the outcome.
     */
    private RemoveOutcome remove() {
        int answer = JOptionPane.showConfirmDialog(this,
                Messages.get(strings[103], new Object[0]),
                Messages.get(strings[36], new Object[0]),
                JOptionPane.OK_CANCEL_OPTION);
        if (answer == 0) {
            if (this.isSaved()) {
                result.setState(DocumentState.REMOVED);
                this.closeDialog();
                return RemoveOutcome.SUCCESS;
            }
            JOptionPane.showMessageDialog(DocumentDialog.this,
                    strings[91],
                    strings[27],
                    JOptionPane.WARNING_MESSAGE);
            return RemoveOutcome.FAIL;
        }
        return RemoveOutcome.SKIP;
    }

    /**
     * Matches a substring of the upper-cased system status, so "outPending" matches OUTPENDING,
     * while a null status gives false.
     */
    private static boolean needsValidation(Bone settings) {
        return (settings.getSystemStatus() == null) ? false
                : settings.getSystemStatus().toUpperCase().contains(DocumentState.INPENDING.name())
                        || settings.getSystemStatus().toUpperCase().contains(DocumentState.INREFUSED.name())
                        || settings.getSystemStatus().toUpperCase().contains(DocumentState.INVALIDATED.name())
                        || settings.getSystemStatus().toUpperCase().contains(DocumentState.OUTPENDING.name())
                        || settings.getSystemStatus().toUpperCase().contains(DocumentState.OUTREFUSED.name())
                        || settings.getSystemStatus().toUpperCase().contains(DocumentState.OUTVALIDATED.name());
    }

    /**
     * Since the dialog is modal, setVisible(true) returns only after it closes, so the returned
     * result reflects save, apply, cancel or remove.
     */
    public DialogResult showAndGetResult() {
        this.setVisible(true);
        return result;
    }

    /**
     * The registration with the application is updated before the base class shows or hides the
     * window.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            App2.getInstance().register(this);
        } else {
            App2.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

    /**
     * Reports every key event as consumed and does nothing else.
     */
    @Override
    public boolean handleKey(KeyEvent e) {
        boolean inputConsumed = true;
        return inputConsumed;
    }

    // Maps each DialogMode2 ordinal to its case in initLayout
    static int[] modeSwitchMap() {
        // Builds the table once and caches it in the volatile field; concurrent first calls build
        // equal tables, so the race does no harm. MANDATORYVALIDATION maps to 3 and any unlisted
        // ordinal stays 0, which lands in initLayout's default case. The NoSuchFieldError catches
        // let the table build even when a constant is absent at runtime.
        final int[] cached = modeSwitchTable;
        if (cached != null) {
            return cached;
        }
        int modeOrdinals[] = new int[DialogMode2.values().length];
        try {
            modeOrdinals[DialogMode2.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeOrdinals[DialogMode2.MANDATORYVALIDATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeOrdinals[DialogMode2.VALIDATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        modeSwitchTable = modeOrdinals;
        return modeOrdinals;
    }

}
