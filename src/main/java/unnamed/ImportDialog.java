/*
 * Runs a Swing dialog where the user picks one or more files and sets a length unit, a coordinate
 * format and import options, then turns each chosen path into an ImportItem queued on a background
 * ImportWorker. show builds the dialog and calls reset, which opens the file chooser through
 * showDialog. After a selection, buildUi and refreshState lay out the panels and decide which
 * options apply from each file's group handler. The import button runs runImport, which creates
 * one task per path through createImportItem, disposes the dialog and starts the worker behind a
 * modal ProgressDialog3. When the worker finishes, onImportDone hides the progress dialog and
 * reportSummary reports logs and totals, while static fields keep the last chosen file and filter
 * for the next dialog.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Transform;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Overrides the FileChooserDialog hooks below to feed the chooser its static state and to record
 * it again; as a KeyHandler it claims every key event.
 */
public class ImportDialog extends FileChooserDialog
    implements KeyHandler
{
    private static final boolean unusedFlag = false;
    private static final boolean enabledByDefault = true;
    /**
     * Built in the static block as a user-defined FormatSpec; refreshState offers and preselects
     * it only when every handled file reports its source format.
     */
    public static final FormatSpec defaultFormat;
    /**
     * Recreated on each runImport and filled only by addByFormat for RVM files, so reportSummary
     * covers just those items.
     */
    private List<ImportItem> importedFiles;
    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel countLabel;
    private JCheckBox includeSubfoldersBox;
    private JCheckBox overwriteBox;
    private JCheckBox selectAllBox;
    /**
     * Created in buildOptionsPanel; refreshState checks it for null, but runImport reads it
     * directly, so buildUi must have run before an import.
     */
    @Nullable
    private JCheckBox rememberBox;
    private JComboBox<LengthUnit> unitComboBox;
    private JComboBox<Format> formatComboBox;
    private JCheckBox alwaysOnBox;
    private AppEnvironment settings;
    /**
     * origin and offset start at zero and change only when the transform dialog in openSettings is
     * confirmed.
     */
    private Vector3 origin;
    private Vector3 offset;
    private AppController2 dialogHost;
    private JPanel unitPanel = null;
    private JPanel optionsPanel = null;
    @Nullable
    public ProgressDialog3 progressDialog = null;
    @Nullable
    ImportWorker progressWorker = null;
    /**
     * Static so it survives across dialog instances; isAcceptedFile stores each accepted file, and
     * showDialog passes it through FileChooserDialog.resolveFile before choosing.
     */
    @Nullable
    protected static File lastFile;
    @Nullable
    protected static FileChooser.ExtensionFilter lastFilter;
    private static StorageItem sharedState;
    private static final long serialVersionUID = 1L;
    /**
     * Bound to Escape in the constructor; it goes through the overridden dispose, so the host also
     * forgets this window.
     */
    ActionListener escapeListener = (ActionEvent event) -> {
        this.dispose();
    };
    /**
     * Gates both whether the overwrite box may be changed in buildOptionsPanel and whether
     * addObjItem marks OBJ items as imported.
     */
    private static boolean canMarkImported;
    /**
     * Holds the layout constraints, message keys, icon names and log texts that the class looks up
     * by index; filled once by the static block.
     */
    private static final String[] strings3;

    // Decodes the string table, then sets up the static defaults.
    static {
        // The table has 77 slots, and count advances once for each decoded chunk.
        String[] decoded = new String[77];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; each later length is read from the data at the position just
        // after the previous chunk.
        char chunkLength = '\n';
        int index = -1;
        decode: while (true) {
            // Key for the first pass; the second pass switches to 43.
            int key = 119;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                // Alternates between transforming one character and checking whether the chunk is
                // done; once position reaches the chunk length, the result is interned and stored.
                while (true) {
                    if (pending != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            // Stage -1 is the first pass: after storing a value it moves to the
                            // next chunk, or sets up the second pass with key 43 and a
                            // 16-character first chunk; stage 0 leaves the whole loop when its
                            // data runs out.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((index += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(index);
                                        break;
                                    }
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((index += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(index);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0010';
                                    index = -1;
                                    break;
                            }
                            key = 43;
                            index++;
                            chunk = data.substring(index, index + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyCopy = mask;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char original = target[at];
                        int salt;
                        // Salt cycles through seven fixed values by character position, so one
                        // character value decodes differently at different offsets.
                        switch (position % 7) {
                            case 0:
                                salt = 111;
                                break;
                            case 1:
                                salt = 98;
                                break;
                            case 2:
                                salt = 67;
                                break;
                            case 3:
                                salt = 9;
                                break;
                            case 4:
                                salt = 59;
                                break;
                            case 5:
                                salt = 64;
                                break;
                            default:
                                salt = 69;
                                break;
                        }
                        // Each character is XORed with the key XORed with the salt; for key 119 at
                        // position 0 the mask is 119 ^ 111 = 24.
                        target[at] = (char) (original ^ (keyCopy ^ salt));
                        position++;
                        if (mask != 0) {
                            pending = 1;
                            break;
                        }
                        keyCopy = mask;
                        target = buffer;
                        at = mask;
                    }
                }
            }
        }
        strings3 = decoded;
        // Must run after decoding because it reads strings3[65].
        defaultFormat = new FormatSpec(null, null, FormatKind.USER_DEFINED, strings3[65], null);
        canMarkImported = true;
        sharedState = null;
        // Chooser memory starts empty for the first dialog.
        lastFile = null;
        lastFilter = null;
    }

    /**
     * Clears the path and opens the file chooser at once; the dialog becomes visible only if the
     * user picks files, because showDialog disposes it on cancel.
     */
    public static void show(Window parent, AppController2 controller, final AppEnvironment settings)
    {
        new ImportDialog(parent, controller, settings).reset(true, true);
    }

    public ImportDialog(Window window, AppController2 controller, final AppEnvironment settings)
    {
        super(window, controller);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(true);
        this.setIconImage(
                Toolkit.getDefaultToolkit().getImage(ResourceLocator.toFileUrl(ImportDialog.strings3[39])));
        this.setTitle(Messages2.translate(ImportDialog.strings3[53]));
        this.settings = settings;
        this.dialogHost = controller;
        this.origin = new Vector3(0.0D, 0.0D, 0.0D);
        this.offset = new Vector3(0.0D, 0.0D, 0.0D);

        final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child holds focus.
        this.rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.getContentPane()
            .setLayout(new MigLayout(ImportDialog.strings3[8], ImportDialog.strings3[56], ImportDialog.strings3[72]));
        // Later buildUi calls rebuild only the options panel, since the other builders return
        // early once their components exist.
        buildUi();
        // Registered with the host so dispose can remove it again.
        dialogHost.addWindow(this);
    }

    public void buildUi()
    {
        // The builders add their panels to the content pane in this order, and pack then sizes the
        // window to the result.
        this.buildTopPanel();
        this.buildUnitPanel();
        this.buildOptionsPanel();
        this.buildButtons();
        this.pack();
    }

    /**
     * Skips the chooser: the caller's list becomes the selection, and the dialog is rebuilt,
     * refreshed and shown.
     */
    public void showFiles(List<File> files) {
        selectedFiles = files;
        buildUi();
        refreshState();
        setLocationRelativeTo(this);
        setVisible(true);
    }

    /**
     * A file may match several FileFormat values and each match is added, so the set counts
     * distinct formats across all files, not files; an empty selection gives an empty set.
     */
    protected Set<FileFormat> collectFormats() {
        final Set<FileFormat> formats = new HashSet<>();

        for (final File file : getFiles())
        {
            for (FileFormat format : FileFormat.values())
            {
                if (!format.matches(file)) {
                    continue;
                }
                formats.add(format);
            }
        }

        return formats;
    }

    private void buildTopPanel()
    {
        // countLabel serves as the built marker, so repeat calls do nothing.
        if (countLabel != null) {
            return;
        }
        final JPanel panel = new JPanel();
        panel.setBorder(null);
        this.getContentPane().add(panel, ImportDialog.strings3[64]);
        panel.setLayout(new MigLayout("", ImportDialog.strings3[38], ImportDialog.strings3[35]));

        this.countLabel = new JLabel();
        panel.add(this.countLabel, ImportDialog.strings3[11]);

        this.pathField = new JTextField();
        this.pathField.addKeyListener(new PathKeyListener(this));
        panel.add(this.pathField, ImportDialog.strings3[68]);
        // The field is filled only by refreshState; the user changes the selection through the
        // browse button, not by typing.
        this.pathField.setEditable(false);

        final JButton browseButton = new JButton();
        // Reopens the chooser with this dialog as parent; success rebuilds and refreshes the
        // dialog, while cancelling disposes the whole dialog.
        browseButton.addActionListener(event ->
            showDialog(this, false)
        );
        browseButton.setIcon(IconLoader.load(ImportDialog.strings3[75], ImportDialog.strings3[0], 16));
        browseButton.setMaximumSize(new Dimension(30, 30));
        browseButton.setFocusPainted(false);
        panel.add(browseButton, ImportDialog.strings3[6]);

        panel.revalidate();
    }

    private void buildUnitPanel()
    {
        // Runs once; it adds the unit combo with metre preselected and the format combo.
        if (this.unitPanel != null) {
            return;
        }
        this.unitPanel = new JPanel();
        this.getContentPane().add(this.unitPanel, ImportDialog.strings3[34]);
        this.unitPanel.setLayout(new MigLayout("", ImportDialog.strings3[44], ImportDialog.strings3[12]));
        final JLabel unitLabel = new JLabel(Messages2.translate(ImportDialog.strings3[31]));
        this.unitPanel.add(unitLabel, ImportDialog.strings3[40]);

        this.unitComboBox = new JComboBox<>();
        this.unitComboBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        this.unitComboBox.setSelectedItem(LengthUnit.METRE);
        this.unitPanel.add(this.unitComboBox, ImportDialog.strings3[24]);

        final JLabel formatLabel = new JLabel(Messages.format(ImportDialog.strings3[37]));
        this.unitPanel.add(formatLabel, ImportDialog.strings3[47]);
        formatLabel.setToolTipText(Messages.format(ImportDialog.strings3[19]));
        // With null, updateFormatCombo only creates an empty combo here; refreshState fills it
        // later.
        this.updateFormatCombo(null);
        this.unitPanel.add(this.formatComboBox, ImportDialog.strings3[57]);
    }

    /**
     * TRUE adds defaultFormat to the session's storage formats and selects it; FALSE or null
     * offers the storage formats alone and selects the session default format. The first call with
     * null creates an empty combo; once the combo exists, each call refills it.
     */
    private void updateFormatCombo(final Boolean allAccepted)
    {
        final Format[] current = Boolean.TRUE.equals(allAccepted) ?
                new Format[] { ImportDialog.defaultFormat } :
                new Format[0];

        if (this.formatComboBox == null) {
            this.formatComboBox = (
                    (allAccepted == null) ? new JComboBox<>() :
                    ImportDialog.createFormatCombo(current)
                );
        }
        else
        {
            ImportDialog.fillFormatCombo(this.formatComboBox, current);
        }

        final Object selected = (current.length == 0) ?
                Session.getInstance().getDefaultFormat() : current[0];
        this.formatComboBox.setSelectedItem(selected);
    }

    /**
     * True only when the formats matched across all files reduce to exactly target: two OBJ files
     * give {OBJ} and true, while an OBJ and an RVM give a two-element set and false; files
     * matching no format do not count against it.
     */
    protected boolean isSingleFormat(final FileFormat target)
    {
        final Set<FileFormat> found = collectFormats();
        return (found.size() == 1) && found.contains(target);
    }

    /**
     * Seeds the spatial transform dialog with the current origin, offset, format and unit, and
     * copies the values back unless the dialog's state is CANCEL_OPTION.
     */
    private void openSettings()
    {
        final JFrame owner = App2.getInstance().getFrame();
        final AppConfig2 config = Session.getConfig();
        final SpatialTransformDialog dialog = new SpatialTransformDialog(
                owner, null, config, DialogMode.IMPORT
            );

        // origin travels through the dialog's offset property and offset through its values
        // property, the same way in both directions, so the pairs stay matched.
        dialog.setOffset(this.origin);
        dialog.setValues(this.offset);
        dialog.setExportFrame((Format) this.formatComboBox.getSelectedItem());
        dialog.setSourceUnit((LengthUnit) this.unitComboBox.getSelectedItem());
        dialog.setVisible(true);

        if (dialog.getState() == JOptionPane.CANCEL_OPTION) {
            return;
        }

        this.origin = dialog.getOffset();
        this.offset = dialog.getValues();
        this.formatComboBox.setSelectedItem(dialog.getExportFrame());
        this.unitComboBox.setSelectedItem(dialog.getSourceUnit());
    }

    public Vector3 getOrigin()
    {
        return this.origin;
    }

    public Vector3 getOffset()
    {
        return this.offset;
    }

    /**
     * Passes an empty array, so the combo lists what combine yields from the storage formats
     * alone.
     */
    public static JComboBox<Format> createEmptyFormatCombo()
    {
        return ImportDialog.createFormatCombo(new Format[0]);
    }

    public static JComboBox<Format> createFormatCombo(final Format[] formats)
    {
        final JComboBox<Format> combo = new JComboBox<>();
        ImportDialog.fillFormatCombo(combo, formats);
        return combo;
    }

    /**
     * null returns the session's storage formats unchanged; any array, even an empty one, is
     * merged with them through CollectionUtil.combine.
     */
    public static Format[] resolveFormats(final Format[] formats)
    {
        final Format[] storageformats = Session.getFormats(true);
        return (formats == null) ? storageformats : CollectionUtil.combine(
            formats, storageformats);
    }

    /**
     * Each call replaces the renderer and the whole model, so earlier entries and the selection
     * are dropped.
     */
    public static void fillFormatCombo(final JComboBox<Format> combo,
                                       final Format[] formats)
    {
        combo.setRenderer(new FormatRenderer());
        combo.setModel(new DefaultComboBoxModel<>(
            ImportDialog.resolveFormats(formats)));
    }

    /**
     * Unlike the other builders it runs on every buildUi: the panel is emptied and all five check
     * boxes are recreated, so earlier ticks are lost and refreshState has to run afterwards to
     * reapply enabled states.
     */
    private void buildOptionsPanel()
    {
        if (this.optionsPanel == null)
        {
            this.optionsPanel = new JPanel();
        }
        else
        {
            this.optionsPanel.removeAll();
        }

        this.getContentPane().add(this.optionsPanel, ImportDialog.strings3[55]);
        this.optionsPanel.setLayout(new MigLayout(ImportDialog.strings3[22], ImportDialog.strings3[10], ""));
        this.includeSubfoldersBox = new JCheckBox(Messages2.translate(ImportDialog.strings3[4]));
        this.optionsPanel.add(this.includeSubfoldersBox);

        this.alwaysOnBox = new JCheckBox(Messages2.translate(ImportDialog.strings3[43]));
        // Shown ticked, and the user cannot change it.
        this.alwaysOnBox.setSelected(true);
        this.alwaysOnBox.setEnabled(false);
        this.optionsPanel.add(this.alwaysOnBox);

        this.overwriteBox = new JCheckBox(Messages2.translate(ImportDialog.strings3[20]));
        this.optionsPanel.add(this.overwriteBox);
        this.overwriteBox.setSelected(true);
        // Ticked by default; canMarkImported decides whether the user may untick it until
        // refreshState sets the enabled state from the file handlers.
        this.overwriteBox.setEnabled(canMarkImported);

        this.selectAllBox = new JCheckBox(Messages2.translate(ImportDialog.strings3[16]));
        this.selectAllBox.setSelected(true);
        this.optionsPanel.add(this.selectAllBox);

        // Initial tick comes from the Environment remember-settings flag, which runImport writes
        // back.
        this.rememberBox = new JCheckBox((Icon) null, Environment.getInstance().isRememberSettings());
        this.rememberBox.setText(Messages.format(ImportDialog.strings3[32]));
        this.rememberBox.setToolTipText(Messages.format(ImportDialog.strings3[66]));
        this.optionsPanel.add(this.rememberBox);
    }

    private void buildButtons()
    {
        // Builds cancel and import once; import becomes the root pane's default button, so Enter
        // starts runImport.
        if (this.cancelButton != null) {
            return;
        }
        final JPanel panel = new JPanel();
        panel.setBorder(null);
        this.getContentPane().add(panel, ImportDialog.strings3[48]);
        panel.setLayout(new MigLayout("", ImportDialog.strings3[52], ImportDialog.strings3[25]));

        this.cancelButton = new JButton(Messages2.translate(ImportDialog.strings3[73]));
        this.cancelButton.setIcon(IconLoader.load(ImportDialog.strings3[74], ImportDialog.strings3[18], 12));
        panel.add(this.cancelButton, ImportDialog.strings3[59]);
        this.cancelButton.addActionListener(event ->
            this.dispose()
        );
        this.cancelButton.setActionCommand(ImportDialog.strings3[15]);

        (this.importButton = new JButton(Messages2.translate(ImportDialog.strings3[51]))).setIcon(
                IconLoader.load(ImportDialog.strings3[49], ImportDialog.strings3[60], 16));
        panel.add(this.importButton, ImportDialog.strings3[33]);
        this.importButton.addActionListener(event ->
            this.runImport()
        );
        this.importButton.setActionCommand(ImportDialog.strings3[23]);
        this.getRootPane().setDefaultButton(this.importButton);
    }

    /**
     * Import is enabled only when a File built from the selected path exists on disk; an empty
     * field gives a File that does not exist and disables it.
     */
    final void updateImportButton(){
        String path = this.pathField.getText().trim();
        final String[] items = this.pathField.getText().trim().split("");
        if (items != null && items.length > 0) {
            path = items[0];
        }

        final File file = new File(path);
        final boolean enabled = file.exists();
        this.importButton.setEnabled(enabled);
    }

    /**
     * clearPath empties the path field first; showFileDialog then opens the chooser against the
     * parent window, which disposes this dialog if the user cancels.
     */
    public void reset(final boolean showFileDialog, final boolean clearPath) {
        if (clearPath) {
            this.pathField.setText("");
        }
        if (showFileDialog) {
            this.showDialog(this.getParent(), true);
        }
    }

    /**
     * Restores the main frame's default cursor, resolves the remembered starting file and runs the
     * chooser. A null parent falls back to the main frame, which is then used for placing the
     * dialog.
     */
    private void showDialog(Component parent, final boolean update)
    {
        final Context context = AppContext2.getInstance().getContext();

        final JFrame owner = this.dialogHost.getApplication().getFrame();
        owner.setCursor(Cursor.getDefaultCursor());

        parent = ((parent != null) ? parent : owner);
        ImportDialog.lastFile = FileChooserDialog.resolveFile(ImportDialog.lastFile, this.settings, context);

        // On false the dialog is disposed and never shown; on true it is rebuilt, refreshed and
        // shown next to parent.
        final boolean selected = this.chooseFiles();
        if (!selected) {
            this.dispose();
            return;
        }

        this.buildUi();
        this.refreshState();
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
    }

    /**
     * Recomputes the options from the current selection: the three option boxes are disabled
     * first, then each file whose name StorageKind.GROUP resolves to a GroupItem sets whether
     * subfolders, units and overwrite apply. The last handled file decides those three, and files
     * without a handler leave them unchanged.
     */
    public void refreshState()
    {
        this.overwriteBox.setEnabled(false);
        this.selectAllBox.setEnabled(false);
        this.includeSubfoldersBox.setEnabled(false);

        final StringBuilder paths = new StringBuilder();

        boolean unitsOn = true;
        boolean subsOn = true;
        boolean selectOn = true;
        boolean overwriteOn = true;
        // Stays true only while every handled file reports its source format; updateFormatCombo
        // then offers and preselects defaultFormat.
        boolean uniform = true;

        for (final File file : this.getFiles())
        {
            final FileName name = new FileName(file);

            if (StorageKind.GROUP.resolve(name) instanceof GroupItem group)
            {
                subsOn = group.canIncludeSubfolders();

                if (uniform) {
                    uniform = group.hasSourceFormat(file);
                }

                unitsOn = group.usesUnits();
                overwriteOn = group.supportsOverwrite();
            }

            // Each path is followed by the separator at index 58, the last one included.
            paths.append(file.getPath()).append(ImportDialog.strings3[58]);
        }

        this.includeSubfoldersBox.setEnabled(subsOn);
        // Overwrite is hidden, not just disabled, when the handler does not support it.
        this.overwriteBox.setVisible(overwriteOn);
        this.overwriteBox.setEnabled(overwriteOn);
        this.selectAllBox.setEnabled(selectOn);
        this.pathField.setText(paths.toString());
        this.updateFormatCombo(uniform);
        final int size = this.getFiles().size();
        // Singular or plural texts are chosen by count, and the import label is a format string
        // filled with that count, e.g. 3 for three files.
        final String t = (size == 1) ? ImportDialog.strings3[1] : ImportDialog.strings3[14];
        this.countLabel.setText(Messages2.translate(t));
        final String importText = (size == 1) ?
                Messages2.translate(ImportDialog.strings3[29]) :
                Messages2.translate(ImportDialog.strings3[71]);
        this.importButton.setText(String.format(importText, size));
        boolean allShareable = true;

        // One file that cannot be shared disables select-all, though the box stays ticked.
        for (final File importFile : this.getFiles()) {
            if (!ImportItem.canShare(importFile))
            {
                allShareable = false;
                break;
            }
        }

        this.selectAllBox.setEnabled(allShareable);
        this.selectAllBox.setSelected(enabledByDefault);
        // Enables or disables the unit panel according to unitsOn.
        BorderUtil.setEnabled(this.unitPanel, unitsOn);

        if (this.rememberBox != null)
        {
            final Environment env = Environment.getInstance();
            this.rememberBox.setSelected(env.isRememberSettings());
        }
        // Focus goes to import so Enter acts on it, and the button is enabled whatever
        // updateImportButton would decide.
        this.importButton.requestFocus();
        this.importButton.setEnabled(true);
    }

    /**
     * Counts paths that pass both ReportExporter.isSizeValue and ImportChecker.isImportable; an
     * IOException is logged and only that path is skipped, so one qualifying path makes the result
     * true.
     */
    private boolean hasImportable()
    {
        int importable = 0;

        for (final String part : this.pathField.getText().trim().split(""))
        {
            final String path = part.trim();
            final FileName name = new FileName(path);
            final boolean manageable = ReportExporter.isSizeValue(name);

            if (!manageable) {
                continue;
            }

            try
            {
                if (ImportChecker.isImportable(path)) {
                    ++importable;
                }
            }
            catch (final IOException e)
            {
                Log.LOGGER.error(ImportDialog.strings3[28] + path + ImportDialog.strings3[69] + e.getMessage());
            }
        }

        return importable > 0;
    }

    /**
     * Completion callback given to the worker in runImport; it expects progressDialog to be set
     * and hides it before the summary appears.
     */
    public void onImportDone()
    {
        this.progressDialog.setVisible(false);
        Log.LOGGER.info(ImportDialog.strings3[3]);
        reportSummary();
    }

    /**
     * Saves the remember flag, locks both buttons, builds one ImportItem per path and hands them
     * to the worker; the dialog is disposed before the worker starts, so the progress dialog and
     * the summary outlive it.
     */
    private void runImport()
    {
        final Environment env = Environment.getInstance();
        final boolean remembered = rememberBox.isSelected();
        env.setRememberSettings(remembered);

        // Registered with the host for the import; dispose unregisters it.
        dialogHost.register((Object) this);
        Thread.yield();
        importButton.setEnabled(false);
        cancelButton.setEnabled(false);

        // The label change is queued on the event thread while runImport itself carries on.
        SwingUtilities.invokeLater(() ->
            importButton.setText(ImportDialog.strings3[41])
        );
        Thread.yield();
        String importedPath = pathField.getText().trim();
        importedPath = importedPath.trim();
        final String[] items = importedPath.split("");
        final Context exporter = Session.getCurrent().getProject();
        final LayerFactory pref = exporter.getLayerFactory();
        // ImportedFiles layer for shared imports; the default layer is used when select-all is
        // unticked, as chosen in scaleHint below.
        final Bone base = pref.getLayer(FlagKind.ImportedFiles);
        final Bone fallback = pref.getDefaultLayer();
        importedFiles = new ArrayList<>();
        final int total = items.length;

        final Dialog.ModalityType modality = Dialog.ModalityType.APPLICATION_MODAL;
        progressDialog = new ProgressDialog3(
                this,
                modality,
                Messages.format(ImportDialog.strings3[63], total),
                true,
                true,
                ImportDialog.strings3[5]);

        // Takes a percentage from 0 to 100 and an optional message, e.g. 45 becomes 0.45 for
        // setProgress; either argument may be null to update only the other.
        BiConsumer<Float, String> progressFunc =
            (BiConsumer<Float, String>) (pct, msg) ->
            {
                if (progressDialog == null) {
                    return;
                }

                if (pct != null) {
                    progressDialog.setProgress(pct / 100f);
                }

                if (msg != null) {
                    progressDialog.getMessageLabel().setText(msg);
                }
            };

        progressWorker = new ImportWorker(null, progressDialog, progressFunc,
                this::onImportDone);

        // The progress task starts at 0 and forwards updates through progressFunc;
        // createImportItem reads it back through getProgressTask, so setTask must come before the
        // items are built.
        final ErrorSink bar = ((ErrorSink) MessageSink.create(ImportDialog.strings3[61],
            ImportDialog.strings3[26],
            Float.valueOf(0.0f))).withListener(progressFunc);
        progressWorker.setTask(bar);
        final List tasks = progressWorker.getTasks();
        // isolated is the inverse of select-all and goes to each item, so items are shared only
        // when select-all is ticked.
        final boolean isolated = !this.selectAllBox.isSelected();
        final ItemRef scaleHint = isolated ? fallback.getRef()
            : base.getRef();
        final String[] itemArray = items;
        final int n = items.length;
        int index = 0;
        int created = 0;
        // The outer loop runs only once: it queues every task, disposes the dialog, then checks
        // and starts the work.
        while (true)
        {
            while (index < n)
            {
                final String item = itemArray[index];
                final String token = item.trim();
                final ImportItem importTask = createImportItem(
                    exporter, importedFiles, isolated, scaleHint, token);
                ++created;
                tasks.add(importTask);
                ++index;
            }

            this.dispose();
            // Logs an error and stops only when there are neither collected items nor queued
            // tasks.
            if (this.importedFiles.isEmpty() && tasks.isEmpty())
            {
                Log.LOGGER.error(ImportDialog.strings3[62]);
                return;
            }

            // execute starts the background work before the progress dialog is shown, because
            // setVisible on an application-modal dialog blocks until it closes.
            if (!progressWorker.getTasks().isEmpty())
            {
                bar.setDescription(Messages.format(ImportDialog.strings3[27],
                        progressWorker.getTasks().size()));
                progressWorker.execute();
                progressDialog.setVisible(true);
            }
            break;
        }
    }


    /**
     * Configures a non-interactive ImportItem that creates groups, keeps the hierarchy and is
     * added to the tree under reference; its isolated and shared flags are always opposite, and
     * overwrite follows the check box. It then shows the handler's format on the progress task,
     * applies format-specific steps, and attaches a Transform built from the handler, file path,
     * selected coordinate format and unit scale.
     */
    public ImportItem createImportItem(final Context exporter,
                                       final List<ImportItem> outputs,
                                       final boolean user,
                                       final ItemRef reference,
                                       final String path)
    {
        final String name = new File(path).getName();
        final ImportItem item = new ImportItem(
                this.dialogHost, new File(path)
            );

        item.setIsolated(user);
        item.setInteractive(false);
        item.setPrompts(false, false, false);
        item.setReplaceExisting(false);
        item.setCreateGroups(true);
        item.setKeepHierarchy(true);
        item.setShared(!user);
        item.setAddToTree(true);
        item.setTarget(reference);
        item.setAutoSelect(false);
        item.setAutoZoom(false);
        item.setOverwrite(this.overwriteBox.isSelected());

        final GroupItem base = item.getHandler();
        // Requires runImport to have set the worker's task, since getProgressTask returns null
        // without a worker.
        final ErrorSink bar = this.getProgressTask();
        final String formatValue = base.getFormat().getName();
        bar.setStatus(ImportDialog.strings3[30] + formatValue);

        // Format-specific steps apply only when the handler itself is a FileFormat constant.
        if (base instanceof FileFormat)
        {
            final FileFormat fmt = (FileFormat)base;
            this.addByFormat(outputs, name, item, fmt);
        }

        final double scale = this.selectedUnitScale();

        Transform listener = ListenerFactory.create(
                base, item.getFile().toPath(),
                (Format)this.formatComboBox.getSelectedItem(),
                scale, exporter);

        // Appends the default root transform when isSizeType of the handler equals the subfolder
        // box state, that is both true or both false.
        if (ReportExporter.isSizeType(base) == this.includeSubfoldersBox.isSelected())
        {
            listener = Angles.combine(
                    new Transform[] { listener, DefaultRoot.LISTENER });
        }

        item.setListener(listener);
        return item;
    }

    /**
     * Null until runImport creates the worker.
     */
    @Nullable
    public ErrorSink getProgressTask() {
        return (this.progressWorker == null) ?
                null : this.progressWorker.getTask();
    }

    private void addByFormat(final List<ImportItem> outputs,
                             final String name,
                             final ImportItem item,
                             final FileFormat fmt)
    {
        // OBJ may be marked imported, MSZ gets a rename flag and RVM schedules its result dialog;
        // RVM is the only format added to outputs, and other formats need nothing extra.
        switch (fmt)
        {
            case OBJ:
                this.addObjItem(item);
                break;
            case MSZ:
                this.addMsz(item);
                break;
            case RVM:
                this.scheduleLoad(name, item);
                outputs.add(item);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the item imported only when overwrite is ticked and canMarkImported is set; otherwise
     * the flag is left as it was.
     */
    private void addObjItem(final ImportItem item)
    {
        if (!this.overwriteBox.isSelected()) {
            return;
        }

        if (!ImportDialog.canMarkImported) {
            return;
        }

        item.setMarkImported(Boolean.TRUE);
    }

    /**
     * Sets renamed when the ImportedFiles document's name differs from the file name ignoring
     * case; with no document the lowercased file name is compared, e.g. File.x against file.x, so
     * renamed stays false.
     */
    private void addMsz(final ImportItem importItem)
    {
        final File file = importItem.getFile();
        final String original = file.getName();
        final Document2 document = Document2.find(
                importItem.getFile().toPath(), FlagKind.ImportedFiles
            );
        final String base = (document != null) ?
                document.getName() : original.toLowerCase();
        final boolean differs = !base.equalsIgnoreCase(original);
        importItem.setRenamed(differs);
    }

    private void scheduleLoad(final String name, final ImportItem importItem)
    {
        final Consumer<Bone> consumer = storage ->
            {
                // A one-element array lets the lambda below raise the count, since captured locals
                // must be effectively final.
                final int[] matchCount = {0};

                storage.forEachNode(item -> {
                    if (item instanceof TreeNodeItem && item instanceof ImportedObject) {
                        matchCount[0]++;
                    }
                });

                Log.LOGGER.debug(String.format(
                    ImportDialog.strings3[46],
                    matchCount[0], name, matchCount)
                );

                final String msg = String.format(
                        ImportDialog.strings3[50], ImportDialog.strings3[70], ImportDialog.strings3[76]);

                final HtmlMessageDialog dialog = new HtmlMessageDialog(
                        this, ImportDialog.strings3[54], msg,
                        importItem.getLog().getText()
                    );

                dialog.setVisible(true);

                // Position is set after setVisible using the dialog's real size: width 400 on a
                // 1920-pixel screen gives x = 960 - 200 = 760.
                final Toolkit tk = Toolkit.getDefaultToolkit();
                final Dimension screen = tk.getScreenSize();
                dialog.setLocation(
                        screen.width / 2 - dialog.getSize().width / 2,
                        screen.height / 2 - dialog.getSize().height / 2
                    );
            };
    }

    /**
     * Sums item counts, object counts and ERROR-level log entries over importedFiles, builds a
     * text block for each file from its path and log, and passes it with the totals to the host's
     * report; an empty list shows nothing.
     */
    private void reportSummary()
    {
        final int count = importedFiles.size();

        if (count <= 0) {
            return;
        }

        String summary = "";
        int itemCount = 0;
        int objectCount = 0;
        int errors = 0;

        for (final ImportItem item : importedFiles)
        {
            itemCount += item.getItemCount();
            objectCount += item.getObjectCount();
            summary = summary + "\n" + Messages2.translate(ImportDialog.strings3[9]) + item.getFile().getAbsolutePath() + ImportDialog.strings3[7];
            summary = summary + item.getLog().getText() + ImportDialog.strings3[17];
            summary += ImportDialog.strings3[42];

            final List oops = item.getLog().getEntries(LogLevel.ERROR.getValue());

            if (CollectionUtil.isEmpty(oops)) {
                continue;
            }

            errors += oops.size();
        }

        Messages text = null;

        // With one item the header names its file; otherwise a generic text is used.
        if (count == 1)
        {
            final String nameString = importedFiles.get(0).getFile().getName();
            text = new Messages(ImportDialog.strings3[2], nameString);
        }
        else
        {
            text = new Messages(ImportDialog.strings3[36]);
        }

        // The error total picks between two templates, e.g. 3 errors select index 13 and 0 errors
        // index 21.
        final String summaryLabel = (errors > 0) ?
            ImportDialog.strings3[13] :
            ImportDialog.strings3[21];

        final Messages ci = new Messages(
            summaryLabel,
            count, text, itemCount, objectCount, errors
            );

        final Messages c2 = new Messages(ImportDialog.strings3[67]);
        this.dialogHost.showReport(this, c2, ci, summary);
    }

    /**
     * Scale is the selected LengthUnit's factor.
     */
    private double selectedUnitScale()
    {
        final LengthUnit unit = (LengthUnit) this.unitComboBox.getSelectedItem();
        return unit.getFactor();
    }

    /**
     * Escape, cancel, a cancelled chooser and runImport all end here, so the host always drops its
     * references before Swing disposes the window.
     */
    @Override
    public void dispose()
    {
        this.dialogHost.unregister((Object)this);
        this.dialogHost.removeWindow(this);
        super.dispose();
    }

    /**
     * Reports every key event as handled without acting on it.
     */
    @Override
    public boolean handleKey(final KeyEvent event)
    {
        return true;
    }

    /**
     * Stops at the first match; an empty selection yields false.
     */
    protected boolean anyFileMatches(@NonNull final FileMatcher matcher)
    {
        for (final File file : this.getFiles()) {
            if (matcher.matches(file)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooser filters come from StorageKind.GROUP, the same kind refreshState uses to resolve file
     * handlers.
     */
    @Override
    public List<FileChooser.ExtensionFilter> getExtensionFilters()
    {
        return StorageKind.GROUP.getExtensionFilters(false, false);
    }

    /**
     * Returns the OPEN_MULTIPLE chooser mode, so several files can be picked at once.
     */
    @Override
    public ChooserMode getInitialDirectory()
    {
        return ChooserMode.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile()
    {
        return ImportDialog.lastFile;
    }

    /**
     * Records each accepted file and accepts all of them, so the next chooser starts from the
     * latest one.
     */
    @Override
    public boolean isAcceptedFile(final File file)
    {
        ImportDialog.lastFile = file;
        return true;
    }

    @Override
    public FileChooser.ExtensionFilter getSelectedFilter()
    {
        return ImportDialog.lastFilter;
    }

    /**
     * Records the last chosen filter and accepts every filter, so getSelectedFilter restores it
     * next time.
     */
    @Override
    protected boolean isAcceptedFilter(final FileChooser.ExtensionFilter f)
    {
        ImportDialog.lastFilter = f;
        return true;
    }

    @Override
    protected Messages getDialogTitle()
    {
        return new Messages(ImportDialog.strings3[45]);
    }
}
