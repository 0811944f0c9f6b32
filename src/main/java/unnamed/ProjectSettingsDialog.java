/*
 * Shows a modal Swing dialog where the user picks a player profile, names a project, chooses a UI
 * language and chooses whether the project folder comes from the profile or from a custom
 * directory. The constructor builds the header, top, settings and button panels in that order,
 * then sets `ready`, applies the language and calls `setVisible(true)`; because the dialog is
 * modal, that call blocks, so the constructor returns only after the dialog is hidden. Combo,
 * radio, chooser and language events all lead to `refreshState` or `updateOkState`, which reload
 * the profile from the resolved path, validate the name and folders, and enable OK. The `ready`
 * flag makes those handlers do nothing during construction and while combo items are being
 * reordered. On OK, `confirm` writes the name, path and bookmark into the shared `appContext` and
 * `bookmarkLibrary`, and callers then read `confirmed`, `getProjectPath`, `getProfile` and
 * `getUuid`.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectSettingsDialog extends JDialog implements SettingsListener {

    /**
     * Resource location passed as the first argument to nearly every `IconLoader.getIcon` call; it
     * is the first entry of the string table.
     */
    private static final String ICON_SOURCE;
    /**
     * Font family used for most labels, fields and buttons; the name label takes its family from a
     * different table entry.
     */
    private static final String FONT_NAME;
    /**
     * Text table read by fixed index throughout the class, so entries must keep their positions.
     */
    private static final String[] STRINGS;

    // Decodes the string table in two parts, each chunk xor-ed with a rolling salt.
    static {
        // The 119 slots are filled in order by `rawIdx` across both parts.
        String[] raw = new String[119];
        int rawIdx = 0;
        String raw2 = "";
        int rawLen = raw2.length();
        // Length of the first chunk only; each later length is the character stored just after the
        // previous chunk.
        char chunkLen = '\u0010';
        int rawPos = -1;
        // The key is fixed per part and combined with a per-character salt, so the same position
        // in a chunk gets a different mask in each part.
        int key = 8;
        boolean secondPart = false;
        while (true) {
            // `rawPos` starts at -1 so that this increment skips the length character before each
            // chunk.
            ++rawPos;
            String slice = raw2.substring(rawPos, rawPos + chunkLen);
            char[] chars = slice.toCharArray();
            int i = 0;
            do {
                int salt;
                // The salt depends only on the index within the chunk and repeats every seven
                // characters.
                switch (i % 7) {
                    case 0: salt = 57; break;
                    case 1: salt = 8; break;
                    case 2: salt = 107; break;
                    case 3: salt = 26; break;
                    case 4: salt = 3; break;
                    case 5: salt = 1; break;
                    default: salt = 34;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
                i++;
            } while (i < chars.length);
            // Interning lets equal entries share one instance.
            String segment = new String(chars).intern();
            raw[rawIdx++] = segment;
            // After the chunk, `rawPos` points at the character that gives the next chunk's
            // length, if there is one.
            rawPos += chunkLen;
            if (rawPos < rawLen) {
                chunkLen = raw2.charAt(rawPos);
                continue;
            }
            // The first time the source runs out, the loop resets for the second part; the second
            // time, it stops.
            if (secondPart) {
                break;
            }
            // The second part uses its own source, first chunk length and key, and keeps appending
            // to the same array.
            raw2 = "";
            rawLen = raw2.length();
            chunkLen = '\u0017';
            rawPos = -1;
            key = 102;
            secondPart = true;
        }
        STRINGS = raw;
        ICON_SOURCE = STRINGS[0];
        FONT_NAME = STRINGS[106];
    }

    private static final long serialVersionUID = 1L;

    /**
     * Shared application context: it supplies default names and paths, resolves project folders
     * and receives the confirmed name and path.
     */
    private final AppContext2 appContext;
    /**
     * Holds the bookmarks offered in the combo and the normalized project name, which `confirm`
     * updates.
     */
    private final BookmarkLibrary bookmarkLibrary;
    /**
     * Profile currently loaded. It is replaced each time a path is loaded and set to null by
     * Cancel.
     */
    private PlayerProfile profile;
    /**
     * Normalized name from `validateName`, replaced by the trimmed field text in `confirm` and
     * cleared by Cancel.
     */
    private String projectPath;
    /**
     * Text shown in the title label, rebuilt by `updateStatus` from the profile or a placeholder.
     */
    private String displayName;
    /**
     * Custom folder taken from the directory chooser or from a bookmark; when it is empty,
     * `customPathText` falls back to the application default.
     */
    private String chosenPath;
    /**
     * Becomes true only at the end of a `confirm` call that reaches its end; callers read it after
     * the modal dialog returns.
     */
    public boolean confirmed;
    /**
     * Random identifier created once per dialog instance.
     */
    private UUID uuid;
    /**
     * Gates every listener-driven refresh; false until construction finishes and briefly false
     * while combo items are reordered.
     */
    private boolean ready;
    private final JPanel contentPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<Bookmark> profileCombo;
    private JTextField nameField;
    private JTextField profileField;
    private JTextField customField;
    private JRadioButton useProfileRadio;
    private JRadioButton useCustomRadio;
    private JLabel titleLabel;
    private JLabel statusIcon;
    private JLabel nameStatusLabel;
    private JLabel profileStatusLabel;
    private JLabel customStatusLabel;
    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseCustomButton;
    private LanguageChooser languageChooser;
    /**
     * Language code of the current locale, set by `applyLanguage` and pushed into the chooser
     * after construction.
     */
    private String currentLanguage;
    /**
     * Language picked in the chooser; `confirm` stores it in the application when it is not empty.
     */
    public String selectedLanguage;
    /**
     * Bound to Escape; it only hides the dialog, unlike Cancel, which also clears the result
     * fields and disposes.
     */
    ActionListener escapeListener;
    private final ButtonGroup radioGroup;
    private JPanel profilePanel;
    private JPanel customPanel;
    private JPanel topPanel;
    private JLabel headerLabel;
    private JButton importButton;
    private JButton openButton;
    /**
     * Decides whether the combo, import and open controls are enabled; it is set once in the
     * constructor.
     */
    private boolean canEdit;
    /**
     * Read once from the environment; selects alternate title, icon, label and button texts.
     */
    private boolean extended;

    public PlayerProfile getProfile() {
        return this.profile;
    }

    /**
     * Meaningful only after the dialog has closed; Cancel leaves it empty.
     */
    public String getProjectPath() {
        return this.projectPath;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    /**
     * Builds, shows and blocks until the dialog closes; a non-null `profile` can lock the editing
     * controls.
     */
    public ProjectSettingsDialog(AppContext2 appContext, BookmarkLibrary bookmarkLibrary, PlayerProfile profile) {
        // Created toolkit-modal, then switched to application-modal before it is shown.
        super(null, ModalityType.TOOLKIT_MODAL);
        // The flag is read once here and decides both the labeled-block exits below and the value
        // stored back at the end.
        final boolean firefox = FileLocator.flowFlag();
        this.profile = null;
        this.projectPath = "";
        this.displayName = "";
        this.confirmed = false;
        this.uuid = null;
        this.ready = false;
        this.contentPanel = new JPanel();
        this.currentLanguage = "";
        this.selectedLanguage = "";
        this.escapeListener = act -> this.setVisible(false);
        this.radioGroup = new ButtonGroup();
        this.appContext = appContext;
        this.bookmarkLibrary = bookmarkLibrary;
        // Defaults to false when the environment gives no value.
        this.extended = (Boolean) Environment2.get(Environment2::isExtendedMode, false);
        editMode:
        {
            // `canEdit` stays false only when a profile is given and the flag is set; every other
            // path falls through to true.
            if (profile != null) {
                this.profile = profile;
                this.canEdit = false;
                if (firefox) {
                    break editMode;
                }
            }
            this.canEdit = true;
        }
        // Escape anywhere in the focused window runs `escapeListener`, which hides the dialog
        // without changing the result fields.
        final KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(this.escapeListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.setResizable(false);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(
            ResourceLocator.toResourceUrl(extended ? STRINGS[99] : STRINGS[67])));
        nameResolved:
        {
            // Candidates are tried in order: app settings, then the first sorted bookmark, then a
            // translated fallback. A set flag keeps the first one reached; with the flag clear,
            // every step runs and the last assignment, from `this.profile`, decides.
            if (canEdit) {
                final List<Bookmark> bookmarks = bookmarkLibrary.getSortedBookmarks();
                final AppSettings settings = AppContext4.getInstance().getSettings();
                if (settings != null) {
                    String gen = settings.getName();
                    String ss = settings.getRevision();
                    this.displayName = (gen + STRINGS[72] + ss);
                    if (firefox) {
                        break nameResolved;
                    }
                }
                if (!Checks.isEmpty((Collection<?>) bookmarks)) {
                    String gen = bookmarks.get(0).getName();
                    String ss = bookmarks.get(0).getRevision();
                    this.displayName = (gen + STRINGS[72] + ss);
                    if (firefox) {
                        break nameResolved;
                    }
                }
                this.displayName = (Localizer.translate(STRINGS[26]));
                if (firefox) {
                    break nameResolved;
                }
            }
            String gen = this.profile.getName();
            String ss = this.profile.getRevision();
            this.displayName = (gen + STRINGS[72] + ss);
        }
        this.uuid = UUID.randomUUID();
        // Modality is changed before `setVisible`, so the application-modal type is the one in
        // effect when the dialog shows.
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        final String title = this.extended ?
            STRINGS[103] :
            STRINGS[82];
        this.setTitle(Localizer.translate(title));
        // The fixed 747×439 size is centred on screen: on a 1920×1080 screen, x = (1920-747)/2 =
        // 586 and y = (1080-439)/2 = 320 after integer division.
        this.setBounds(100, 100, 747, 439);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int x = (screenSize.width - this.getWidth()) / 2;
        final int y = (screenSize.height - this.getHeight()) / 2;
        this.setLocation(x, y);
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, STRINGS[116]);
        this.contentPanel.setLayout(
            new MigLayout("", STRINGS[117], STRINGS[97]));
        // Order matters: the top panel reads `displayName` and `canEdit`, and the buttons must
        // exist before `updateOkState` or `applyLanguage` touch them.
        this.buildHeader();
        this.buildTopPanel();
        this.buildSettingsPanel();
        this.buildButtons();
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // `ready` is set only after every widget exists; `updateVisibility` and `refreshState` do
        // nothing while it is false.
        this.ready = true;
        this.updateVisibility();
        // `applyLanguage` ends in `refreshState`, so the first profile load and validation happen
        // here.
        this.applyLanguage();
        this.languageChooser.setLanguage(this.currentLanguage);
        // For a modal dialog this call blocks until the dialog is hidden by OK, Cancel, Escape or
        // the window close.
        this.setVisible(true);
        // When there is no current app state, the stored flag is set to the opposite of the value
        // read at the start.
        if (AppState.current() == null) {
            FileLocator.setFlowFlag(!firefox);
        }
    }

    /**
     * With no profile, the editable path is taken, so the combo lists the library's bookmarks.
     */
    public ProjectSettingsDialog(AppContext2 appContext, BookmarkLibrary bookmarkLibrary) {
        this(appContext, bookmarkLibrary, null);
    }

    /**
     * The header text is left empty here and filled by `applyLanguage`, which also replaces the
     * version tooltip set below.
     */
    private void buildHeader() {
        JPanel headerPanel = new JPanel();
        this.contentPanel.add(headerPanel, STRINGS[96]);
        headerPanel.setLayout(new MigLayout(Localizer.translate(STRINGS[4]), STRINGS[109], STRINGS[46]));
        JLabel iconLabel = new JLabel("");
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setIcon(ResourceLocator.getIcon(true));
        headerPanel.add(iconLabel, STRINGS[31]);
        this.headerLabel = new JLabel("");
        this.headerLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
        this.headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerPanel.add(this.headerLabel, STRINGS[12]);
        this.versionLabel = new JLabel("");
        // Shows the build version and date; this text is not translated.
        this.versionLabel.setText(STRINGS[56] + BuildInfo.getVersionInfo()
            + " " + BuildInfo.getBuildDate() + " ");
        this.versionLabel.setToolTipText(Localizer.translate(STRINGS[10]) + appContext.getVersionText());
        this.versionLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
        this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerPanel.add(this.versionLabel, STRINGS[61]);
    }

    /**
     * `buildCombo` adds to `topPanel`, so the panel must be created first.
     */
    private void buildTopPanel() {
        this.topPanel = new JPanel();
        this.contentPanel.add(this.topPanel, STRINGS[104]);
        this.topPanel.setLayout(new MigLayout("", STRINGS[60], STRINGS[118]));
        this.infoLabel = new JLabel("");
        this.topPanel.add(this.infoLabel, STRINGS[78]);
        // The info label is shown only while a valid profile is loaded; `updateStatus` sets its
        // tooltip to the profile description.
        this.infoLabel.addMouseListener(new MouseHandler(this));
        this.infoLabel.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[45], 16));
        this.titleLabel = new JLabel(STRINGS[73] + this.displayName);
        this.topPanel.add(this.titleLabel, STRINGS[11]);
        this.titleLabel.setAlignmentX(4.0F);
        this.titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        this.titleLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
        this.statusIcon = new JLabel("");
        this.topPanel.add(this.statusIcon, STRINGS[91]);
        this.statusIcon.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[108], 12));
        this.buildCombo();
        this.importButton = new JButton("", IconLoader.getIcon(ICON_SOURCE, STRINGS[17], 16));
        // The import result is ignored; a cancelled chooser simply leaves the current state as it
        // is.
        this.importButton.addActionListener(e -> this.browseProfile());
        this.topPanel.add(this.importButton, STRINGS[41]);
        this.importButton.setEnabled(this.canEdit);
        // The open button exists only in extended mode and is added to the panel only when the
        // feature is on. When it is not extended, the field stays null, which `applyLanguage`
        // checks for.
        if (this.extended) {
            this.openButton = new JButton("", IconLoader.getIcon(ICON_SOURCE, STRINGS[53], 16));
            // A false result from `openProfile`, which covers both a cancelled chooser and an
            // unreadable file, shows the error dialog.
            this.openButton.addActionListener(e -> {
                if (!this.openProfile()) {
                    this.showError();
                }
            });
            this.openButton.setEnabled(this.canEdit);
            if (Feature.MSCREATOR.isEnabled()) {
                this.topPanel.add(this.openButton, STRINGS[18]);
            }
        }
    }

    /**
     * Logs the translated message and also shows it in an error dialog owned by this window.
     */
    private void showError() {
        final String msg = Localizer.translate(STRINGS[37]);
        Log2.LOGGER.error(msg);
        JOptionPane.showMessageDialog(this, msg, STRINGS[80], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Builds the name row, the language row, the profile-folder row and the custom-folder row; the
     * two radio buttons share `radioGroup`, so only one can be selected.
     */
    private void buildSettingsPanel() {
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.contentPanel.add(settingsPanel, STRINGS[59]);
        settingsPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[66]));
        this.buildNameRow(settingsPanel);
        this.buildLanguageRow(settingsPanel);
        this.profilePanel = new JPanel();
        settingsPanel.add(this.profilePanel, STRINGS[114]);
        this.profilePanel.setLayout(new MigLayout(STRINGS[13], STRINGS[105], STRINGS[40]));
        this.useProfileRadio = new JRadioButton(Localizer.translate(STRINGS[22]));
        this.profilePanel.add(this.useProfileRadio, STRINGS[83]);
        this.radioGroup.add(this.useProfileRadio);
        // Toggling a radio enables the matching path field and re-evaluates OK with `profileOk`
        // forced true, skipping the profile directory check.
        this.useProfileRadio.addActionListener(e -> {
            this.profileField.setEnabled(this.useProfileRadio.isSelected());
            this.updateOkState(true);
        });
        this.useProfileRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
        this.useProfileRadio.setVerticalAlignment(SwingConstants.TOP);
        // Replaces the text given to the constructor; `applyLanguage` replaces it again.
        this.useProfileRadio.setText(Localizer.translate(STRINGS[74]));
        this.profileStatusLabel = new JLabel("");
        this.profilePanel.add(this.profileStatusLabel, STRINGS[95]);
        this.profileStatusLabel.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[108], 12));
        this.profileField = new JTextField("");
        this.styleField(this.profileField, STRINGS[5]);
        this.profilePanel.add(this.profileField, STRINGS[102]);
        this.customPanel = new JPanel();
        settingsPanel.add(this.customPanel, STRINGS[112]);
        this.customPanel.setLayout(new MigLayout(STRINGS[44], STRINGS[79], STRINGS[64]));
        this.useCustomRadio = new JRadioButton(Localizer.translate(STRINGS[9]));
        this.customPanel.add(this.useCustomRadio, STRINGS[16]);
        this.useCustomRadio.addActionListener(e -> {
            this.customField.setEnabled(this.useCustomRadio.isSelected());
            this.updateOkState(true);
        });
        // Custom folder is selected by default, before `updateVisibility` may select the profile
        // radio.
        this.useCustomRadio.setSelected(true);
        this.radioGroup.add(this.useCustomRadio);
        this.useCustomRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
        this.useCustomRadio.setVerticalAlignment(SwingConstants.TOP);
        this.customStatusLabel = new JLabel("");
        this.customStatusLabel.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[108], 12));
        this.customPanel.add(this.customStatusLabel, STRINGS[91]);
        this.customField = new JTextField("");
        this.styleField(this.customField, STRINGS[32]);
        this.customPanel.add(this.customField, STRINGS[87]);
        this.browseCustomButton = new JButton("");
        this.browseCustomButton.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[15], 16));
        this.customPanel.add(this.browseCustomButton, STRINGS[110]);
        this.browseCustomButton.setToolTipText(Localizer.translate(STRINGS[7]));
        this.browseCustomButton.addActionListener(e -> this.chooseCustomPath());
        this.nameStatusLabel = new JLabel("");
        this.nameStatusLabel.setIcon(IconLoader.getIcon(
            ICON_SOURCE, STRINGS[108], 12));
        settingsPanel.add(this.nameStatusLabel, STRINGS[48]);
    }

    /**
     * Lets the user pick a directory, starting from the custom field's current text.
     */
    private void chooseCustomPath() {
        final String currentText = this.customField.getText();
        final File initialDir = new File(currentText);
        final FileChooser chooser = new FileChooser(initialDir);
        chooser.setDialogTitle(Localizer.translate(STRINGS[6]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        final int result = chooser.showOpenDialog(this);
        final File selected = (result == JFileChooser.APPROVE_OPTION) ?
            chooser.getSelectedFile() :
            null;
        // Cancel or close leaves `chosenPath` unchanged.
        if (selected == null) {
            return;
        }
        this.chosenPath = selected.getAbsolutePath();
        // The field shows the path as resolved through `appContext`, not the raw chooser result.
        this.syncFields();
        this.updateOkState(true);
    }

    /**
     * Fills the name field from the library's normalized name, falling back to the application's
     * default name.
     */
    private void buildNameRow(JPanel panel) {
        this.nameField = new JTextField("");
        final boolean firefox = FileLocator.flowFlag();
        this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
        this.nameField.setToolTipText(Localizer.translate(STRINGS[90]));
        this.nameField.addKeyListener(new ProjectNameKeyListener(this));
        this.nameLabel = new JLabel(Localizer.translate(STRINGS[24]));
        this.nameLabel.setFont(new Font(STRINGS[30], Font.BOLD, 12));
        panel.add(this.nameLabel, STRINGS[86]);
        final String normalized = this.bookmarkLibrary.getNormalizedName();
        final String defaultPath = this.appContext.getDefaultProjectName();
        nameSet:
        {
            // With an empty stored name, the default is kept only if the flag is set; otherwise it
            // is overwritten with the empty normalized value.
            if (Checks.isNullOrEmpty(normalized)) {
                this.nameField.setText(defaultPath);
                if (firefox) {
                    break nameSet;
                }
            }
            this.nameField.setText(normalized);
        }
        this.nameField.setFont(new Font(FONT_NAME, Font.BOLD, 14));
        this.nameField.setColumns(10);
        panel.add(this.nameField, STRINGS[23]);
    }

    private void buildLanguageRow(JPanel panel) {
        this.languageChooser = new LanguageChooser();
        this.languageChooser.setVisible(true);
        // Switches the global locale as soon as a language is picked, then re-translates every
        // text; this is ignored before `ready` is set.
        this.languageChooser.addActionListener(e -> {
            if (this.ready) {
                this.selectedLanguage = this.languageChooser.getLanguage();
                Locale locale = new Locale(this.selectedLanguage);
                Localizer.setLocale(locale);
                LocaleListeners.setLocale(locale);
                this.applyLanguage();
            }
        });
        panel.add(this.languageChooser, STRINGS[100]);
    }

    /**
     * Turns a text field into a read-only, borderless, transparent label for showing resolved
     * paths.
     */
    private void styleField(final JTextField field, final String tooltip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Localizer.translate(tooltip));
    }

    /**
     * Cancel clears `projectPath`, `profile` and `confirmed`, then disposes. OK starts disabled
     * and becomes the root pane's default button, so Enter runs `confirm` once it is enabled.
     */
    private void buildButtons() {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.getContentPane().add(buttonPanel, STRINGS[57]);
        this.cancelButton = new JButton(Localizer.translate(STRINGS[84]),
            IconLoader.getIcon(ICON_SOURCE, STRINGS[42], 12));
        this.cancelButton.addActionListener(e -> {
            this.projectPath = "";
            this.profile = null;
            this.confirmed = false;
            this.setVisible(false);
            this.dispose();
        });
        this.cancelButton.setFont(new Font(FONT_NAME, Font.PLAIN, 14));
        this.cancelButton.setActionCommand(STRINGS[21]);
        buttonPanel.add(this.cancelButton);
        final String okKey = this.extended ?
            STRINGS[49] :
            STRINGS[54];
        this.okButton = new JButton(Localizer.translate(okKey),
            IconLoader.getIcon(ICON_SOURCE, STRINGS[108], 12));
        this.okButton.addActionListener(e -> this.confirm());
        this.okButton.setFont(new Font(FONT_NAME, Font.BOLD, 14));
        this.okButton.setEnabled(false);
        this.okButton.setActionCommand(STRINGS[76]);
        buttonPanel.add(this.okButton);
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * Editing and enabling both follow `canEdit`, so a locked dialog shows only a fixed, read-only
     * choice.
     */
    private void buildCombo() {
        this.profileCombo = new JComboBox<>();
        this.profileCombo.setEditable(this.canEdit);
        this.profileCombo.setEnabled(this.canEdit);
        this.topPanel.add(this.profileCombo, STRINGS[2]);
        this.configureCombo();
    }

    /**
     * In edit mode the combo gets the library's sorted bookmarks and path-drop handling; otherwise
     * it gets only the bookmark for the current profile.
     */
    private void configureCombo() {
        final boolean firefox = FileLocator.altFlowFlag();
        final Vector<Bookmark> entries = new Vector<>();
        // Without editing only the current profile's bookmark is offered.
        boolean addCurrent = !this.canEdit;
        if (this.canEdit) {
            this.profileCombo.setRenderer(new BasicComboBoxRenderer());
            this.profileCombo.setEditor(new ComboEditor());
            // Any selection or edit in the combo triggers a full `refreshState`.
            this.profileCombo.addActionListener(e -> this.refreshState());
            // Both the panel and the combo hand a path string to `selectPath`.
            new DialogBinder(this.topPanel, this::selectPath);
            new DialogBinder(this.profileCombo, this::selectPath);
            final List<Bookmark> bookmarks = this.bookmarkLibrary.getSortedBookmarks();
            if (bookmarks != null) {
                final Iterator<Bookmark> it = bookmarks.iterator();
                // With the flag set, the first bookmark is taken before the loop; the loop then
                // adds the rest, so the result matches the full list.
                if (firefox) {
                    entries.add(it.next());
                }
                while (it.hasNext()) {
                    final Bookmark bookmark = it.next();
                    entries.add(bookmark);
                }
                // After the list is built, the current profile's bookmark is also appended only
                // when the flag is set.
                addCurrent = firefox;
            }
        }
        if (addCurrent) {
            final Bookmark bookmark2 =
                this.bookmarkLibrary.getOrCreateBookmark(this.appContext, this.profile);
            if (bookmark2 != null) {
                entries.add(bookmark2);
            }
        }
        final DefaultComboBoxModel<Bookmark> model = new DefaultComboBoxModel<>(entries);
        this.profileCombo.setModel(model);
        // Selecting index 0 fires the combo listener, but `refreshState` does nothing yet because
        // `ready` is still false during construction.
        if (!entries.isEmpty()) {
            this.profileCombo.setSelectedIndex(0);
        }
    }

    /**
     * Empty or null input is ignored; anything else is treated as a profile directory.
     */
    private void selectPath(String path) {
        if (Checks.isNullOrEmpty(path)) {
            return;
        }
        this.loadProfileFrom(Paths.get(path));
    }

    /**
     * Loads the profile at `path`, moves its bookmark to the top of the combo and selects it.
     */
    private void loadProfileFrom(final Path path) {
        this.profile = PlayerProfile.load(path, false);
        // A null bookmark from the base context leaves the radios and `chosenPath` as they are;
        // otherwise the bookmark's saved folder choice is restored.
        final boolean duplicate = this.bookmarkLibrary.getOrCreateBookmark(this.appContext.getBaseContext(),
                                                                           this.profile) ==
            null;
        final Bookmark selected =
            this.bookmarkLibrary.getOrCreateBookmark(this.appContext, this.profile);
        selected.setProfileId(this.profile.getId());
        if (!duplicate) {
            this.chosenPath = selected.getCustomPath();
            this.useProfileRadio.setSelected(selected.isProfileFolder());
            this.useCustomRadio.setSelected(!selected.isProfileFolder());
        }
        // Clearing `ready` keeps combo events from the remove and insert below from running
        // `refreshState`; the finally block restores it even if either call throws.
        this.ready = false;
        try {
            this.profileCombo.removeItem(selected);
            this.profileCombo.insertItemAt(selected, 0);
        } finally {
            this.ready = true;
        }
        // Selecting the moved entry with `ready` true fires the combo listener again.
        this.profileCombo.setSelectedIndex(0);
    }

    /**
     * Returns false when the chooser is cancelled or the chosen file cannot be read as a
     * `PlayerProfile` of the expected file type.
     */
    private boolean openProfile() {
        final Path directory = this.resolveProfilePath();
        final File file = FileDialogs.chooseFile(ChooserMode.OPEN_ONE,
                                                 directory.toFile(),
                                                 new Messages(STRINGS[101]));
        if (file == null) {
            return false;
        }
        if (ConnectionConfig.read(file.toPath(), PlayerProfile.class, PlayerProfile.FILE_TYPE) == null) {
            return false;
        }
        File resolved = FileLocator.findProfileFile(file, false);
        this.loadProfileFile(resolved);
        return true;
    }

    /**
     * Null input does nothing, which covers a directory with no profile file.
     */
    private void loadProfileFile(File selection) {
        if (selection == null) {
            return;
        }
        // This profile is soon replaced by `loadProfileFrom`, which reloads it from the parent
        // directory with the other flag value.
        this.profile = PlayerProfile.load(selection.toPath(), true);
        final Path dir = selection.toPath().getParent();
        // Writing the directory into the combo editor makes `resolveProfilePath` return it on the
        // next refresh.
        this.profileCombo.getEditor().setItem(dir.toString());
        this.loadProfileFrom(dir);
        this.profile.activate();
        this.syncFields();
    }

    /**
     * Accepts either a profile file or a directory; a directory is reduced to its profile file,
     * which may be null, and `loadProfileFile` then ignores it.
     */
    private boolean browseProfile() {
        final Path directory = this.resolveProfilePath();
        final java.util.List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(
            new ExtensionFilter(Localizer.translate(STRINGS[20]),
                                new String[]{STRINGS[89]}));
        final ChooserResult chooser = FileDialogs.showChooser(ChooserMode.OPEN_ONE,
                                                              directory.toFile(),
                                                              "",
                                                              filters,
                                                              null,
                                                              new Messages(STRINGS[98]));
        if (!chooser.isApproved()) {
            return false;
        }
        File selection = chooser.getFile();
        if (selection.isDirectory()) {
            selection = FileLocator.findProfileFile(selection, false);
        }
        this.loadProfileFile(selection);
        return true;
    }

    /**
     * True only for a non-empty path that is a directory holding an existing profile file.
     */
    private boolean isProfileDirectory(Path path) {
        if (!Checks.isEmptyPath(path)) {
            File directory = path.toFile();
            if (directory.isDirectory()) {
                File profileFile = FileLocator.findProfileFile(directory, false);
                if (profileFile != null && profileFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on every refresh, so the profile is reloaded from disk each time the combo or language
     * changes.
     */
    private boolean tryLoadProfile() {
        final Path path = this.resolveProfilePath();
        if (this.isProfileDirectory(path)) {
            this.loadProfileFrom(path);
            this.profile.activate();
            this.syncFields();
            return true;
        }
        return false;
    }

    /**
     * Text typed in the combo editor wins over the selected bookmark; when both are missing,
     * `AppPaths.NONE` is returned instead of null.
     */
    @NotNull
    private Path resolveProfilePath() {
        final Bookmark selected = this.selectedBookmark();
        final Path typedPath =
            Paths.get(this.profileCombo.getEditor().getItem().toString());
        if (!Checks.isEmptyPath(typedPath)) {
            return typedPath;
        }
        return selected != null ? selected.getPath() : AppPaths.NONE;
    }

    /**
     * An editable combo can hold a plain string, which gives null here.
     */
    private Bookmark selectedBookmark() {
        final Object candidate = this.profileCombo.getSelectedItem();
        return (candidate instanceof Bookmark) ? (Bookmark) candidate : null;
    }

    /**
     * A valid result shows the profile's name and revision in black and reveals the info label; an
     * invalid one shows a translated placeholder in red and hides it.
     */
    private void updateStatus(final boolean valid) {
        final boolean firefox = FileLocator.flowFlag();
        String message;
        Color color;
        status:
        {
            if (valid) {
                message = Localizer.translate(STRINGS[38]);
                color = Color.BLACK;
                // This icon is loaded from a different source entry than the other status icons.
                this.statusIcon.setIcon(
                    IconLoader.getIcon(STRINGS[43],
                                       STRINGS[63],
                                       12));
                final String name = this.profile.getName();
                final String rev = this.profile.getRevision();
                this.displayName = (name + STRINGS[47] + rev);
                this.infoLabel.setVisible(true);
                this.infoLabel.setToolTipText(ProfileFormatter.describe(this.profile));
                // The valid state is kept only when the flag is set; with the flag clear, the
                // invalid branch below runs too and overwrites it.
                if (firefox) {
                    break status;
                }
            }
            message = Localizer.translate(STRINGS[51]);
            color = Color.RED;
            this.statusIcon.setIcon(IconLoader.getIcon(ICON_SOURCE,
                                                       STRINGS[3],
                                                       12));
            this.displayName =
                (Localizer.translate(STRINGS[85]));
            this.infoLabel.setVisible(false);
        }
        // Whichever message and colour were chosen are applied together to the status icon, the
        // title and the combo.
        this.statusIcon.setToolTipText(message);
        this.titleLabel.setForeground(color);
        this.titleLabel.setText(this.displayName);
        this.titleLabel.setToolTipText(message);
        this.profileCombo.setForeground(color);
        this.profileCombo.setToolTipText(message);
    }

    /**
     * Applies fixed-name and fixed-location rules from `appContext`; does nothing before `ready`.
     */
    private void updateVisibility() {
        final boolean firefox = FileLocator.flowFlag();
        if (this.ready) {
            this.nameField.setEditable(!this.appContext.isProjectNameFixed());
            final boolean showProfile = this.appContext.usesProfileFolder(this.profile);
            this.useProfileRadio.setSelected(showProfile);
            if (showProfile) {
                // With the profile folder in use, the custom panel is hidden when the location is
                // fixed; with the flag clear, the profile panel is also updated.
                this.customPanel.setVisible(!this.appContext.isLocationFixed());
                if (firefox) {
                    return;
                }
            }
            this.profilePanel.setVisible(!this.appContext.isLocationFixed());
        }
    }

    /**
     * Refresh order: field enablement, profile reload, status display, path fields, name check,
     * then OK state.
     */
    private void refreshState() {
        if (this.ready) {
            this.profileField.setEnabled(this.useProfileRadio.isSelected());
            this.customField.setEnabled(this.useCustomRadio.isSelected());
            this.browseCustomButton.setEnabled(this.useCustomRadio.isSelected());
            final boolean loaded = this.tryLoadProfile();
            this.updateStatus(loaded);
            this.syncFields();
            final boolean nameOk = this.validateName();
            // OK needs a loaded profile, a valid name and a usable target folder; `updateOkState`
            // has already set the button, and this line applies the same conjunction.
            final boolean okColor = this.updateOkState(loaded & nameOk);
            this.okButton.setEnabled(loaded && nameOk && okColor);
        }
    }

    /**
     * Checks the name first, because `validateName` rewrites the field and the project name; the
     * profile directory is checked only if the name passed.
     */
    final void recheckInputs() {
        final boolean nameOk = this.validateName();
        final boolean profileOk = nameOk && this.isProfileDirectory(this.resolveProfilePath());
        this.updateOkState(profileOk);
    }

    /**
     * @returns true if OK button can be pressed
     */
    private boolean updateOkState(boolean profileOk) {
        final boolean firefox = FileLocator.flowFlag();
        boolean okState = false;
        if (!this.ready) {
            return okState;
        }
        this.profileField.setEnabled(this.useProfileRadio.isSelected());
        this.customField.setEnabled(this.useCustomRadio.isSelected());
        this.browseCustomButton.setEnabled(this.useCustomRadio.isSelected());
        if (profileOk) {
            this.useProfileRadio.setEnabled(true);
            this.useCustomRadio.setEnabled(true);
            // The status label of the selected option is shown and the other is hidden; its folder
            // is then checked.
            final boolean selectedProfile = this.useProfileRadio.isSelected();
            this.profileStatusLabel.setVisible(selectedProfile);
            this.customStatusLabel.setVisible(!selectedProfile);
            this.updateCustomVisibility(!selectedProfile);
            if (selectedProfile) {
                okState = this.updateFolderStatus(selectedProfile, this.profileStatusLabel);
                // The flag decides whether the result for the selected folder is returned here or
                // whether checking continues.
                if (firefox) {
                    this.okButton.setEnabled(okState);
                    return okState;
                }
            }
            // This always checks the custom folder, even when the profile radio is selected.
            okState = this.updateFolderStatus(selectedProfile, this.customStatusLabel);
            if (firefox) {
                this.okButton.setEnabled(okState);
                return okState;
            }
        }
        okState = false;
        this.useProfileRadio.setEnabled(false);
        this.profileField.setEnabled(false);
        this.profileStatusLabel.setVisible(false);
        this.useCustomRadio.setEnabled(false);
        this.customField.setEnabled(false);
        this.browseCustomButton.setEnabled(false);
        this.customStatusLabel.setVisible(false);
        this.okButton.setEnabled(okState);
        return okState;
    }

    /**
     * Disables the controls of the option not in use: the profile row when `customActive` is true,
     * otherwise the custom row. With the flag set, both rows are disabled.
     */
    private void updateCustomVisibility(boolean customActive) {
        final boolean firefox = FileLocator.altFlowFlag();
        if (customActive) {
            this.profileField.setEnabled(false);
            this.profileStatusLabel.setVisible(false);
            if (!firefox) {
                return;
            }
        }
        this.customField.setEnabled(false);
        this.browseCustomButton.setEnabled(false);
        this.customStatusLabel.setVisible(false);
    }

    /**
     * Reports whether the chosen target folder is usable and updates `statusLabel` and OK's icon
     * and text to match.
     */
    private boolean updateFolderStatus(boolean useProfile, JLabel statusLabel) {
        final boolean firefox = FileLocator.flowFlag();
        boolean valid = false;
        File file = null;
        if (useProfile) {
            file = this.profileDir().toFile();
        } else {
            file = this.customDir().toFile();
        }
        folderCheck:
        {
            if (file == null) {
                break folderCheck;
            }
            this.okButton.setText((this.extended ?
                Localizer.translate(STRINGS[81]) :
                Localizer.translate(STRINGS[58])));
            // An existing folder is usable only if it is writable.
            if (file.exists()) {
                statusLabel.setIcon(IconLoader.getIcon(
                    ICON_SOURCE,
                    STRINGS[108],
                    12));
                statusLabel.setToolTipText(Localizer.translate(STRINGS[94]));
                this.okButton.setIcon(IconLoader.getIcon(
                    ICON_SOURCE,
                    STRINGS[108],
                    12));
                valid = file.canWrite();
                if (firefox) {
                    break folderCheck;
                }
            }
            // A missing folder counts as usable, since `confirm` creates it with `mkdirs`.
            statusLabel.setIcon(IconLoader.getIcon(
                ICON_SOURCE,
                STRINGS[52],
                12));
            statusLabel.setToolTipText(Localizer.translate(STRINGS[27]));
            this.okButton.setIcon(
                IconLoader.getIcon(ICON_SOURCE,
                                   STRINGS[52],
                                   12));
            valid = true;
        }
        // An unusable folder replaces the icon with the error icon and the tooltip with the error
        // text.
        if (!valid) {
            statusLabel.setIcon(
                IconLoader.getIcon(ICON_SOURCE,
                                   STRINGS[88],
                                   12));
            statusLabel.setToolTipText(Localizer.translate(STRINGS[113]));
        }
        return valid;
    }

    /**
     * A blank name shows an error and returns false only when the flag is set; every other path
     * returns true.
     */
    private boolean validateName() {
        final boolean firefox = FileLocator.flowFlag();
        final String candidate = this.nameField.getText();
        if (candidate.trim().equals("")) {
            this.nameStatusLabel.setIcon(IconLoader.getIcon(
                ICON_SOURCE,
                STRINGS[88],
                12));
            this.nameStatusLabel.setToolTipText(Localizer.translate(STRINGS[71]));
            if (firefox) {
                return false;
            }
        }
        // The normalized form is stored in `appContext` and written back into the field, so the
        // user's typing is replaced by it.
        this.projectPath = CacheLocator.normalize(candidate);
        this.appContext.setProjectName(this.projectPath);
        this.nameField.setText(this.projectPath);
        nameStatus:
        {
            // The icon and tooltip show whether the project already has a file in the projects
            // root for this profile.
            if (this.profile != null &&
                BookmarkLibrary.fileExists(this.appContext.getProjectsRoot(),
                                                this.appContext.getProjectId(),
                                                this.profile)) {
                this.nameStatusLabel.setIcon(IconLoader.getIcon(
                    ICON_SOURCE,
                    STRINGS[108],
                    12));
                this.nameStatusLabel.setToolTipText(Localizer.translate(STRINGS[19]) +
                    this.projectPath +
                    Localizer.translate(STRINGS[34]));
                if (firefox) {
                    break nameStatus;
                }
            }
            this.nameStatusLabel.setIcon(
                IconLoader.getIcon(ICON_SOURCE,
                                   STRINGS[35],
                                   12));
            this.nameStatusLabel.setToolTipText(Localizer.translate(STRINGS[77]) +
                this.projectPath +
                Localizer.translate(STRINGS[39]));
        }
        this.syncFields();
        return true;
    }

    /**
     * Rewrites both read-only path fields from the current profile and custom choice.
     */
    private void syncFields() {
        this.customField.setText(this.customDir().toString());
        this.profileField.setText(this.profileDir().toString());
    }

    /**
     * Resolves the profile-based folder, named after the profile id; when there is no profile, it
     * gives `AppPaths.NONE` unless the flag is set.
     */
    private Path profileDir() {
        final boolean firefox = FileLocator.altFlowFlag();
        Path result;
        if (this.profile == null) {
            result = AppPaths.NONE;
            if (!firefox) {
                return result;
            }
        }
        result = this.appContext.resolveProjectDir(this.profile,
                                                   false,
                                                   this.profile.getId().toString());
        return result;
    }

    /**
     * Resolves the custom folder for the current profile using `customPathText`.
     */
    private Path customDir() {
        final String customPath = this.customPathText();
        return this.appContext.resolveProjectDir(this.profile, false, customPath);
    }

    private String customPathText() {
        if (!Checks.isNullOrEmpty(this.chosenPath)) {
            return this.chosenPath;
        }
        return this.appContext.getDefaultCustomPath();
    }

    /**
     * Re-reads the locale, re-translates every visible text and then runs a full `refreshState`.
     */
    private void applyLanguage() {
        final boolean firefox = FileLocator.altFlowFlag();
        this.currentLanguage = Messages.getLocale().getLanguage();
        // An empty language code falls back to a fixed table entry.
        if (this.currentLanguage.equals("")) {
            this.currentLanguage = STRINGS[70];
        }
        this.selectedLanguage = this.currentLanguage;
        final String title = this.extended ?
            STRINGS[92] :
            STRINGS[33];
        this.setTitle(Localizer.translate(title));
        String headerText =
            Localizer.translate(STRINGS[75]);
        final AppInfo appInfo = this.appContext.getAppInfo();
        header:
        {
            if (appInfo != null) {
                final Distribution platform = appInfo.getDistribution();
                // The translated header is a format string with one argument, filled with the
                // distribution's name and a trailing space.
                headerText =
                    String.format(headerText, Messages.format(platform.getNameKey(), new Object[0]) + " ");
                // With the flag clear, the generic name below replaces the distribution name.
                if (!firefox) {
                    break header;
                }
            }
            headerText =
                String.format(headerText,
                              Messages.format(STRINGS[29],
                                              new Object[0]) + " ");
        }
        this.headerLabel.setText(headerText);
        this.versionLabel.setToolTipText(
            Localizer.translate(STRINGS[68]) + this.appContext.getVersionText());
        this.importButton.setToolTipText(Localizer.translate(STRINGS[8]));
        if (this.openButton != null) {
            this.openButton.setToolTipText(Localizer.translate(STRINGS[55]));
        }
        this.nameField.setToolTipText(Localizer.translate(STRINGS[107]));
        this.nameLabel.setText(Localizer.translate(STRINGS[65]));
        this.profileField.setToolTipText(Localizer.translate(STRINGS[28]));
        this.browseCustomButton.setToolTipText(Localizer.translate(STRINGS[93]));
        this.customField.setToolTipText(Localizer.translate(STRINGS[115]));
        this.cancelButton.setText(Localizer.translate(STRINGS[50]));
        // The OK text set here is replaced again by `updateFolderStatus` whenever a folder check
        // runs.
        this.okButton.setText(Localizer.translate(STRINGS[36]));
        this.useProfileRadio.setText(
            Localizer.translate(STRINGS[69]));
        this.useCustomRadio.setText(Localizer.translate(STRINGS[1]));
        this.refreshState();
    }

    /**
     * Saves the language, name and target folder, records the choice in the bookmark and closes
     * the dialog.
     */
    private void confirm() {
        final boolean firefox = FileLocator.flowFlag();
        try {
            if (!Checks.isNullOrEmpty(this.selectedLanguage)) {
                AppContext2.setLanguage(this.selectedLanguage);
            }
            this.appContext.prepareProject();
            // The trimmed raw field text is stored, replacing the normalized value set by
            // `validateName`.
            this.projectPath = this.nameField.getText().trim();
            this.bookmarkLibrary.setNormalizedName(this.projectPath);
            Path targetDir = this.useProfileRadio.isSelected() ?
                this.profileDir() :
                this.customDir();
            final File folder = targetDir.toFile();
            existingCheck:
            {
                // A missing folder is created. With the flag clear, the code then goes on to the
                // non-empty check.
                if (!folder.exists()) {
                    folder.mkdirs();
                    if (firefox) {
                        break existingCheck;
                    }
                }
                // A non-empty folder asks for confirmation when `appContext` requires it; a
                // declined prompt makes the path empty.
                if (folder.list().length > 0
                    && this.appContext.confirmsOverwrite()
                ) {
                    final String message =
                        Localizer.translate(STRINGS[62]) +
                            "\n" +
                            targetDir +
                            "\n" +
                            Localizer.translate(STRINGS[25]);
                    System.out.println(message);
                    int choice = JOptionPane.showConfirmDialog(this, message,
                                                               Localizer.translate(STRINGS[111]),
                                                               JOptionPane.OK_CANCEL_OPTION);
                    if (choice != JOptionPane.OK_OPTION) {
                        targetDir = AppPaths.NONE;
                    }
                }
            }
            // An empty target leaves the dialog open with `confirmed` still false.
            if (Checks.isEmptyPath(targetDir)) {
                return;
            }
            this.bookmarkLibrary.setNormalizedName(this.projectPath);
            final Bookmark bookmark = this.bookmarkLibrary.getOrCreateBookmark(this.appContext,
                                                                               this.profile);
            bookmark.setPath(targetDir);
            bookmark.setProfileFolder(this.useProfileRadio.isSelected());
            pathSet:
            {
                // The profile option stores a fixed key as the project path; the custom option
                // stores the custom text and copies it to the bookmark.
                if (this.useProfileRadio.isSelected()) {
                    this.appContext.setProjectPath(ProjectPathKey.PROJECT_PATH.getKey());
                    if (firefox) {
                        break pathSet;
                    }
                }
                String customPath = this.customPathText();
                this.appContext.setProjectPath(customPath);
                bookmark.setCustomPath(customPath);
            }
            this.confirmed = true;
            this.setVisible(false);
            this.dispose();
        } catch (HeadlessException e) {
            this.setVisible(false);
            Log2.LOGGER.debug(Log2.stackTraceOf(e));
            System.exit(-1);
        }
    }

    /**
     * Settings events are received but ignored.
     */
    @Override
    public void onSettingsChanged(SettingsEvent event) {
    }
}
