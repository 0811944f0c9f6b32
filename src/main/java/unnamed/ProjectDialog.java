/*
 * Modal Swing dialog that lets the user pick or open a project configuration, give it a name,
 * choose a language, and decide whether output goes to a new per-project folder or an existing
 * location. The constructor builds the header, project row, path panel and button bar. It then
 * runs applyLanguage, whose call to updateButtonStates performs the first full validation, and
 * finally shows the dialog. A change of selection flows through selectProjectPath, which loads
 * LicenseSettings, registers a Preset in the PresetLibrary and moves it to the top of the combo.
 * After that, validateNameField, updatePathStatus and updateEnabledControls decide whether OK is
 * enabled. The suppressEvents flag gates those handlers, and submitProject persists the choice and
 * sets confirmed, which callers read with the getters once the constructor returns.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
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

/**
 * Lockable notifications arrive at onEventReceived at the end of the class, and its body is empty,
 * so they have no effect here.
 */
public class ProjectDialog extends JDialog implements Lockable {
	/**
	 * Copies entry 30, the same entry passed as the first IconLoader.load argument for every icon
	 * except the help icon.
	 */
	private static final String ICON_BASE;
	/**
	 * Copies entry 106, the font family used by nearly every Font built here; the name label uses
	 * entry 115 instead.
	 */
	private static final String FONT_NAME;
	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;

	// Decodes the packed string table used throughout the dialog
	static {
		// Has room for 119 entries. Each decoded chunk fills the next slot in order, and the rest
		// of the class reads entries by fixed index.
		String[] decoded = new String[119];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Only the first chunk's length comes from this constant. Every later length is the
		// character that follows the previous chunk in the packed text.
		char chunkLength = '\u0019';
		// Starts at -1 because the loop increments before each substring, so every chunk begins
		// one character past its length character.
		int offset = -1;
		int key = 38;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				// The mask depends only on the position within the chunk modulo 7, so position 7
				// reuses the mask of position 0. Each character is XORed with key ^ mask.
				switch (position % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 9;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			// Interned, so equal decoded entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// While packed text remains, the character at the new offset becomes the next chunk
			// length, and the loop's offset++ then skips over it.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// lastBlock limits decoding to two passes: the first block, then a second one set up
			// below with its own key and first length.
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u001c';
			offset = -1;
			key = 62;
			lastBlock = true;
		}
		// Published only after both passes finish, so the two derived constants below read a
		// complete table.
		STRINGS = decoded;
		ICON_BASE = STRINGS[30];
		FONT_NAME = STRINGS[106];
	}

	/**
	 * Null until a preset is passed in or a path is selected. selectProjectPath and
	 * loadProjectFile replace it, and Cancel clears it. While it is null, getNewProjectPath yields
	 * EMPTY_PATH.
	 */
	private LicenseSettings currentProject = null;
	private final AppEnvironment settings;
	private final PresetLibrary projectStore;
	/**
	 * Normalized by validateNameField, reset to empty by Cancel, and re-read from the trimmed
	 * field on submit.
	 */
	private String projectName = "";

	/**
	 * Text for summaryLabel. The constructor computes it first, and updateStatus rewrites it after
	 * each validation.
	 */
	private String labelText = "";
	/**
	 * Set by chooseDirectory or restored from an already known preset. While it is blank,
	 * getSelectedLocation falls back to the settings default.
	 */
	private String selectedLocation;

	/**
	 * Result flag for callers; set to true only when submitProject saves a non-empty path.
	 */
	public boolean confirmed = false;
	/**
	 * A fresh random UUID for every dialog instance, created in the constructor.
	 */
	private UUID sessionId = null;

	private final JPanel mainPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private JComboBox<Preset> projectCombo;

	private JTextField nameField;
	private JTextField newPathField;
	private JTextField existingPathField;

	private JRadioButton newProjectRadio;
	private JRadioButton existingProjectRadio;
	private JLabel summaryLabel;
	private JLabel newPathStatusIcon;
	private JLabel existingPathStatusIcon;
	private JLabel newPathIconLabel;
	private JLabel existingPathIconLabel;
	private JLabel helpLabel;
	private JLabel versionLabel;
	private JLabel nameLabel;
	private JButton browseButton;
	private LanguageSelector languageChooser;

	private String language = "";
	/**
	 * Written by the language chooser and by applyLanguage. submitProject passes it to
	 * AppEnvironment.setLanguage when it is not blank.
	 */
	public String localeCode = "";

	/**
	 * The handlers it guards run only while this is true. It stays false during construction and
	 * during the combo reordering in selectProjectPath, so events fired in those windows are
	 * ignored.
	 */
	private boolean suppressEvents;

	/**
	 * Bound to Escape. It only hides the dialog and, unlike the Cancel button, leaves projectName,
	 * currentProject and confirmed as they are.
	 */
	ActionListener cancelListener = e -> setVisible(false);
	/**
	 * Makes the new-folder and existing-location radios mutually exclusive.
	 */
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JPanel newPanel;
	private JPanel existingPanel;

