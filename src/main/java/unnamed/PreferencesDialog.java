/*
 * Shows a modal preferences dialog with five tabs. The tabs cover storage and work paths, cache
 * and log directories, mouse bindings, look and language, and system details. Values are read from
 * the AppEnvironment config. The constructor builds every tab, then runs loadSettings,
 * reloadFields and applyLanguage while `updating` is set, so those field writes do not count as
 * user edits. Listeners report edits through markDirty, or by setting dirty and calling
 * validateInputs, which enables Save only while the dialog is dirty and every changed directory
 * passes its path check. Save runs closeDialog(true), which calls applySettings, saves the config
 * and applies it to the context. Cancel, Escape and the window close all go through
 * onCloseRequested, which asks before discarding edits. Texts, icon names and layout constraints
 * come from the static string table, which the static initializer fills once.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Registers itself with the application while shown (setVisible) and unregisters on hide or
 * dispose; handleKey claims every key event.
 */
public class PreferencesDialog extends JDialog implements Lockable, KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Bound to Escape in the constructor, so Escape follows the same confirm-before-discard path
     * as the Cancel button.
     */
    ActionListener escapeAction = (ae) -> this.onCloseRequested();
    @NonNull
    private final AppContext4 context;
    @NonNull
    private final AppEnvironment config;
    /**
     * Stays false until the constructor has loaded every field; validateInputs and the language
     * listener do nothing before then, so filling the half-built UI never triggers path checks or
     * locale switches.
     */
    private boolean ready = false;
    @Deprecated
    boolean updating = false;
    /**
     * Set only by the browse buttons here; validateInputs counts a failed check for the cache, log
     * or work directory against Save only when that directory's flag is set, so an untouched
     * invalid default does not block saving.
     */
    boolean cacheDirChanged = false;
    boolean logDirChanged = false;
    boolean workDirChanged = false;
    /**
     * Holds the Save button returned by createButtonBar; it must exist before loadSettings runs,
     * because loadSettings disables it without a null check.
     */
    private JButton applyButton;
    /**
     * True once the user has changed something; it enables Save through validateInputs or
     * markDirty and makes onCloseRequested ask before closing. loadSettings and closeDialog reset
     * it.
     */
    boolean dirty = false;
    /**
     * The theme list and the last row accepted from it; refreshUi applies the theme at
     * lastSelectedIndex, and the selection listener restores that row when the selection is
     * cleared.
     */
    protected JList<?> itemList = null;
    protected int lastSelectedIndex = 0;
    protected ListSelectionListener selectionListener = null;
    @NonNull
    private final JTabbedPane tabs;
    private JTextField baseDirField;
    private JTextField nameField;
    private JTextField installPathField;
    private JTextField storageDirField;
    private JCheckBox enabledBox;
    private JButton resetButton;
    private JButton storageBrowseButton;
    private JTextField tempDirField;
    private JLabel statusLabel;
    private JPanel storagePanel;
    private LanguageSelector languageSelector;
    /**
     * Holds the language code read from AppEnvironment.getSavedLanguage; closeDialog saves
     * `language` only when it differs from this value.
     */
    private String savedPath = "";
    /**
     * The language picked in the selector; loadSettings resets it to savedPath, which drops an
     * unsaved choice.
     */
    public String language = "";
    private JCheckBox optionBox;
    private JLabel extraLabel;
    private JTextField extraField;
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    /**
     * Static, so a dialog opened again later in the same run starts on the tab that was selected
     * last.
     */
    private static int selectedTab = 0;
    private JCheckBox lockedBox;
    private JCheckBox checkUpdatesBox;
    private JLabel headerLabel;
    private JTextField cacheField;
    private JLabel cacheStatus;
    private JLabel cacheLabel;
    private JTextField logDirField;
    private JLabel logStatus;
    private JLabel logLabel;
    @NonNull
    private final JPanel contentPanel;
    private JPanel layoutPanel;
    private FileChooser2 pathChooser;
    /**
     * Starts as the theme that was current when the dialog opened; refreshUi replaces it after a
     * theme switch, and a successful save writes it to the config when it is non-null.
     */
    private String themeName;
    /**
     * Looked up from the controller only while saving; it stays null when no controller is
     * available.
     */
    @Nullable
    private PathMigrator pathMigrator;
    private JTextField versionField;
    private JLabel noteLabel;
    private JRadioButton compactRadio;
    private JRadioButton normalRadio;
    private JRadioButton fullRadio;
    @NonNull
    private List<Callable<Boolean>> validators = new ArrayList();
    @NonNull
    private final Path dataPath;
    private JLabel placeholderLabel;
    private JPanel extraPanel;
    /**
     * Filled once by the static initializer with 190 entries; every index used in this class must
     * stay below that size.
     */
    private static final String[] strings;

    protected AppContext4 getContext() {
        return this.context;
    }

    /**
     * JList.getNextMatch looks for the next row whose text starts with the given prefix, searching
     * from row 0; a result of -1 means no match.
     */
    public void selectNextMatch(String text) {
        int[] flags = AppUtils.getRuntimeState();

        try {
            int index = this.itemList.getNextMatch(text, 0, Position.Bias.Forward);
            try {
                // With a match, the row is selected and scrolled into view by the list; with the
                // runtime state present the method returns here and keeps that selection.
                if (index != -1) {
                    this.itemList.setSelectedIndex(index);
                    if (flags != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            // No match leaves the list with no row selected; any exception from the list is
            // logged, not thrown to the caller.
            this.itemList.clearSelection();
        } catch (Exception e) {
            Log.logger.error(e);
        }

    }

    /**
     * Re-runs every path check, updates the status labels and sets the enabled state of Save;
     * called after each edit and at the end of reloadFields and applyLanguage.
     */
    public void validateInputs() {
        int[] flags = AppUtils.getRuntimeState();
        boolean isUiOkay = true;
        boolean isNameOkay = false;

        // Returns before the cursor is changed, so calls made during construction leave no wait
        // cursor behind.
        if (!this.ready) {
            return;
        }

        // Shows a wait cursor on both this dialog and the main window while the file system checks
        // run; both are reset to the default cursor at the end.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.context.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Log.trace(strings[144]);
        // While updating, every check is skipped and isUiOkay stays true, so only the dirty flag
        // decides the state of Save at the end.
        if (!this.updating) {
            this.updating = true;

            JLabel throb;
            JLabel iconLabel;
            nameCheck: {
                if (this.nameField.getText().trim() != "") {
                    // When license settings are registered, the status label shows their title, a
                    // separator and the subtitle, and the name counts as valid; a valid name is
                    // required before the storage and work checks run.
                    LicenseSettings licenseSettings = AppContext2.getInstance().get(LicenseSettings.class);

                    iconLabel = new JLabel();
                    throb = new JLabel();
                    if (licenseSettings != null) {
                        iconLabel.setIcon(IconLoader.load(strings[7], strings[53], 14));
                        iconLabel.setToolTipText(Messages2.text(strings[162]));
                        this.statusLabel.setText(licenseSettings.getTitle() + strings[28] + licenseSettings.getSubtitle());
                        this.statusLabel.setToolTipText(null);
                        this.nameField.setToolTipText(null);
                        throb.setVisible(true);
                        throb.setToolTipText(LicenseTooltips.describe(licenseSettings));
                        isNameOkay = true;
                        if (flags != null) {
                            break nameCheck;
                        }
                    }

                    // Error styling for the missing-license case: the status label and name field
                    // turn red and get the error tooltip.
                    iconLabel.setIcon(IconLoader.load(strings[7], strings[112], 14));
                    iconLabel.setToolTipText(Messages2.text(strings[115]));
                    this.statusLabel.setForeground(Color.RED);
                    this.statusLabel.setToolTipText(Messages2.text(strings[149]));
                    this.nameField.setForeground(Color.RED);
                    this.nameField.setToolTipText(Messages2.text(strings[149]));
                    throb.setVisible(false);
                }
            }

            // The storage and work checks run only with a non-blank base directory and a valid
            // name. Otherwise dirOkay stays false, not null, so workDirChanged cannot fail here;
            // for example, a blank base directory skips straight to the cache check.
            boolean baseDirEntered = !this.baseDirField.getText().trim().equals("");
            Boolean dirOkay = false;
            iconLabel = new JLabel();
            throb = new JLabel();
            if (baseDirEntered && isNameOkay) {
                storageCheck: {
                    // A ticked storage box enables the storage field, the browse button and reset,
                    // then checks the storage path; a null result from checkPath counts as
                    // failure, which clears isUiOkay.
                    if (this.enabledBox.isSelected()) {
                        this.resetButton.setEnabled(true);
                        this.storageDirField.setEnabled(true);
                        this.storageBrowseButton.setEnabled(true);
                        iconLabel.setVisible(true);
                        if (FileChooser2.checkPath(this.storageDirField, iconLabel, "", "", false, false) != null) {
                            break storageCheck;
                        }

                        isUiOkay = false;
                        if (flags != null) {
                            break storageCheck;
                        }
                    }

                    // Normal path for an unticked box: the storage controls and their status icon
                    // are disabled or hidden, so the storage path is not checked.
                    iconLabel.setVisible(false);
                    this.resetButton.setEnabled(false);
                    this.storageDirField.setEnabled(false);
                    this.storageBrowseButton.setEnabled(false);
                }

                throb.setVisible(true);
                // A null result from the work directory check blocks Save only when workDirChanged
                // is set by the work browse button.
                dirOkay = FileChooser2.checkPath(this.tempDirField, throb, "", "", false, false);
                if (this.workDirChanged && dirOkay == null) {
                    isUiOkay = false;
                }
            }

            // The cache and log checks run whatever the base directory and name are; each blocks
            // Save only when its own changed flag is set. The log check passes true as the fifth
            // argument, unlike the other calls.
            Boolean cacheOkay = FileChooser2.checkPath(this.cacheField, this.cacheStatus, "", "", false, false);
            if (this.cacheDirChanged && cacheOkay == null) {
                isUiOkay = false;
            }

            Boolean logOkay = FileChooser2.checkPath(this.logDirField, this.logStatus, "", "", true, false);
            if (this.logDirChanged && logOkay == null) {
                isUiOkay = false;
            }

            this.updating = false;
        }

        // Save ends up enabled only when the dialog is dirty and no changed path failed. For
        // example, dirty true, cacheDirChanged true and a null cache result leave it disabled.
        this.applyButton.setEnabled(false);
        if (this.dirty && isUiOkay) {
            this.applyButton.setEnabled(true);
        }

        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.context.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Stores the current tab in the static selectedTab, then reloads each tab's 24 px icon from
     * the icon folder (strings[7]) plus a state suffix. The selected tab gets one suffix and the
     * other tabs another. Tabs with no SettingsTab entry keep their icon, and the pane is
     * repainted once i reaches the tab count.
     */
    public void updateTabIcons() {
        selectedTab = this.tabs.getSelectedIndex();
        int[] flags = AppUtils.getRuntimeState();
        int i = 0;
        // without flags the first tab is handled before the bound is checked
        boolean checkBound = flags != null;

        while (true) {
            if (checkBound) {
                if (i >= this.tabs.getTabCount()) {
                    this.tabs.repaint();
                    return;
                }

                checkBound = false;
                continue;
            }

            String state;
            if (i != selectedTab) {
                // Without the runtime state, unselected tabs are also given the selected-tab
                // suffix.
                state = strings[147];
                if (flags == null) {
                    state = strings[165];
                }
            } else {
                state = strings[165];
            }

            SettingsTab tab = SettingsTab.byIndex(i);
            if (tab != null) {
                ImageIcon icon = IconLoader.load(strings[7] + state, tab.getIconName(), 24);
                this.tabs.setIconAt(i, icon);
            }

            i++;
            checkBound = true;
        }
    }

    /**
     * Ignores an index outside 0 to tabCount-1 (for example -1, or 5 with five tabs) and returns
     * this either way for chaining; a real change fires the tab change listener.
     */
    @NonNull
    public PreferencesDialog selectTab(int i) {
        if (i > -1 && i < this.tabs.getTabCount()) {
            selectedTab = i;
            this.tabs.setSelectedIndex(selectedTab);
        }

        return this;
    }

    /**
     * The order matters: config is read before the tabs are built because the tab builders use it,
     * and the button bar comes before the tabs because loadSettings touches Save. ready is set
     * only after loading, so the validateInputs calls made during loading return at once. Any
     * exception is logged, and the dialog stays as far as it got.
     */
    public PreferencesDialog(Window window, @NonNull AppContext4 context) {
        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // shown.
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        this.themeName = ThemeManager.currentTheme;
        this.addWindowListener(new CloseListener(this));
        UnitBus.register(new UnitBusListener(this));
        Container contentPane = this.getContentPane();

        contentPane.setLayout(new MigLayout("", strings[85], strings[51]));
        this.contentPanel = this.createContentPanel();
        this.tabs = new JTabbedPane(JTabbedPane.TOP);
        this.context = Objects.requireNonNull(context, strings[121]);
        this.config = context.getEnvironment();
        // Taken before any edit, so it is the log directory from before this dialog; closeDialog
        // moves the migrator back to it.
        this.dataPath = this.config.getLogDirectory();

        try {
            KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
            this.getRootPane().registerKeyboardAction(this.escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setSize(650, 720);
            this.setResizable(true);
            Log.logger.debug(strings[38]);
            this.contentPanel.add(this.tabs);
            this.tabs.setFocusable(false);
            this.tabs.addChangeListener(new TabChangeListener(this));
            String dlgFontName = strings[12];
            // Built before the tabs so that applyButton is set before any code that enables or
            // disables it.
            this.applyButton = this.createButtonBar(dlgFontName);
            // Tabs are added in a fixed order that SettingsTab.byIndex in updateTabIcons relies on
            // to match icons to tab positions; createSharingTab also needs tempDirField, which
            // createGeneralTab creates.
            this.tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), this.createGeneralTab(dlgFontName), null);
            this.tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), this.createSharingTab(dlgFontName), null);
            this.tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), this.createBindingsTab(), null);
            this.tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), this.createInterfaceTab(dlgFontName), null);
            this.tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), this.createSystemTab(), null);
            // loadSettings sets updating, fills the fields and ends with reloadFields; the second
            // reloadFields call refills them and clears updating again.
            this.loadSettings();
            this.reloadFields();
            this.applyLanguage();
            // dirty is cleared here because applyLanguage may have run listeners while the fields
            // were being set.
            this.ready = true;
            this.dirty = false;
            // Reopens on the tab used last time; selectTab ignores the index if it is out of
            // range.
            this.selectTab(selectedTab);
            this.setLocationRelativeTo(window);
        } catch (Exception e) {
            Log.logger.error(Messages2.text(strings[111]) + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }

    }

    /**
     * The tab pane is added to this panel later in the constructor; the panel takes the centre
     * slot of the content pane by the constraint string.
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        this.getContentPane().add(panel, strings[65]);
        return panel;
    }

    /**
     * The panel calls markDirty for its own edits, and its saveIfValid is added to validators, so
     * Save is refused while that panel reports invalid input.
     */
    private MouseSettingsPanel createBindingsTab() {
        MouseSettingsPanel bindingsPanel = new MouseSettingsPanel(this.getContext(), this::markDirty);
        this.validators.add(bindingsPanel::saveIfValid);
        return bindingsPanel;
    }

    /**
     * Runs the validators in the order they were added and stops at the first that returns
     * anything other than TRUE, or throws. For example, with validators [true, null] it returns
     * false after the second, so applySettings writes nothing.
     */
    public boolean validateAll() {
        int[] flags = AppUtils.getRuntimeState();
        Iterator<Callable<Boolean>> iterator = this.validators.iterator();
        // without flags the first validator is taken before hasNext is checked
        boolean checkNext = flags != null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return true;
                }

                checkNext = false;
                continue;
            }

            Callable<Boolean> validator = iterator.next();

            try {
                // Boolean.TRUE.equals makes a null result count as failure, like false.
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            } catch (Exception e) {
                // A validator that throws is logged and reported as failed rather than passing the
                // exception on.
                Log.logger.error(Log.stackTrace(e));
                return false;
            }

            checkNext = true;
        }
    }

    /**
     * Builds four groups: storage (read-only install path, storage toggle, storage and work
     * directories with browse buttons and reset), name and status with the path chooser, the base
     * directory, and two options. Many controls start disabled; validateInputs later enables the
     * storage controls from the state of the toggle.
     */
    private JPanel createGeneralTab(String dlgFontName) {
        JPanel pnlGeneral = new JPanel();
        this.storagePanel = new JPanel();
        this.storagePanel.setPreferredSize(new Dimension(503, 90));
        JLabel jLabel = new JLabel(Messages2.text(strings[59]));
        jLabel.setOpaque(true);
        Font f = jLabel.getFont();
        jLabel.setFont(f.deriveFont(Font.BOLD | Font.ITALIC));
        pnlGeneral.setLayout(new MigLayout("", strings[47], strings[48]));
        // The bold italic label is used as the group title by LabeledBorder, drawn over an etched
        // border.
        LabeledBorder titledBorder = new LabeledBorder(jLabel, this.storagePanel, BorderFactory.createEtchedBorder());
        this.storagePanel.setBorder(titledBorder);
        pnlGeneral.add(this.storagePanel, strings[93]);
        this.storagePanel.setLayout(new MigLayout("", strings[27], strings[4]));
        JLabel installPathLabel = new JLabel(Messages2.text(strings[123]));
        installPathLabel.setToolTipText(Messages2.text(strings[68]));
        this.storagePanel.add(installPathLabel, strings[114]);
        installPathLabel.setFont(new Font(dlgFontName, Font.ITALIC, 11));
        this.installPathField = new JTextField();
        this.storagePanel.add(this.installPathField, strings[109]);
        this.installPathField.setEnabled(false);
        this.installPathField.setEditable(false);
        this.installPathField.setToolTipText(Messages2.text(strings[82]));
        this.installPathField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.installPathField.setColumns(10);
        // The compound border keeps the look-and-feel border and adds 5 px of left padding inside
        // it; the same pattern is used for the other path fields.
        this.installPathField.setBorder(BorderFactory.createCompoundBorder(this.installPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        this.enabledBox = new JCheckBox(Messages2.text(strings[25]));
        this.enabledBox.setEnabled(false);
        this.storagePanel.add(this.enabledBox, strings[153]);
        // Ignored while updating; a user click marks the dialog dirty and revalidates at once, so
        // the storage field and browse button follow the toggle.
        this.enabledBox.addActionListener((ae) -> {
            if (!this.updating) {
                this.dirty = true;
                this.validateInputs();
            }

        });
        String tooltipText = Messages2.text(strings[133]);
        this.enabledBox.setToolTipText(strings[179] + tooltipText + strings[95]);
        this.enabledBox.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.storageDirField = new JTextField();
        this.storageDirField.setToolTipText(Messages2.text(strings[34]));
        this.storageDirField.addKeyListener(new StorageDirKeyListener(this));
        this.storagePanel.add(this.storageDirField, strings[125]);
        this.storageDirField.setEnabled(false);
        this.storageDirField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.storageDirField.setColumns(10);
        this.storageDirField.setBorder(BorderFactory.createCompoundBorder(this.storageDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        this.storageBrowseButton = new JButton("");
        this.storageBrowseButton.setIcon(IconLoader.load(strings[7], strings[102], 24));
        this.storagePanel.add(this.storageBrowseButton, strings[170]);
        // Opens a chooser at the current storage path. If the chosen entry does not exist, its
        // parent is used, so typing "new" inside an existing "/data" stores "/data". This sets
        // dirty directly without revalidating, so Save changes on the next validateInputs call.
        this.storageBrowseButton.addActionListener((ae) -> {
            File storageDir = new File(this.storageDirField.getText());
            FileChooser fc = new FileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(storageDir.getAbsoluteFile());
            fc.setSelectedFile(storageDir.getAbsoluteFile());
            fc.setDialogTitle(Messages2.text(strings[145]));
            fc.setApproveButtonText(Messages2.text(strings[99]));
            int result = fc.showOpenDialog(this);
            this.requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        File file;
                        if (fc.getSelectedFile().exists()) {
                            file = fc.getSelectedFile();
                        } else {
                            file = new File(fc.getSelectedFile().getParent());
                        }

                        this.dirty = true;
                        this.storageDirField.setText(file.getAbsolutePath());
                        this.storageDirField.setToolTipText(this.storageDirField.getText());
                    }
                    break;
                default:
                    break;
            }

            fc.removeAll();
            fc = null;
        });
        this.storageBrowseButton.setEnabled(false);
        this.tempDirField = new JTextField();
        this.tempDirField.addKeyListener(new TempDirKeyListener(this));
        JLabel tempDirLabel = new JLabel(Messages2.text(strings[127]));
        this.storagePanel.add(tempDirLabel, strings[175]);
        tempDirLabel.setToolTipText(null);
        tempDirLabel.setFont(new Font(dlgFontName, Font.ITALIC, 11));
        this.storagePanel.add(this.tempDirField, strings[143]);
        this.tempDirField.setToolTipText(Messages2.text(strings[29]));
        this.tempDirField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.tempDirField.setColumns(10);
        this.tempDirField.setBorder(BorderFactory.createCompoundBorder(this.tempDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        JLabel appTempTip = new JLabel("");
        appTempTip.setIcon(IconLoader.load(strings[7], strings[53], 14));
        appTempTip.setHorizontalAlignment(SwingConstants.CENTER);
        appTempTip.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.storagePanel.add(appTempTip, strings[97]);
        JLabel appTempDirTip = new JLabel("");
        appTempDirTip.setIcon(IconLoader.load(strings[7], strings[53], 14));
        appTempDirTip.setHorizontalAlignment(SwingConstants.CENTER);
        appTempDirTip.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.storagePanel.add(appTempDirTip, strings[62]);
        JLabel lblEnabledTip = new JLabel("");
        lblEnabledTip.setIcon(IconLoader.load(strings[7], strings[53], 14));
        lblEnabledTip.setHorizontalAlignment(SwingConstants.CENTER);
        lblEnabledTip.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.storagePanel.add(lblEnabledTip, strings[5]);
        JButton workBrowseButton = new JButton();
        workBrowseButton.setIcon(IconLoader.load(strings[7], strings[55], 24));
        workBrowseButton.setMaximumSize(new Dimension(30, 30));
        // The work directory can be browsed only when the config does not fix it; reloadFields
        // applies the same rule to the text field.
        workBrowseButton.setEnabled(!this.config.isWorkDirectoryFixed());
        this.storagePanel.add(workBrowseButton, strings[113]);
        this.resetButton = new JButton(Messages2.text(strings[67]));
        this.storagePanel.add(this.resetButton, strings[60]);
        // Its enabled state follows the storage toggle through validateInputs.
        this.resetButton.setEnabled(false);
        // Behaves like the storage browse button but also sets workDirChanged, so a failed work
        // directory check from then on blocks Save.
        workBrowseButton.addActionListener((ae) -> {
            File workDir = new File(this.tempDirField.getText());
            FileChooser fc = new FileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(workDir.getAbsoluteFile());
            fc.setSelectedFile(workDir.getAbsoluteFile());
            fc.setDialogTitle(Messages2.text(strings[135]));
            fc.setApproveButtonText(Messages2.text(strings[22]));
            int result = fc.showOpenDialog(this);
            this.requestFocus();
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    if (fc.getSelectedFile() != null) {
                        File file;
                        if (fc.getSelectedFile().exists()) {
                            file = fc.getSelectedFile();
                        } else {
                            file = new File(fc.getSelectedFile().getParent());
                        }

                        this.dirty = true;
                        this.workDirChanged = true;
                        this.tempDirField.setText(file.getAbsolutePath());
                        this.tempDirField.setToolTipText(this.tempDirField.getText());
                    }
                    break;
                default:
                    break;
            }

            fc.removeAll();
            fc = null;
        });
        JPanel thumbnailBorderPanel = new JPanel();
        thumbnailBorderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        pnlGeneral.add(thumbnailBorderPanel, strings[5]);
        thumbnailBorderPanel.setLayout(new MigLayout("", strings[18], strings[178]));
        JLabel statusIcon = new JLabel("");
        thumbnailBorderPanel.add(statusIcon, strings[35]);
        statusIcon.setIcon(IconLoader.load(strings[7], strings[63], 24));
        statusIcon.setHorizontalAlignment(SwingConstants.CENTER);
        statusIcon.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.statusLabel = new JLabel(strings[140]);
        thumbnailBorderPanel.add(this.statusLabel, strings[177]);
        this.statusLabel.setFont(new Font(dlgFontName, Font.BOLD, 11));
        JLabel iconLabel = new JLabel("");
        thumbnailBorderPanel.add(iconLabel, strings[157]);
        iconLabel.setIcon(IconLoader.load(strings[7], strings[53], 14));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.nameField = new JTextField("");
        thumbnailBorderPanel.add(this.nameField, strings[101]);
        this.nameField.setEnabled(false);
        this.nameField.setEditable(false);
        this.nameField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.nameField.setColumns(10);
        this.nameField.setBorder(BorderFactory.createCompoundBorder(this.nameField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        // The chooser starts from the config's chooser path with the storage context's root path;
        // loadSettings later replaces its path with the session's selected path.
        Context storageContext = AppContext2.getInstance().getContext();
        String chooserText = Messages.format(strings[156], new Object[0]);
        this.pathChooser = new FileChooser2(this, this.config.getChooserPath(), storageContext.getRootPath(), chooserText, "", strings[2], true, true, false);
        thumbnailBorderPanel.add(this.pathChooser, strings[136]);
        BorderUtil.setBordered(this.pathChooser, false);
        JPanel pnlPathName = new JPanel();
        pnlPathName.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        pnlGeneral.add(pnlPathName, strings[65]);
        pnlPathName.setLayout(new MigLayout("", strings[13], strings[173]));
        this.headerLabel = new JLabel("");
        pnlPathName.add(this.headerLabel, strings[154]);
        this.headerLabel.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        JLabel baseDirLabel = new JLabel(Messages2.text(strings[19]));
        pnlPathName.add(baseDirLabel, strings[161]);
        baseDirLabel.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.baseDirField = new JTextField();
        pnlPathName.add(this.baseDirField, strings[9]);
        this.baseDirField.setEditable(false);
        this.baseDirField.setToolTipText(Messages2.text(strings[79]));
        this.baseDirField.setFont(new Font(dlgFontName, Font.BOLD, 14));
        this.baseDirField.setColumns(10);
        JTextField disabledField = new JTextField();
        pnlPathName.add(disabledField, strings[129]);
        disabledField.setEditable(false);
        disabledField.setEnabled(false);
        disabledField.setColumns(10);
        JPanel optionsBorderPanel = new JPanel();
        optionsBorderPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[40]), Messages2.text(strings[83]), TitledBorder.LEADING, TitledBorder.TOP, null));
        optionsBorderPanel.setLayout(new MigLayout(strings[167], strings[92], strings[23]));
        // Both options start disabled and unchecked, loadSettings resets them to false, and
        // applySettings copies their state to App2.
        this.firstOptionBox = new JCheckBox(Messages2.text(strings[43]));
        this.firstOptionBox.setEnabled(false);
        optionsBorderPanel.add(this.firstOptionBox, strings[45]);
        this.firstOptionBox.addActionListener((ae) -> {
            this.markDirty();
        });
        this.secondOptionBox = new JCheckBox(Messages2.text(strings[110]));
        this.secondOptionBox.setEnabled(false);
        optionsBorderPanel.add(this.secondOptionBox, strings[56]);
        this.secondOptionBox.addActionListener((ae) -> {
            this.markDirty();
        });
        this.secondOptionBox.setSelected(false);
        pnlGeneral.add(optionsBorderPanel, strings[185]);
        return pnlGeneral;
    }

    /**
     * Builds a cache group with a network sub-panel, and a log group with an optional migration
     * version row.
     */
    private Component createSharingTab(String dlgFontName) {
        JPanel pnlSharing = new JPanel();
        pnlSharing.setLayout(new MigLayout("", strings[160], strings[189]));
        JPanel thumbnailBorderPanel = new JPanel();
        thumbnailBorderPanel.setPreferredSize(new Dimension(503, 90));
        thumbnailBorderPanel.setBounds(3, 339, 581, 119);
        JLabel title = new JLabel(Messages2.text(strings[52]));
        title.setOpaque(true);
        Font f = title.getFont();
        title.setFont(f.deriveFont(Font.BOLD | Font.ITALIC));
        LabeledBorder titledBorder = new LabeledBorder(title, thumbnailBorderPanel, BorderFactory.createEtchedBorder());
        thumbnailBorderPanel.setBorder(titledBorder);
        pnlSharing.add(thumbnailBorderPanel, strings[65]);
        thumbnailBorderPanel.setLayout(new MigLayout(strings[139], strings[134], strings[61]));
        this.cacheLabel = new JLabel(Messages2.text(strings[141]));
        this.cacheLabel.setToolTipText(strings[84]);
        this.cacheLabel.setFont(new Font(dlgFontName, Font.ITALIC, 11));
        thumbnailBorderPanel.add(this.cacheLabel, strings[108]);
        this.cacheStatus = new JLabel("");
        this.cacheStatus.setIcon(IconLoader.load(strings[7], strings[53], 14));
        this.cacheStatus.setHorizontalAlignment(SwingConstants.CENTER);
        this.cacheStatus.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        thumbnailBorderPanel.add(this.cacheStatus, strings[150]);
        this.cacheField = new JTextField();
        this.cacheField.addKeyListener(new CacheKeyListener(this));
        this.cacheField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.cacheField.setColumns(10);
        // Copies tempDirField's border, so this method needs createGeneralTab to have run first,
        // as the constructor's order ensures.
        this.cacheField.setBorder(BorderFactory.createCompoundBorder(this.tempDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        thumbnailBorderPanel.add(this.cacheField, strings[71]);
        JButton cacheBrowseBtn = new JButton("");
        thumbnailBorderPanel.add(cacheBrowseBtn, strings[66]);
        cacheBrowseBtn.setMaximumSize(new Dimension(30, 30));
        cacheBrowseBtn.setIcon(IconLoader.load(strings[7], strings[55], 24));
        // Browsing is allowed only for a cache directory the config does not fix.
        cacheBrowseBtn.setEnabled(!this.config.isCacheDirectoryFixed());
        // A null result from the chooser (cancelled) leaves the field and flags unchanged. A
        // nonexistent choice is replaced by its parent, then dirty and cacheDirChanged are set and
        // the inputs revalidated.
        cacheBrowseBtn.addActionListener((ae) -> {
            this.context.getApp().prepareFileDialog();
            File defaultWorkDir = new File(this.cacheField.getText());
            Messages langText = new Messages(strings[54]);
            File cacheDir = FileDialogs.choose(DialogMode.OPEN_ONE, defaultWorkDir, langText);
            this.requestFocus();
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir = cacheDir.getParentFile();
                }

                this.cacheField.setText(cacheDir.getAbsolutePath());
                this.dirty = true;
                this.cacheDirChanged = true;
                this.validateInputs();
            }

        });
        JPanel netBorder = new JPanel();
        thumbnailBorderPanel.add(netBorder, strings[96]);
        netBorder.setLayout(new MigLayout(strings[139], strings[159], strings[44]));
        this.optionBox = new JCheckBox(Messages2.text(strings[30]));
        this.optionBox.setEnabled(false);
        netBorder.add(this.optionBox, strings[174]);
        this.extraLabel = new JLabel(Messages2.text(strings[105]));
        netBorder.add(this.extraLabel, strings[186]);
        this.extraField = new JTextField();
        this.extraField.addKeyListener(new ExtraKeyListener(this));
        netBorder.add(this.extraField, strings[41]);
        this.extraField.setColumns(10);
        JPanel thumbnailBorderPanel2 = new JPanel();
        thumbnailBorderPanel2.setPreferredSize(new Dimension(503, 90));
        thumbnailBorderPanel2.setBounds(3, 339, 581, 119);
        JLabel title2 = new JLabel(Messages2.text(strings[15]));
        title2.setOpaque(true);
        Font titleFont = title2.getFont();
        title2.setFont(titleFont.deriveFont(Font.BOLD | Font.ITALIC));
        LabeledBorder titledBorder2 = new LabeledBorder(title2, thumbnailBorderPanel2, BorderFactory.createEtchedBorder());
        thumbnailBorderPanel2.setBorder(titledBorder2);
        pnlSharing.add(thumbnailBorderPanel2, strings[5]);
        thumbnailBorderPanel2.setLayout(new MigLayout(strings[139], strings[122], strings[137]));
        this.logLabel = new JLabel(Messages2.text(strings[57]));
        this.logLabel.setToolTipText(strings[100]);
        this.logLabel.setFont(new Font(dlgFontName, Font.ITALIC, 11));
        thumbnailBorderPanel2.add(this.logLabel, strings[31]);
        this.logStatus = new JLabel();
        this.logStatus.setIcon(IconLoader.load(strings[7], strings[53], 14));
        this.logStatus.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnailBorderPanel2.add(this.logStatus, strings[118]);
        this.logDirField = new JTextField();
        this.logDirField.addKeyListener(new LogKeyListener(this));
        this.logDirField.setFont(new Font(dlgFontName, Font.PLAIN, 11));
        this.logDirField.setColumns(10);
        this.logDirField.setBorder(BorderFactory.createCompoundBorder(this.tempDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        thumbnailBorderPanel2.add(this.logDirField, strings[71]);
        JButton logBrowseBtn = new JButton("");
        thumbnailBorderPanel2.add(logBrowseBtn, strings[89]);
        logBrowseBtn.setMaximumSize(new Dimension(30, 30));
        logBrowseBtn.setIcon(IconLoader.load(strings[7], strings[55], 24));
        logBrowseBtn.setEnabled(!this.config.isLogDirectoryFixed());
        AppController2 controller = AppController2.getInstance();
        // The read-only version row appears only when the controller reports a migration source,
        // and shows the version from the path migrator's info.
        if (controller.getMigrationSource() != null) {
            JLabel label = new JLabel(Messages2.text(strings[91]));
            thumbnailBorderPanel2.add(label, strings[75]);
            this.versionField = new JTextField();
            this.versionField.setEditable(false);
            this.versionField.setText(controller.getPathMigrator().getInfo().getVersion().toString());
            thumbnailBorderPanel2.add(this.versionField, strings[103]);
            this.versionField.setColumns(10);
        }

        // Unlike the cache button, dirty and logDirChanged are set and validation runs after the
        // null check, so they take effect even when the chooser is cancelled.
        logBrowseBtn.addActionListener((ae) -> {
            this.context.getApp().prepareFileDialog();
            File defaultWorkDir = new File(this.logDirField.getText());
            Messages langText = new Messages(strings[164]);
            File logDir = FileDialogs.choose(DialogMode.OPEN_ONE, defaultWorkDir, langText);
            this.requestFocus();
            if (logDir != null) {
                if (!logDir.exists()) {
                    logDir = logDir.getParentFile();
                }

                this.logDirField.setText(logDir.getAbsolutePath());
            }

            this.dirty = true;
            this.logDirChanged = true;
            this.validateInputs();
        });
        return pnlSharing;
    }

    /**
     * Fills the layout section first, then the extra section with the update checkbox.
     */
    private Component createInterfaceTab(String dlgFontName) {
        JPanel pnlBehavior = new JPanel();
        pnlBehavior.setLayout(new MigLayout("", strings[107], strings[36]));
        this.populateInterfaceTab(pnlBehavior, dlgFontName);
        this.addUiSection(pnlBehavior);
        return pnlBehavior;
    }

    /**
     * createExtraSection must come first because createCheckUpdatesBox adds into extraPanel.
     */
    protected void addUiSection(JPanel parent) {
        this.createExtraSection(parent);
        this.createCheckUpdatesBox();
    }

    protected void createExtraSection(JPanel parent) {
        this.extraPanel = new JPanel();
        parent.add(this.extraPanel, strings[69]);
        this.extraPanel.setLayout(new MigLayout("", strings[11], strings[21]));
        TitledBorder extraBorder = BorderUtil.createTitledBorder(strings[73], Color.GRAY, 2, new Font(strings[132], Font.BOLD, 14));
        this.extraPanel.setBorder(extraBorder);
    }

    /**
     * One ButtonGroup keeps at most one mode selected, and all three route to onModeChanged.
     * setSelected in selectInitialRadio fires no action event, so the initial choice does not
     * change the mode.
     */
    protected void createRadioButtons() {
        ButtonGroup radioGroup = new ButtonGroup();
        this.compactRadio = new JRadioButton(Messages2.text(strings[72]));
        this.layoutPanel.add(this.compactRadio, strings[49]);
        this.normalRadio = new JRadioButton(Messages2.text(strings[106]));
        this.layoutPanel.add(this.normalRadio, strings[152]);
        this.fullRadio = new JRadioButton(Messages2.text(strings[32]));
        this.layoutPanel.add(this.fullRadio, strings[120]);
        radioGroup.add(this.compactRadio);
        radioGroup.add(this.normalRadio);
        radioGroup.add(this.fullRadio);
        this.compactRadio.addActionListener(this::onModeChanged);
        this.normalRadio.addActionListener(this::onModeChanged);
        this.fullRadio.addActionListener(this::onModeChanged);
        this.selectInitialRadio();
    }

    /**
     * Maps the context's view mode to a radio: 16 selects compact, 48 selects full, and any other
     * value selects normal.
     */
    protected void selectInitialRadio() {
        int[] flags = AppUtils.getRuntimeState();
        if (this.context.getViewMode() == 16) {
            this.compactRadio.setSelected(true);
            if (flags != null) {
                return;
            }
        }

        if (this.context.getViewMode() == 48) {
            this.fullRadio.setSelected(true);
            if (flags != null) {
                return;
            }
        }

        this.normalRadio.setSelected(true);
    }

    /**
     * Starts checked and disabled, so the user cannot change it.
     */
    protected void createLockedBox() {
        this.lockedBox = new JCheckBox(Messages2.text(strings[0]));
        this.lockedBox.setEnabled(false);
        this.lockedBox.setSelected(true);
        this.layoutPanel.add(this.lockedBox, strings[50]);
    }

    /**
     * Starts checked without firing its listener; toggling it turns tooltips on or off for the
     * whole application through the shared ToolTipManager and marks the dialog dirty.
     */
    protected void createTooltipBox() {
        JCheckBox tooltipBox = new JCheckBox(Messages2.text(strings[1]));
        tooltipBox.addActionListener(this.createTooltipListener(tooltipBox));
        tooltipBox.setSelected(true);
        this.layoutPanel.add(tooltipBox, strings[86]);
    }

    protected void createNoteLabel() {
        this.noteLabel = new JLabel(Messages2.text(strings[184]));
        this.layoutPanel.add(this.noteLabel, strings[176]);
    }

    /**
     * Initialized from the config; closeDialog writes its state back only when saving.
     */
    protected void createCheckUpdatesBox() {
        this.checkUpdatesBox = new JCheckBox(Messages2.text(strings[77]));
        this.checkUpdatesBox.addActionListener(this.createCheckUpdatesListener());
        this.checkUpdatesBox.setSelected(this.config.isCheckUpdates());
        this.extraPanel.add(this.checkUpdatesBox, strings[88]);
    }

    private ActionListener createCheckUpdatesListener() {
        return (e) -> {
            this.markDirty();
        };
    }

    protected ActionListener createTooltipListener(JCheckBox tooltipBox) {
        return (e) -> {
            this.markDirty();
            ToolTipManager.sharedInstance().setEnabled(tooltipBox.isSelected());
        };
    }

    /**
     * createLayoutSection must run first because every later call here adds into layoutPanel; the
     * radio buttons come last, after the note label.
     */
    protected void populateInterfaceTab(JPanel pnlBehavior, String dlgFontName) {
        this.createLayoutSection(pnlBehavior);
        this.addLanguageLabel();
        this.createLanguageSelector();
        this.createTooltipBox();
        this.createLockedBox();
        this.createListSection(dlgFontName);
        this.createNoteLabel();
        this.createRadioButtons();
    }

    protected void createLayoutSection(JPanel pnlBehavior) {
        this.layoutPanel = new JPanel();
        pnlBehavior.add(this.layoutPanel, strings[130]);
        this.layoutPanel.setLayout(new MigLayout("", strings[26], strings[180]));
        TitledBorder layoutBorder = BorderUtil.createTitledBorder(strings[166], Color.GRAY, 2, new Font(strings[98], Font.BOLD, 14));
        this.layoutPanel.setBorder(layoutBorder);
    }

    protected void createLanguageSelector() {
        this.languageSelector = new LanguageSelector();
        this.languageSelector.addActionListener(this.createLanguageListener());
        this.layoutPanel.add(this.languageSelector, strings[182]);
    }

    protected void addLanguageLabel() {
        JLabel languageLabel = new JLabel(Messages2.text(strings[151]));
        this.layoutPanel.add(languageLabel, strings[74]);
    }

    /**
     * Does nothing before ready, so setting the selector during construction switches nothing.
     * After that it switches Messages2 and UnitBus to the chosen language and refreshes
     * collections. It then shows a notice in the new language, marks the dialog dirty and re-syncs
     * the selector. The language is persisted only by a later save.
     */
    protected ActionListener createLanguageListener() {
        return (e) -> {
            if (this.ready) {
                String languageCode = this.languageSelector.getSelectedLanguage();
                this.language = languageCode;
                // Locale.Builder.setLanguage throws IllformedLocaleException for a code that is
                // not well formed; the listener does not catch it.
                Locale locale = new Locale.Builder().setLanguage(languageCode).build();
                Messages2.setLocale(locale);
                UnitBus.setLocale(locale);
                String msg = Messages2.text(strings[14]);
                CollectionUtil.refresh();
                JOptionPane.showMessageDialog(this, msg, Messages2.text(strings[3]), JOptionPane.INFORMATION_MESSAGE);
                this.markDirty();
                this.applyLanguage();
            }
        };
    }

    protected void createListSection(String dlgFontName) {
        this.createListLabel();
        this.createItemList(dlgFontName);
    }

    /**
     * Row 0 is selected before the listener is attached, which fires no event and matches the
     * initial lastSelectedIndex of 0.
     */
    protected void createItemList(String dlgFontName) {
        this.itemList = new JList<>(ThemeManager.themeClassNames);
        this.itemList.setFont(new Font(dlgFontName, Font.PLAIN, 12));
        this.itemList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.itemList.setSelectedIndex(0);
        this.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.selectionListener = this.createSelectionListener();
        this.itemList.addListSelectionListener(this.selectionListener);
        this.layoutPanel.add(this.itemList, strings[80]);
    }

    protected void createListLabel() {
        JLabel listLabel = new JLabel(Messages2.text(strings[117]));
        this.layoutPanel.add(listLabel, strings[94]);
    }

    /**
     * Skips adjusting events. A new row marks the dialog dirty, is recorded, and refreshUi is
     * queued to run after the list event finishes. Reselecting the same row does nothing, and a
     * cleared selection is put back to the last row. For example, with last row 2, clicking 5
     * applies theme 5; deselecting 5 re-selects it, and the repeat event returns.
     */
    protected ListSelectionListener createSelectionListener() {
        return (lse) -> {
            int[] flags = AppUtils.getRuntimeState();
            if (lse.getValueIsAdjusting()) {
                return;
            }

            // Sets dirty without enabling Save, unlike markDirty.
            if (!this.updating) {
                this.dirty = true;
            }

            if (this.itemList.getSelectedIndex() != -1) {
                if (this.lastSelectedIndex == this.itemList.getSelectedIndex()) {
                    return;
                }

                this.markDirty();
                this.lastSelectedIndex = this.itemList.getSelectedIndex();
                SwingUtilities.invokeLater(this::refreshUi);
                if (flags != null) {
                    return;
                }
            }

            this.itemList.setSelectedIndex(this.lastSelectedIndex);
        };
    }

    /**
     * Save goes straight to closeDialog(true), while Cancel goes through onCloseRequested and its
     * discard prompt. Save is the root pane's default button, so Enter triggers it, and it is
     * returned to become applyButton.
     */
    private JButton createButtonBar(String dlgFontName) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setBounds(0, 513, 589, 37);
        JButton saveButton = new JButton(Messages2.text(strings[70]));
        saveButton.setIcon(IconLoader.load(strings[171], strings[10], 24));
        saveButton.setFont(new Font(dlgFontName, Font.BOLD, 11));
        saveButton.addActionListener((ae) -> {
            this.closeDialog(true);
        });
        JButton cancelButton = new JButton(Messages2.text(strings[131]));
        cancelButton.addActionListener((ae) -> {
            this.onCloseRequested();
        });
        buttonPanel.setLayout(new MigLayout("", strings[16], strings[169]));
        cancelButton.setIcon(IconLoader.load(strings[7], strings[20], 24));
        cancelButton.setActionCommand(strings[17]);
        buttonPanel.add(cancelButton, strings[155]);
        saveButton.setActionCommand(strings[187]);
        buttonPanel.add(saveButton, strings[58]);
        this.getRootPane().setDefaultButton(saveButton);
        this.getContentPane().add(buttonPanel, strings[90]);
        return saveButton;
    }

    /**
     * Display-only panel: the alternative radio, the three value fields and the checkbox are
     * disabled, the two radios are not grouped, and applySettings reads nothing from here.
     */
    private JPanel createSystemTab() {
        JPanel sysPanel = new JPanel();
        sysPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[183]), Messages2.text(strings[163]), TitledBorder.LEADING, TitledBorder.TOP, null));
        sysPanel.setLayout((new FormLayoutBuilder()).columns(strings[42]).rows(strings[8]).build());
        JRadioButton defaultRadio = new JRadioButton(Messages2.text(strings[78]));
        defaultRadio.setSelected(true);
        sysPanel.add(defaultRadio, strings[158]);
        JRadioButton alternativeRadio = new JRadioButton(Messages2.text(strings[128]));
        alternativeRadio.setEnabled(false);
        sysPanel.add(alternativeRadio, strings[76]);
        JLabel headingLabel = new JLabel(Messages2.text(strings[116]));
        sysPanel.add(headingLabel, strings[172]);
        JLabel firstLabel = new JLabel(strings[87]);
        sysPanel.add(firstLabel, strings[146]);
        JTextField firstField = new JTextField();
        firstField.setEnabled(false);
        firstField.setText("");
        firstField.setHorizontalAlignment(SwingConstants.RIGHT);
        firstField.setColumns(10);
        sysPanel.add(firstField, strings[148]);
        JLabel secondLabel = new JLabel(strings[33]);
        sysPanel.add(secondLabel, strings[24]);
        JTextField secondField = new JTextField();
        secondField.setEnabled(false);
        secondField.setText("");
        secondField.setHorizontalAlignment(SwingConstants.RIGHT);
        secondField.setColumns(10);
        sysPanel.add(secondField, strings[119]);
        JLabel thirdLabel = new JLabel(strings[6]);
        sysPanel.add(thirdLabel, strings[104]);
        JTextField thirdField = new JTextField();
        thirdField.setEnabled(false);
        thirdField.setText("");
        thirdField.setHorizontalAlignment(SwingConstants.RIGHT);
        thirdField.setColumns(10);
        sysPanel.add(thirdField, strings[181]);
        JCheckBox disabledBox = new JCheckBox(Messages2.text(strings[39]));
        disabledBox.setEnabled(false);
        sysPanel.add(disabledBox, strings[142]);
        sysPanel.add(new SystemInfoPanel(), strings[138]);
        return sysPanel;
    }

    /**
     * Maps the selected radio to a view mode code (full 48, compact 16, normal 32) and returns
     * early if the context already has it. Otherwise it stores the mode right away through
     * AppEnvironment.storeViewMode, so Cancel does not undo it. It then loads themeNames[8]
     * followed by the current theme, refreshes the main window and marks the dialog dirty.
     */
    public void onModeChanged(ActionEvent ae) {
        int[] flags = AppUtils.getRuntimeState();
        modeUpdate: {
            if (this.fullRadio.isSelected()) {
                if (this.context.getViewMode() == 48) {
                    return;
                }

                this.context.setViewMode(48);
                if (flags != null) {
                    break modeUpdate;
                }
            }

            if (this.compactRadio.isSelected()) {
                if (this.context.getViewMode() == 16) {
                    return;
                }

                this.context.setViewMode(16);
                if (flags != null) {
                    break modeUpdate;
                }
            }

            if (this.context.getViewMode() == 32) {
                return;
            }

            this.context.setViewMode(32);
        }

        AppEnvironment.storeViewMode(this.context.getViewMode());
        this.context.refreshFonts();
        this.context.refreshLayout();
        String currentTheme = ThemeManager.getThemeName();
        ThemeManager.loadTheme(ThemeManager.themeNames[8]);
        ThemeManager.loadTheme(currentTheme);
        this.context.refreshComponents();
        SwingUtilities.updateComponentTreeUI(this.context.getMainWindow());
        this.markDirty();
    }

    @Override
    public void dispose() {
        // Unregisters before disposing, which pairs with the register call in setVisible.
        this.context.getApp().unregister(this);
        super.dispose();
    }

    @Override
    public void setVisible(boolean b) {
        // Registers when shown and unregisters when hidden; super.setVisible comes last because
        // showing a modal dialog does not return until it is closed.
        int[] flags = AppUtils.getRuntimeState();
        if (b) {
            this.context.getApp().register(this);
            if (flags == null) {
                this.context.getApp().unregister(this);
            }
        } else {
            this.context.getApp().unregister(this);
        }

        super.setVisible(b);
    }

    /**
     * Ignored while updating. Otherwise Save is enabled without re-running the path checks, until
     * the next validateInputs call. The null check covers calls made before the button bar exists.
     */
    public void markDirty() {
        if (!this.updating) {
            this.dirty = true;
            if (this.applyButton != null) {
                this.applyButton.setEnabled(true);
            }

        }
    }

    /**
     * Reverts the fields to the config with updating set, clears dirty and the cache and work
     * change flags, and disables Save. The saved language is read only once, while savedPath is
     * empty. Exceptions are logged, and reloadFields still runs to clear updating and revalidate.
     */
    public void loadSettings() {
        this.updating = true;

        try {
            Context context = AppContext2.getInstance().getContext();

            try {
                this.dirty = false;
                this.cacheDirChanged = false;
                this.workDirChanged = false;
                this.applyButton.setEnabled(false);
                if (this.savedPath.isEmpty()) {
                    this.savedPath = AppEnvironment.getSavedLanguage();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            this.language = this.savedPath;
            this.storageDirField.setText(this.config.getStorageDirectory(context));
            this.storageDirField.setToolTipText(this.storageDirField.getText());
            this.enabledBox.setSelected(this.config.isStorageEnabled());
            this.tempDirField.setText(this.config.getWorkDirectory(context).toString());
            this.tempDirField.setToolTipText(this.tempDirField.getText());
            AppConfig2 appConfig = Session.getConfig();
            this.pathChooser.setPath(appConfig.getSelectedPath().toString());
            String extraText = this.config.getExtra();
            // An empty extra value falls back to the base directory.
            if (extraText.isEmpty()) {
                extraText = this.config.getBaseDirectory();
            }

            this.extraField.setText(extraText);
            this.firstOptionBox.setSelected(false);
            this.secondOptionBox.setSelected(false);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        this.reloadFields();
    }

    /**
     * Returns true only when every validator passes and no error message was collected. Failing
     * validators stop it before anything is written; otherwise the config setters run even when a
     * later error is reported. For example, a missing log directory adds an error line, shows the
     * error dialog and returns false, which keeps the dialog open.
     */
    private boolean applySettings() {
        int[] flags = AppUtils.getRuntimeState();

        if (!this.validateAll()) {
            return false;
        }

        String errorPrefix = Messages.format(strings[81], new Object[0]);
        String msg = "";
        File storageDirFile = new File(this.storageDirField.getText());
        if (!storageDirFile.exists()) {
            try {
                // File.mkdirs reports failure by returning false rather than throwing, so only an
                // exception such as SecurityException adds a message here.
                storageDirFile.mkdirs();
            } catch (Exception e) {
                msg = msg + "\n" + errorPrefix + storageDirFile.getAbsolutePath();
                Log.logger.error(msg);
            }
        }

        File workDirFile = new File(this.tempDirField.getText());
        if (!workDirFile.exists()) {
            try {
                workDirFile.mkdirs();
            } catch (Exception e) {
                msg = msg + "\n" + errorPrefix + workDirFile.getAbsolutePath();
                Log.logger.error(msg);
            }
        }

        if (!workDirFile.exists()) {
            try {
                workDirFile.mkdirs();
            } catch (Exception e) {
                msg = msg + "\n" + errorPrefix + workDirFile.getAbsolutePath();
                Log.logger.error(msg);
            }
        }

        this.config.setStorageDirectory(this.storageDirField.getText());
        this.config.setStorageEnabled(String.valueOf(this.enabledBox.isSelected()));
        // A work directory fixed by the config is never overwritten from the field.
        if (!this.config.isWorkDirectoryFixed()) {
            this.config.setWorkDirectory(this.tempDirField.getText());
        }

        // Compared case-insensitively, so "C:/Cache" against a stored "c:/cache" counts as
        // unchanged and nothing is written.
        if (!this.cacheField.getText().equalsIgnoreCase(this.config.getCacheDirectory().toString())) {
            File cacheFile = new File(this.cacheField.getText());
            cacheUpdate: {
                // A missing cache directory is created first; either way the new cache path ends
                // up in the config.
                if (!cacheFile.exists()) {
                    try {
                        cacheFile.mkdirs();
                        this.config.setCacheDirectory(this.cacheField.getText());
                        break cacheUpdate;
                    } catch (Exception e) {
                        msg = msg + "\n" + errorPrefix + "\n" + cacheFile.getAbsolutePath();
                        Log.logger.error(msg);
                        if (flags != null) {
                            break cacheUpdate;
                        }
                    }
                }

                this.config.setCacheDirectory(this.cacheField.getText());
            }
        }

        this.config.setOptionEnabled(String.valueOf(this.optionBox.isSelected()));
        if (!this.config.isExtraFixed()) {
            this.config.setExtra(this.extraField.getText());
        }

        if (!this.logDirField.getText().equalsIgnoreCase(this.config.getLogDirectory().toString())) {
            File logDir = new File(this.logDirField.getText());
            logUpdate: {
                // A log path that does not exist adds an error line, which makes the method return
                // false after the dialog.
                if (!logDir.exists()) {
                    msg = msg + "\n" + Messages.format(strings[124], new Object[0]) + "\n" + logDir.getAbsolutePath();
                    Log.logger.error(msg);
                    if (flags != null) {
                        break logUpdate;
                    }
                }

                this.config.setLogDirectory(this.logDirField.getText());
            }
        }

        App2 app = this.getContext().getApp();
        app.setFirstOption(this.firstOptionBox.isSelected());
        app.setSecondOption(this.secondOptionBox.isSelected());
        // Re-reads the saved language, so closeDialog then compares the chosen language against
        // the value on disk.
        this.savedPath = AppEnvironment.getSavedLanguage();
        if (msg.isEmpty()) {
            return true;
        }

        JOptionPane.showMessageDialog(this, msg, strings[37], JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * With save, a failed applySettings sets DO_NOTHING_ON_CLOSE and returns, leaving the dialog
     * open. Otherwise the language, theme and update setting are stored, the migrator is handled,
     * and the config is saved and applied to the context. Without save the fields revert through
     * loadSettings. In both finished cases dirty is cleared and the dialog disposed.
     */
    private void closeDialog(boolean save) {
        int[] flags = AppUtils.getRuntimeState();
        if (save) {
            if (!this.applySettings()) {
                this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                return;
            }

            if (!this.language.equals(this.savedPath)) {
                AppEnvironment.saveLanguage(this.language);
            }

            if (this.themeName != null) {
                this.config.setTheme(this.themeName);
            }

            this.config.setCheckUpdates(this.checkUpdatesBox.isSelected());
            Context context = AppContext2.getInstance().getContext();

            File currentDirectory = this.config.getLogDirectory().toFile();
            AppController2 controller = AppController2.getInstance();
            this.pathMigrator = null;
            if (controller != null) {
                this.pathMigrator = controller.getPathMigrator();
            }

            // Removal is attempted on the current log directory, after any change has been
            // applied; only a SUCCESS outcome moves the migrator to the log directory captured at
            // construction.
            if (this.pathMigrator != null && this.pathMigrator.remove(currentDirectory) == RemoveOutcome.SUCCESS) {
                this.pathMigrator.moveTo(this.dataPath);
            }

            this.config.save();
            this.config.applyTo(context);
            if (flags == null) {
                this.loadSettings();
            }
        } else {
            this.loadSettings();
        }

        this.dirty = false;
        this.dispose();
    }

    /**
     * When not dirty, answer stays NO, so the dialog closes without saving. When dirty, YES saves,
     * NO discards, and CANCEL keeps the dialog open. Closing the prompt returns CLOSED_OPTION,
     * which reaches the default branch and also keeps the dialog open.
     */
    final void onCloseRequested() {
        int[] flags = AppUtils.getRuntimeState();
        int answer = JOptionPane.NO_OPTION;
        if (this.dirty) {
            answer = JOptionPane.showConfirmDialog(this, Messages2.text(strings[188]), Messages2.text(strings[168]), JOptionPane.YES_NO_CANCEL_OPTION);
        }

        switch (answer) {
            case JOptionPane.YES_OPTION:
                break;
            case JOptionPane.NO_OPTION:
                this.closeDialog(false);
                return;
            case JOptionPane.CANCEL_OPTION:
                this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                if (flags == null) {
                    break;
                }
                return;
            default:
                return;
        }

        this.closeDialog(true);
        if (flags != null) {
            return;
        }

        this.closeDialog(false);
    }

    /**
     * Runs later on the event thread. It loads themeNames[8], then applies the theme at
     * lastSelectedIndex and records its name for saving. It then updates the main window and every
     * displayable window, packs this dialog and marks it dirty. Exceptions are logged at debug
     * level only.
     */
    public void refreshUi() {
        int[] flags = AppUtils.getRuntimeState();

        try {
            ThemeManager.loadTheme(ThemeManager.themeNames[8]);
            ThemeManager.applyThemeByIndex(this.lastSelectedIndex);
            this.themeName = ThemeManager.getThemeName();
            this.context.refreshFonts();
            this.context.refreshLayout();
            this.context.refreshComponents();
            SwingUtilities.updateComponentTreeUI(this.context.getMainWindow());

            Window[] windows = Window.getWindows();
            int i = 0;
            // without flags the first window is handled before the bound is checked
            boolean checkBound = flags != null;
            while (true) {
                if (checkBound) {
                    if (i >= windows.length) {
                        break;
                    }

                    checkBound = false;
                    continue;
                }

                Window window = windows[i];
                if (window.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(window);
                }

                i++;
                checkBound = true;
            }

            this.pack();
            this.markDirty();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }

    }

    /**
     * With no lead selection (-1) or an index outside the list, getCellBounds returns null and
     * nothing is scrolled.
     */
    public void scrollListToSelection(JList<?> jList) {
        int index = jList.getLeadSelectionIndex();

        Rectangle visible = jList.getCellBounds(index, index);
        if (visible != null) {
            jList.scrollRectToVisible(visible);
        }

    }

    /**
     * Any settings change delivered here counts as an edit: the dialog becomes dirty and the paths
     * are checked again.
     */
    @Override
    public void onSettingsChanged(ChangeEvent3 event) {
        this.dirty = true;
        this.validateInputs();
    }

    /**
     * Refills title, header and fields from the config and enables each path field only when the
     * config does not fix it. It ends by clearing updating and validating, which loadSettings
     * relies on after setting updating.
     */
    private void reloadFields() {
        this.setTitle(Messages2.text(strings[64]));
        this.headerLabel.setText(Messages2.text(strings[126]));
        Context context = AppContext2.getInstance().getContext();
        this.baseDirField.setText(this.config.getBaseDirectory());

        this.installPathField.setText(this.config.getInstallDirectory(context, false).toString());
        this.storageDirField.setText(this.config.getStorageDirectory(context));
        this.enabledBox.setSelected(this.config.isStorageEnabled());
        this.tempDirField.setText(this.config.getWorkDirectory(context).toString());
        this.tempDirField.setEnabled(!this.config.isWorkDirectoryFixed());
        this.cacheField.setText(this.config.getCacheDirectory().toString());
        this.cacheField.setEnabled(!this.config.isCacheDirectoryFixed());
        this.cacheField.setToolTipText(this.cacheField.getText());
        this.optionBox.setSelected(this.config.isOptionEnabled());
        this.extraField.setText(this.config.getExtra());
        this.extraField.setEnabled(!this.config.isExtraFixed());
        this.logDirField.setText(this.config.getLogDirectory().toString());
        this.logDirField.setEnabled(!this.config.isLogDirectoryFixed());
        this.logDirField.setToolTipText(this.logDirField.getText());
        this.updating = false;
        this.validateInputs();
    }

    private void applyLanguage() {
        this.updating = true;
        String language = Messages2.getLocale().getLanguage();
        // An empty language code, as with the root locale, falls back to the default code from the
        // table.
        if (language.equals("")) {
            language = strings[46];
        }

        // Done with updating set, so markDirty ignores any event this fires, and validateInputs
        // below skips its path checks.
        this.languageSelector.setSelectedLanguage(language);
        this.validateInputs();
        this.updating = false;
    }

    public void showDialog() {
        this.setVisible(true);
        this.toFront();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Returns true for every key without acting on it.
        return true;
    }

    /**
     * Returns the exception unchanged, so `throw wrapException(e)` rethrows the original, which
     * the enclosing catch then handles.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    static {
        // Fills the 190-entry table in order across both passes, so each index refers to one chunk
        // by its position in the packed data.
        String[] table = new String[190];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '+';
        int position = -1;
        int key = 106;
        boolean secondPass = false;

        // two passes over length-prefixed chunks, each char xored with the pass key and a 7-step mask
        while (true) {
            // Steps over the length character; for the first chunk of a pass it moves from -1 to
            // 0, because that chunk's length is preset in chunkLength.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 108;
                        break;
                }

                // The key is combined with the mask for position charIndex % 7, so the same
                // character decodes differently at positions 0 and 7 only if the key differs
                // between passes.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            table[count++] = new String(chars).intern();
            // Moves past the chunk; the character there gives the next chunk's length, and
            // reaching the end closes the pass.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondPass) {
                break;
            }

            // The second pass restarts with its own source, first chunk length and key, and keeps
            // filling the table from the current count.
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            key = 126;
        }

        strings = table;
        // Runs once when the class loads, so the remembered tab starts at the first tab in each
        // run.
        selectedTab = 0;
    }
}