	public LicenseSettings getCurrentProject() {
		return currentProject;
	}


	public String getProjectName() {
		return projectName;
	}

	/**
	 * Read from App2.isExtendedMode, defaulting to false. It picks alternate titles and labels and
	 * adds the open-project button.
	 */
	private boolean extendedMode;
	private JPanel projectPanel;
	private JLabel headerLabel;
	private JButton browseProjectButton;
	private JButton openProjectButton;
	/**
	 * True only when no preset is passed to the constructor. It controls whether the combo is
	 * editable and whether the browse and open buttons are enabled.
	 */
	private boolean allowNew;

	public UUID getSessionId() {
		return sessionId;
	}

	public ProjectDialog(final AppEnvironment settings, final PresetLibrary projectStore,
			final LicenseSettings currentPreset) {
		// Starts as toolkit-modal, but the switch to APPLICATION_MODAL below happens before the
		// dialog is shown, so that second type is the one in effect.
		super(null, Dialog.ModalityType.TOOLKIT_MODAL);
		this.settings = settings;
		this.projectStore = projectStore;
		extendedMode = (boolean) App2.valueOrDefault(App2::isExtendedMode, false);

		// A preset passed in locks the dialog to that one project; null opens it in selection
		// mode.
		if (currentPreset != null) {
			this.currentProject = currentPreset;
			this.allowNew = false;
		} else
			this.allowNew = true;
		final KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
		rootPane.registerKeyboardAction(cancelListener, escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);
		String imageRef;
		if (this.extendedMode)
			imageRef = STRINGS[31];
		else
			imageRef = STRINGS[72];

		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toFileUrl(imageRef)));

		// In selection mode the summary comes from the active context, otherwise from the first
		// sorted preset, otherwise from a message. A fixed preset supplies its own two labels.
		if (allowNew) {
			final List<Preset> presets = projectStore.sortedValues();
			final Context project = AppContext2.getInstance().getActiveContext();
			if (project != null)
				labelText = project.getPrimaryLabel() + STRINGS[102] + project.getSecondaryLabel();
			else if (!CollectionUtil.isEmpty(presets))
				labelText = presets.get(0).getPrimaryLabel() + STRINGS[102] + presets.get(0).getSecondaryLabel();
			else
				labelText = Messages.get(STRINGS[45]);
		} else
			labelText = currentPreset.getPrimaryLabel() + STRINGS[102] + currentPreset.getSecondaryLabel();

		sessionId = UUID.randomUUID();
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		String string;
		if (extendedMode)
			string = Messages.get(STRINGS[66]);
		else
			string = Messages.get(STRINGS[23]);
		setTitle(string);
		// Centers on the screen. For example, a 1920x1080 screen gives x = (1920-747)/2 = 586 and
		// y = (1080-439)/2 = 320 with integer division.
		setBounds(100, 100, 747, 439);
		final Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		final int windowWidth = this.getWidth();
		final int windowHeight = this.getHeight();
		final int xLocation = (dimScreen.width - windowWidth) / 2;
		final int yLocation = (dimScreen.height - windowHeight) / 2;
		setLocation(xLocation, yLocation);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[87]);
		mainPanel.setLayout(new MigLayout("", STRINGS[81], STRINGS[73]));
		// The combo is filled and selected inside buildProjectRow, before the path fields exist.
		// Its action listener is harmless only because suppressEvents is still false at that
		// point.
		buildHeaderPanel();
		buildProjectRow();
		buildPathPanel();
		buildButtonBar();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// From here on, the selection, radio and language handlers actually run.
		suppressEvents = true;
		updateModeVisibility();
		// Sets all localized texts and, through updateButtonStates, performs the first validation
		// that can enable OK.
		applyLanguage();
		// Shows in the chooser the language that applyLanguage just derived from the current
		// locale.
		languageChooser.selectLanguage(language);
		// The dialog is modal, so this call blocks until it is hidden, and the constructor returns
		// only after the user has finished.
		setVisible(true);

	}

	/**
	 * Passing null selects selection mode: editable combo, browse buttons enabled, all stored
	 * presets listed.
	 */
	public ProjectDialog(AppEnvironment settings2, PresetLibrary pProjectStore) {
		this(settings2, pProjectStore, null);
	}

	/**
	 * Header row: variant icon, a header label whose text applyLanguage fills in later, and a
	 * right-aligned build version label.
	 */
	private void buildHeaderPanel() {
		final JPanel headerPanel = new JPanel();

		mainPanel.add(headerPanel, STRINGS[44]);
		headerPanel.setLayout(new MigLayout(Messages.get(STRINGS[16]), STRINGS[85], STRINGS[104]));
		JLabel labelTemp = new JLabel("");
		labelTemp.setHorizontalAlignment(SwingConstants.CENTER);
		labelTemp.setIcon(ResourceLocator.getVariantIcon(true));
		headerPanel.add(labelTemp, STRINGS[5]);

		headerLabel = new JLabel("");
		headerLabel.setFont(new Font(STRINGS[106], Font.ITALIC, 9));
		headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		headerPanel.add(headerLabel, STRINGS[47]);

		versionLabel = new JLabel("");
		versionLabel.setText(STRINGS[55] + BuildInfo.getVersionString() + " " + BuildInfo.getBuildDate() + " ");
		versionLabel.setToolTipText(Messages.get(STRINGS[78]) + settings.getVersionDetails());
		versionLabel.setFont(new Font(STRINGS[106], Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		headerPanel.add(versionLabel, STRINGS[117]);
	}

	private void buildProjectRow() {

		projectPanel = new JPanel();
		mainPanel.add(projectPanel, STRINGS[27]);
		projectPanel.setLayout(new MigLayout("", STRINGS[89], STRINGS[64]));
		helpLabel = new JLabel("");
		projectPanel.add(helpLabel, STRINGS[99]);
 
		// The listener receives the dialog itself. updateStatus shows this label only when a valid
		// project folder was found.
		helpLabel.addMouseListener(new HelpMouseListener(this));

		helpLabel.setIcon(IconLoader.load(STRINGS[70], STRINGS[69], 16));
		String mName;
		mName = labelText;
		// Initial prefix plus summary; updateStatus later replaces the whole text, without the
		// prefix.
		summaryLabel = new JLabel(STRINGS[11] + mName);
		projectPanel.add(summaryLabel, STRINGS[24]);
		summaryLabel.setAlignmentX(4.0F);
		summaryLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		summaryLabel.setFont(new Font(STRINGS[106], Font.BOLD, 12));

		newPathStatusIcon = new JLabel("");
		projectPanel.add(newPathStatusIcon, STRINGS[82]);
		newPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[60], 12));

		buildProjectCombo();

		browseProjectButton = new JButton("", IconLoader.load(STRINGS[30], STRINGS[18], 16));
		browseProjectButton.addActionListener(e -> browseForProjectFile());
		projectPanel.add(browseProjectButton, STRINGS[53]);
		// Browsing is possible only in selection mode, matching the combo's enabled state.
		browseProjectButton.setEnabled(allowNew);

		// The open button exists only in extended mode, which is why applyLanguage checks it for
		// null.
		if (!extendedMode)
			return;
		openProjectButton = new JButton("", IconLoader.load(STRINGS[30], STRINGS[40], 16));
		openProjectButton.addActionListener(e -> {
			if (!openProjectFile())
				showError();
		});
		openProjectButton.setEnabled(allowNew);
		// Even when the button is created and wired, it is added to the panel only while the
		// feature is enabled.
		if (!Feature.MSCREATOR.isEnabled())
			return;
		projectPanel.add(openProjectButton, STRINGS[96]);
	}

	/**
	 * Reached when openProjectFile returns false, which happens both when its chooser is dismissed
	 * and when the file cannot be loaded as LicenseSettings. It logs the message and shows it as
	 * an error box.
	 */
	private void showError() {
		String string;
		string = Messages.get(STRINGS[67]);
		String message = string;
		Log.LOGGER.error(message);
		JOptionPane.showMessageDialog(this, message, STRINGS[7], JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Builds the name and language rows, then the new-folder and existing-location sub-panels.
	 * Each has a radio, a status icon and a read-only path field, and the existing side also has a
	 * folder browse button.
	 */
	private void buildPathPanel() {
		final JPanel pathPanel = new JPanel();
		pathPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainPanel.add(pathPanel, STRINGS[71]);
		pathPanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[80]));

		buildNameRow(pathPanel);
		buildLanguageRow(pathPanel);
		newPanel = new JPanel();
		pathPanel.add(newPanel, STRINGS[76]);
		newPanel.setLayout(new MigLayout(STRINGS[36], STRINGS[57], STRINGS[48]));
		newProjectRadio = new JRadioButton(Messages.get(STRINGS[62]));
		newPanel.add(newProjectRadio, STRINGS[4]);
		radioGroup.add(newProjectRadio);

		// Enables the path field that matches the chosen radio, then re-runs the enabling logic
		// with the assumption that the inputs are valid.
		newProjectRadio.addActionListener(e -> {
			newPathField.setEnabled(newProjectRadio.isSelected());
			updateEnabledControls(true);
		});
		newProjectRadio.setFont(new Font(STRINGS[106], Font.ITALIC, 11));
		newProjectRadio.setVerticalAlignment(SwingConstants.TOP);
		newProjectRadio.setText(Messages.get(STRINGS[43]));
 
		newPathIconLabel = new JLabel("");
		newPanel.add(newPathIconLabel, STRINGS[1]);
		newPathIconLabel.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));

		newPathField = new JTextField("");
		styleReadOnlyField(newPathField, STRINGS[116]);
		newPanel.add(newPathField, STRINGS[77]);

		existingPanel = new JPanel();
		pathPanel.add(existingPanel, STRINGS[29]);
		existingPanel
				.setLayout(new MigLayout(STRINGS[15], STRINGS[51], STRINGS[110]));
		existingProjectRadio = new JRadioButton(Messages.get(STRINGS[54]));
		existingPanel.add(existingProjectRadio, STRINGS[86]);
		existingProjectRadio.addActionListener(e -> {
			existingPathField.setEnabled(existingProjectRadio.isSelected());
			updateEnabledControls(true);
		});

		// The existing-location option starts selected. updateModeVisibility may switch this to
		// new-folder according to the settings.
		existingProjectRadio.setSelected(true);
		radioGroup.add(existingProjectRadio);
		existingProjectRadio.setFont(new Font(STRINGS[106], Font.ITALIC, 11));
		existingProjectRadio.setVerticalAlignment(SwingConstants.TOP);

		existingPathIconLabel = new JLabel("");
		existingPathIconLabel.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));
		existingPanel.add(existingPathIconLabel, STRINGS[1]);

		existingPathField = new JTextField("");
		styleReadOnlyField(existingPathField, STRINGS[28]);
		existingPanel.add(existingPathField, STRINGS[20]);

		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[65], 16));

		existingPanel.add(browseButton, STRINGS[101]);
		browseButton.setToolTipText(Messages.get(STRINGS[112]));
		this.browseButton.addActionListener(e -> chooseDirectory());

		existingPathStatusIcon = new JLabel("");
		existingPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));

		pathPanel.add(existingPathStatusIcon, STRINGS[79]);
	}

	/**
	 * Opens a directory-only chooser at the path currently shown. An approved folder becomes
	 * selectedLocation, and the path fields are recomputed from it.
	 */
	private void chooseDirectory() {
		final String currentPath = existingPathField.getText();
		final File startDirectory = new File(currentPath);
		final FileChooser chooser = new FileChooser(startDirectory);
		String string;

		string = Messages.get(STRINGS[56]);
		chooser.setDialogTitle(string);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		File selectedDir = null;
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			selectedDir = chooser.getSelectedFile();
		// A dismissed chooser leaves null, and nothing changes.
		if (selectedDir == null)
			return;

		else
			selectedLocation = selectedDir.getAbsolutePath();
		refreshPathFields();

		updateEnabledControls(true);

	}

	/**
	 * Starts the name from the store's saved path value, or from the settings default name when
	 * that value is blank.
	 */
	private void buildNameRow(JPanel pathPanel) {
		nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setToolTipText(
				Messages.get(STRINGS[114]));
		// The listener receives the dialog, so key presses can trigger its re-validation.
		nameField.addKeyListener(new NameKeyListener(this));
		
		nameLabel = new JLabel(Messages.get(STRINGS[92]));

		nameLabel.setFont(new Font(STRINGS[115], Font.BOLD, 12));
		pathPanel.add(nameLabel, STRINGS[33]);

		String scfg = projectStore.getPath(); 
		String hdir = settings.getDefaultName();
		if (CollectionUtil.isBlank(scfg))
			this.nameField.setText(hdir);
		else 
			this.nameField.setText(scfg);
		
		nameField.setFont(new Font(STRINGS[106], Font.BOLD, 14));
		nameField.setColumns(10);
		pathPanel.add(nameField, STRINGS[35]);
	}

	private void buildLanguageRow(JPanel pathPanel) {
		languageChooser = new LanguageSelector();
		languageChooser.setVisible(true);

		languageChooser.addActionListener(e -> {
			// Acts only once construction has finished, so changes made while building the dialog
			// don't switch the locale.
			if (suppressEvents) {
				localeCode = languageChooser.getSelectedLanguage();
				Locale locale = new Locale(localeCode);
				// Updates both the message and unit locales, then re-labels every component via
				// applyLanguage.
				Messages.setLocale(locale);
				UnitBus.setLocale(locale);
				applyLanguage();
			}
		});
		pathPanel.add(languageChooser, STRINGS[98]);
	}

	/**
	 * Makes a path field display-only: not editable, borderless and transparent, with small plain
	 * text and a localized tooltip.
	 */
	private void styleReadOnlyField(JTextField field, String tooltipKey) {
		field.setEditable(false);
		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(STRINGS[106], Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Messages.get(tooltipKey));
	}

	private void buildButtonBar() {
		JPanel buttonPane = new JPanel();

		String string;
		string = Messages.get(STRINGS[109]);
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, STRINGS[91]);
		cancelButton = new JButton(string, IconLoader.load(STRINGS[30], STRINGS[75], 12));
		// Cancel clears every result field before disposing, so callers see confirmed false and no
		// project.
		cancelButton.addActionListener(e -> {
			projectName = "";
			currentProject = null;
			confirmed = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(STRINGS[106], Font.PLAIN, 14));
		cancelButton.setActionCommand(STRINGS[10]);
		buttonPane.add(cancelButton);
		if (extendedMode)
			string = Messages.get(STRINGS[32]);
		else
			string = Messages.get(STRINGS[68]);

		okButton = new JButton(string, IconLoader.load(STRINGS[30], STRINGS[26], 12));
		okButton.addActionListener(e -> submitProject());
		okButton.setFont(new Font(STRINGS[106], Font.BOLD, 14));
		// Disabled until updateEnabledControls or updateButtonStates find a valid name, folder and
		// writable target.
		okButton.setEnabled(false);
		okButton.setActionCommand(STRINGS[94]);
		buttonPane.add(okButton);
		// Enter triggers submitProject through the default button, but only while OK is enabled.
		getRootPane().setDefaultButton(okButton);
	}

	private void buildProjectCombo() {
		projectCombo = new JComboBox<>();
		projectCombo.setEditable(allowNew);
		projectCombo.setEnabled(allowNew);
		projectPanel.add(projectCombo, STRINGS[13]);

		populateProjects();
	}

	/**
	 * In selection mode it lists every stored preset and installs the listeners that react to
	 * typed or picked paths. In fixed mode it shows only the entry for the given project.
	 */
	private void populateProjects() {
		Vector<Preset> All = new Vector<Preset>();
		if (allowNew) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new ItemEditor());

			projectCombo.addActionListener(e -> updateButtonStates());
			new ToolBarDecorator(projectPanel, this::applyPathText);
			// Both decorators forward a path string to applyPathText, one attached to the panel
			// and one to the combo.
			new ToolBarDecorator(projectCombo, this::applyPathText);
			final List<Preset> presets = projectStore.sortedValues();

			if (presets != null)
				for (final Preset element : presets)
					All.add(element);
		} else {

			final Preset newItem = projectStore.getOrCreateEntry(settings, currentProject);
			if (newItem != null)
				All.add(newItem);

		}
		final DefaultComboBoxModel<Preset> model = new DefaultComboBoxModel<>(All);

		projectCombo.setModel(model);
		// Choosing index 0 fires the combo's action listener. During construction that call does
		// nothing because suppressEvents is still false.
		if (!All.isEmpty())
			projectCombo.setSelectedIndex(0);
	}

	/**
	 * Ignores blank text, so an empty drop or entry never replaces the current project.
	 */
	private void applyPathText(String rText) {
		if (CollectionUtil.isBlank(rText))
			return;
		selectProjectPath(Paths.get(rText));
	}

	/**
	 * Loads the project at the path, registers it in the store, restores a known preset's location
	 * and radio choice, and puts its entry first in the combo.
	 */
	private void selectProjectPath(Path path) {
		currentProject = LicenseSettings.load(path, false);
		// Checked before getOrCreateEntry because that call can add the entry, after which the
		// lookup would always succeed.
		boolean isNew = projectStore.findEntry(settings.getScope(), currentProject) == null;

		final Preset selectedPreset = projectStore.getOrCreateEntry(settings, currentProject);
		selectedPreset.setIdentifier(currentProject.getIdentifier());
		if (!isNew) {
			this.selectedLocation = selectedPreset.getLocation();
			newProjectRadio.setSelected(selectedPreset.isNewProject());
			existingProjectRadio.setSelected(!selectedPreset.isNewProject());
		}
		// Mutes the combo handlers while the entry is removed and re-inserted; the finally block
		// restores them even if the combo throws.
		suppressEvents = false;
		try {
			projectCombo.removeItem(selectedPreset);
			projectCombo.insertItemAt(selectedPreset, 0);
		} finally {
			suppressEvents = true;
		}
		// Selecting outside the muted window lets the combo's listener run the normal validation.
		projectCombo.setSelectedIndex(0);

	}

	@SuppressWarnings("resource")
	private boolean openProjectFile() {
		final Path startPath = resolveSelectedPath();
		File configFile = FileDialogs.chooseFile(DialogMode.OPEN_ONE, startPath.toFile(),
				new I18nText(STRINGS[17]));
		if (configFile == null)
			return false;

		if (AppConfig2.load(configFile.toPath(), LicenseSettings.class,
				LicenseSettings.CONFIG_FORMAT) == null)
			return false;
		loadProjectFile(CommandSource.findConfigFile(configFile, false));
		return true;
	}

	/**
	 * Ignores null, which the locate calls return when they find no config file. The project
	 * directory is the config file's parent.
	 */
	private void loadProjectFile(File configFile) {
		if (configFile == null)
			return;
		currentProject = LicenseSettings.load(configFile.toPath(), true);
		final Path projDir = configFile.toPath().getParent();
		// Writes the directory into the combo editor, where resolveSelectedPath reads it first.
		projectCombo.getEditor().setItem(projDir.toString());
		selectProjectPath(projDir);
		currentProject.activate();
		refreshPathFields();

	}

	/**
	 * Uses a single extension filter. A chosen directory is resolved to the config file inside it,
	 * and loadProjectFile ignores a null result.
	 */
	private boolean browseForProjectFile() {
		final Path startPath = resolveSelectedPath();
		List<ExtensionFilter> extensions = new ArrayList<>();
		extensions.add(new ExtensionFilter(Messages.get(STRINGS[88]),
				new String[] { STRINGS[90] }));
		ChooserResult selectedFile = FileDialogs.showChooser(DialogMode.OPEN_ONE, startPath.toFile(), "",
		  extensions, null, new I18nText(STRINGS[83]));
		if (!selectedFile.isApproved())
			return false;
		File file = selectedFile.getFile();
		if (file.isDirectory())
			file = CommandSource.findConfigFile(file, false);

		loadProjectFile(file);
		return true;
	}

	/**
	 * Valid only for a set path to an existing directory whose config file is found and exists.
	 */
	private boolean isValidProjectFolder(Path path) {
		if (CollectionUtil.isUnset(path))
			return false;

		File dir = path.toFile();
		if (!dir.isDirectory())
			return false;
		File configFile = CommandSource.findConfigFile(dir, false);
		return configFile != null && configFile.exists();
	}

	/**
	 * On a valid folder it selects the project, activates it and refreshes both path fields. An
	 * invalid folder leaves the state untouched and returns false.
	 */
	private boolean acceptFolderSelection() {
		final Path selectedPath = resolveSelectedPath();
		if (isValidProjectFolder(selectedPath)) {
			selectProjectPath(selectedPath);
			currentProject.activate();
			refreshPathFields();
			return true;
		}
		return false;
	}

	@NonNull
	private Path resolveSelectedPath() {
		Preset pPreset = getSelectedProject();
		Path pNewPath = Paths.get(projectCombo.getEditor().getItem().toString());
		if (!CollectionUtil.isUnset(pNewPath))
			return pNewPath;
		else if (pPreset != null)
			return pPreset.getPath();
		else
			return Config2.EMPTY_PATH;
	}

	private Preset getSelectedProject() {
		Preset sel = null;
		// An editable combo can hold typed text instead of a Preset, hence the type check.
		Object item = projectCombo.getSelectedItem();
		if (item instanceof Preset)
			sel = (Preset) item;
		return sel;
	}

	/**
	 * Found: black text, check icon, summary built from the project's labels and the help icon
	 * shown. Not found: red text, error icon, a message summary and the help icon hidden.
	 */
	private void updateStatus(boolean found) {
		String toolTip;
		Color fontColor;
		if (found) {
			toolTip = Messages.get(STRINGS[12]);
			fontColor = Color.BLACK;
			newPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));
			String mName;
			mName = currentProject.getPrimaryLabel() + STRINGS[8] + currentProject.getSecondaryLabel();
			labelText = mName;
			helpLabel.setVisible(true);
			helpLabel.setToolTipText(PathTooltip.describe(currentProject));
		} else {
			toolTip = Messages.get(STRINGS[97]);
			fontColor = Color.RED;
			newPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[25], 12));
			labelText = Messages.get(STRINGS[95]);
			helpLabel.setVisible(false);
		}
		newPathStatusIcon.setToolTipText(toolTip);
		summaryLabel.setForeground(fontColor);
		summaryLabel.setText(labelText);
		summaryLabel.setToolTipText(toolTip);
		projectCombo.setForeground(fontColor);
		projectCombo.setToolTipText(toolTip);
	}

	/**
	 * Applies the settings: name locking, the initial radio choice, and hiding of the path panel
	 * that matches that choice when path selection is hidden.
	 */
	private void updateModeVisibility() {
		if (!suppressEvents)
			return;
		nameField.setEditable(!settings.isNameLocked());
		boolean project = settings.isNewProject(currentProject);
		newProjectRadio.setSelected(project);
		if (project) {
			existingPanel.setVisible(!settings.isPathSelectionHidden());
		} else {
			newPanel.setVisible(!settings.isPathSelectionHidden());
		}
	}

	/**
	 * Full validation pass. Folder acceptance runs first because it can replace currentProject,
	 * which the status, path fields and name check then use.
	 */
	private void updateButtonStates() {

		if (suppressEvents) {
			newPathField.setEnabled(newProjectRadio.isSelected());
			existingPathField.setEnabled(this.existingProjectRadio.isSelected());
			browseButton.setEnabled(this.existingProjectRadio.isSelected());
			boolean found = acceptFolderSelection();
			updateStatus(found);
			refreshPathFields();
			boolean hasValidName = validateNameField();
			boolean pathAlsoValid = updateEnabledControls(found && hasValidName);
			// Overrides the state set inside updateEnabledControls and requires folder, name and
			// target path to be valid together.
			this.okButton.setEnabled(found && hasValidName && pathAlsoValid);
		}
	}

	/**
	 * Checks the folder only when the name is valid, and passes the combined result to the
	 * enabling logic.
	 */
	final void refreshValidation() {
		boolean hasValidName = validateNameField();
		boolean found = hasValidName && isValidProjectFolder(this.resolveSelectedPath());
		updateEnabledControls(found);
	}

	/**
	 * With flag false, both options and OK are disabled. With flag true, the chosen side is
	 * checked by updatePathStatus and the other side is disabled. Returns whether OK may be
	 * pressed, or false without changes while events are muted.
	 */
	private boolean updateEnabledControls(boolean flag) {
		if (!suppressEvents) {
			return false;
		}
		newPathField.setEnabled(newProjectRadio.isSelected());
		existingPathField.setEnabled(existingProjectRadio.isSelected());
		browseButton.setEnabled(existingProjectRadio.isSelected());

		boolean canOk;
		if (flag) {
			newProjectRadio.setEnabled(true);
			existingProjectRadio.setEnabled(true);
			boolean useNewPath = newProjectRadio.isSelected();
			newPathIconLabel.setVisible(useNewPath);
			existingPathIconLabel.setVisible(!useNewPath);
			updateExistingControls(!useNewPath);
			if (useNewPath) {
				canOk = updatePathStatus(useNewPath, newPathIconLabel);
			} else {
				canOk = updatePathStatus(useNewPath, existingPathIconLabel);
			}
		} else {
			newProjectRadio.setEnabled(false);
			newPathField.setEnabled(false);
			newPathIconLabel.setVisible(false);
			existingProjectRadio.setEnabled(false);
			existingPathField.setEnabled(false);
			browseButton.setEnabled(false);
			existingPathIconLabel.setVisible(false);
			canOk = false;
		}
		this.okButton.setEnabled(canOk);
		return canOk;
	}

	/**
	 * A true argument disables the new-folder side; a false one disables the existing-location
	 * side.
	 */
	private void updateExistingControls(boolean useNew) {
		if (useNew) {
			newPathField.setEnabled(false);
			newPathIconLabel.setVisible(false);
		} else {
			existingPathField.setEnabled(false);
			browseButton.setEnabled(false);
			existingPathIconLabel.setVisible(false);
		}
	}

	/**
	 * Tests the target folder of the chosen side. An existing folder passes only if it is
	 * writable, and a missing one passes because submitProject creates it. A failure sets the
	 * error icon and tooltip on the given label.
	 */
	private boolean updatePathStatus(boolean useNew, JLabel ticket) {
		File folder = null;
		String string;
		if (useNew)
			folder = getNewProjectPath().toFile();
		else
			folder = getExistingProjectPath().toFile();
		boolean status = false;
		if (folder != null) {
			if (extendedMode)
				string = Messages.get(STRINGS[113]);
			else
				string = Messages.get(STRINGS[105]);

			okButton.setText(string);
			if (folder.exists()) {
				ticket.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));
				string = Messages.get(STRINGS[61]);
				ticket.setToolTipText(string);
				okButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));
				status = folder.canWrite();
			} else {
				ticket.setIcon(IconLoader.load(STRINGS[30], STRINGS[111], 12));

				string = Messages.get(STRINGS[84]);

				ticket.setToolTipText(string);

				okButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[111], 12));
				status = true;
			}
		}
		if (!status) {
			ticket.setIcon(IconLoader.load(STRINGS[30], STRINGS[25], 12));
			string = Messages.get(STRINGS[74]);

			ticket.setToolTipText(string);

		}
		return status;
	}

	/**
	 * A blank name fails. Otherwise the name is normalized, stored in settings and written back to
	 * the field. The registry check only changes the icon and tooltip, never the result.
	 */
	private boolean validateNameField() {
		String value = nameField.getText();
		if (value.trim().equals("")) {
			existingPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[37], 12));
			String string = Messages.get(STRINGS[49]);
			existingPathStatusIcon.setToolTipText(string);
			return false;
		}
		projectName = NameFormatter.normalize(value);
		settings.setProjectName(projectName);
		nameField.setText(projectName);
		if (currentProject != null && PresetLibrary.isValidEntry(settings.getRegistry(), settings.getRegistryKey(),
				currentProject)) {
			existingPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[26], 12));
			String string = Messages.get(STRINGS[19]);

			existingPathStatusIcon.setToolTipText(string + projectName
					+ Messages.get(STRINGS[58]));
		} else {
			existingPathStatusIcon.setIcon(IconLoader.load(STRINGS[30], STRINGS[100], 12));
			String string = Messages.get(STRINGS[0]);

			existingPathStatusIcon.setToolTipText(string + projectName
					+ Messages.get(STRINGS[118]));
		}
		refreshPathFields();

		return true;
	}

	/**
	 * Both fields are recomputed from currentProject and the selected location, so they stay in
	 * step after any change to either.
	 */
	private void refreshPathFields() {
		existingPathField.setText(getExistingProjectPath().toString());
		newPathField.setText(getNewProjectPath().toString());
	}

	/**
	 * A new project folder is resolved from the project's identifier; with no project it is
	 * EMPTY_PATH.
	 */
	private Path getNewProjectPath() {
		Path path;
		if (currentProject == null) {
			path = Config2.EMPTY_PATH;
			return path;
		}

		path = settings.resolveProjectPath(currentProject, false,
				currentProject.getIdentifier().toString());
		return path;
	}

	/**
	 * The existing target is resolved from the selected location, falling back to the default
	 * location.
	 */
	private Path getExistingProjectPath() {
		String target = getSelectedLocation();
		return settings.resolveProjectPath(currentProject, false, target);

	}

	private String getSelectedLocation() {
		if (!CollectionUtil.isBlank(selectedLocation))
			return selectedLocation;
		else
			return settings.getDefaultLocation();
	}


	/**
	 * Takes the language from the current locale, with entry 59 as the fallback when it is empty,
	 * and re-labels every component. It ends by re-running validation, which may set the OK text
	 * and icon again.
	 */
	private void applyLanguage() {
		language = I18nText.getLocale().getLanguage();
		if (language.equals(""))
			language = STRINGS[59];
		localeCode = language;
		String string;
		if (extendedMode)
			string = Messages.get(STRINGS[52]);

		else
			string = Messages.get(STRINGS[63]);

		setTitle(string);
		String string1 = Messages.get(STRINGS[93]);

		AppInfo bui = settings.getSession();

		if (bui != null) {
			ProductVariant variant = bui.getVariant();
			// Inserts the variant's localized name plus a space into the header template, or the
			// fallback text when there is no session.
			string1 = String.format(string1, I18nText.format(variant.getMessageKey(), new Object[0]) + " ");
		} else {
			string1 = String.format(string1, I18nText.format(STRINGS[6], new Object[0]) + " ");
		}
		headerLabel.setText(string1);
		versionLabel.setToolTipText(Messages.get(STRINGS[9]) + settings.getVersionDetails());
		browseProjectButton.setToolTipText(Messages.get(STRINGS[21]));
		if (openProjectButton != null)
			openProjectButton.setToolTipText(Messages.get(STRINGS[38]));
		nameField.setToolTipText(Messages.get(STRINGS[34]));


		nameLabel.setText(Messages.get(STRINGS[14]));
		newPathField.setToolTipText(Messages.get(STRINGS[3]));
		this.browseButton.setToolTipText(Messages.get(STRINGS[107]));
		this.existingPathField.setToolTipText(Messages.get(STRINGS[108]));
		cancelButton.setText(Messages.get(STRINGS[39]));
		okButton.setText(Messages.get(STRINGS[50]));
		this.newProjectRadio.setText(Messages.get(STRINGS[42]));
		this.existingProjectRadio.setText(Messages.get(STRINGS[103]));
		updateButtonStates();
	}

	/**
	 * Applies the language and settings, saves the name, and creates a missing target folder. It
	 * asks before using a non-empty one. Only a non-empty path records the preset and closes the
	 * dialog with confirmed set to true.
	 */
	private void submitProject() {
		try {
			if (!CollectionUtil.isBlank(this.localeCode))
				AppEnvironment.setLanguage(this.localeCode);
			settings.commitSettings();
			projectName = this.nameField.getText().trim();
			projectStore.setPath(projectName);
			Path path;
			if (this.newProjectRadio.isSelected())
				path = getNewProjectPath();
			else
				path = getExistingProjectPath();
			File pf = path.toFile();
			if (!pf.exists()) {
				pf.mkdirs();

			} else if (pf.list().length > 0 && settings.isOverwriteWarningEnabled()) {
				String strng;

				strng = Messages.get(STRINGS[41]);

				String message = strng + "\n" + path + "\n";

				strng = Messages.get(STRINGS[2]);
				message += strng;
				System.out.println(message);
				String tipetip = Messages.get(STRINGS[46]);
				int selection = JOptionPane.showConfirmDialog(this, message, tipetip, JOptionPane.OK_CANCEL_OPTION);
				// Cancel empties the path, so the save block is skipped and the dialog stays open.
				if (selection == JOptionPane.CANCEL_OPTION) {
					path = Config2.EMPTY_PATH;
				}
			}

			if (!CollectionUtil.isUnset(path)) {
				projectStore.setPath(projectName);
				Preset lastloaded = projectStore.getOrCreateEntry(settings, currentProject);
				lastloaded.setPath(path);
				lastloaded.setNewProject(newProjectRadio.isSelected());
				// A new folder stores the fixed project-path key. An existing location stores the
				// chosen target both in settings and on the preset.
				if (newProjectRadio.isSelected()) {
					settings.setProjectLocation(PathKey.PROJECT_PATH.getValue());
				} else {
					String target = getSelectedLocation();
					settings.setProjectLocation(target);
					lastloaded.setLocation(target);
				}
				this.confirmed = true;
				this.setVisible(false);
				this.dispose();
			}
		} catch (final HeadlessException e) {
			this.setVisible(false);
			Log.LOGGER.debug(Log.describe(e));
			System.exit(-1);

		}
	}

	/**
	 * Every notification is ignored.
	 */
	@Override
	public void onEventReceived(ChangeEvent3 notification) {
	}

}
