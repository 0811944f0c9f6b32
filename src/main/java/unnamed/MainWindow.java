package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * The main UI frame.
 * Provides a tree table view, a tag filter panel and a toolbar of actions.
 */
public class MainWindow implements KeyHandler, Supplier<JFrame> {

	/** Directory the file dialogs start in; updated after loading files. */
	private static File lastDirectory;
	static boolean alwaysOnTop = false;
	static Dimension windowSize = new Dimension(1000, 800);

	private AppController2 document = null;
	boolean readOnly = false;
	private static MainWindow instance;
	JFrame frame;
	private CacheFile controller;
	private JToolBar toolBar;
	private boolean checked;

	private static final String[] defaultTags;
	JTextField inputField = new JTextField(20);

	private static AppSettings3[] plugins;

	private static final String[] strings;

	static {
		String[] decoded = new String[112];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0005';
		setPlugins(null);
		int offset = -1;
		int key = 12;
		boolean lastPart = false;
		while (true) {
			String part = data.substring(++offset, offset + partLength);
			char[] chars = part.toCharArray();
			int pos = 0;
			// Each character is XORed with the part key and a seven-entry rotating mask
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 103;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\n';
			offset = -1;
			key = 66;
			lastPart = true;
		}
		strings = decoded;
		defaultTags = new String[]{strings[30]};
	}

	public AppController2 getDocument() {
		return document;
	}

	/**
	 * Opens the main window as a singleton instance.
	 * Ensures that only one window is created, then shows it.
	 */
	public static void open(App2 application) {
		// Create a singleton instance
		if (instance == null) {
			instance = new MainWindow(application);
		}
		instance.showWindow();
	}

	/**
	 * Private constructor that initializes the UI and all sub-components.
	 * Sets up tables, buttons, filters, and wires interactions between components.
	 */
	private MainWindow(App2 application) {
		AppContext2 document;
		AppConfig2 settings;
		// Retrieve UI managers
		document = AppContext2.getInstance();
		settings = document.getConfig();
		document.getToolBarBuilder();
		document.getController();
		JFrame frame = application.getFrame();
		this.frame = new JFrame();
		this.document = (AppController2) application;
		this.frame.addWindowFocusListener(new MainWindowFocusListener(this));
		this.controller = new CacheFile(this.document, document);

		// Window icons in several sizes
		URL iconUrl = Resources.getUrl(strings[107]);
		ArrayList iconImages = new ArrayList<>();
		iconImages.add(ImageLoader.load(iconUrl, 10));
		iconImages.add(ImageLoader.load(iconUrl, 12));
		iconImages.add(ImageLoader.load(iconUrl, 14));
		iconImages.add(ImageLoader.load(iconUrl, 16));
		iconImages.add(ImageLoader.load(iconUrl, 18));
		iconImages.add(ImageLoader.load(iconUrl, 20));
		this.frame.setIconImages(iconImages);

		String localizedText = Messages.format(strings[51]);
		String rawText = strings[59];
		UIFactory tableFactory = settings.getTableFactory();
		tableFactory.setActive(true);
		TreeNode2 rootNode = tableFactory.getRoot(); // Root in table

		// Table column setup
		String[] keyColumns = TableSettings.getColumnKeys();
		boolean showHiddenColumns = TableSettings.isShowHiddenColumns();
		int autoWidthThreshold = TableSettings.getAutoWidthThreshold();
		Placement keyCodeMap = Codec.getKeyCodes(keyColumns);
		Placement editableColumns = Codec.getEditableColumns(keyColumns);
		ArrayList hiddenColumnIndexes = TableSettings.getHiddenColumnIndexes();
		Placement columnRenderers = TableSettings.getColumnRenderers();

		// Create table and link it
		TreeTableModel treeTableModel = new TreeTableModel(rootNode, keyColumns);
		treeTableModel.addTreeModelListener(new TreeModelChangeListener());
		ObjectTreeTable treeTable = new ObjectTreeTable(
			tableFactory, treeTableModel, TableSettings.iconNames,
			showHiddenColumns, autoWidthThreshold, keyCodeMap,
			editableColumns, hiddenColumnIndexes, columnRenderers
		);

		// Register the table in the global contexts
		Session.getTableRegistry().register(treeTable);

		GlobalContext.getInstance().register(treeTable);

		treeTable.setTableState(this.document.getTableState());
		treeTable.setAutoCreateRowSorter(true);
		treeTable.setHorizontalScrollEnabled(true);
		treeTable.expandAll();

		// === Tag filter panel ===
		String[] defaultTags = MainWindow.defaultTags;
		String lastTags = TableSettings.getLastTags();
		if (lastTags != null) {
			defaultTags = lastTags.split("");
		}
		FilterPanel tagSelectionPanel = new FilterPanel(this.document, defaultTags);
		tagSelectionPanel.setTable(treeTable);

		// === Table area panel ===
		JPanel tableAreaPanel = new JPanel(new BorderLayout());
		tableAreaPanel.add(tagSelectionPanel, strings[64]);
		tableAreaPanel.add(new JScrollPane(treeTable), strings[6]);

		// Register all components in Config
		Placement configEntries = new Placement();
		configEntries.put(strings[41], tableFactory);
		configEntries.put(strings[8], treeTable);
		configEntries.put(strings[72], tableAreaPanel);
		configEntries.put((Object) strings[13], (Object) localizedText);
		configEntries.put((Object) strings[46], (Object) rawText);
		TableSettings.components = configEntries;

		tableFactory.setCallback((TableCallback) null);

		// Initialize toolbar
		toolBar = createToolBar();

		// Disable the named button while nothing is loaded
		if (this.controller.getLoaded() == null) {
			for (Component component : toolBar.getComponents()) {
				if (component.getName() == strings[10]) {
					component.setEnabled(false);
				}
			}
		}

		// === Assemble UI layout ===
		this.frame.getContentPane().add(strings[3], toolBar);
		this.frame.getContentPane().add(strings[108], tableAreaPanel);

		// Window setup
		this.frame.setTitle(Messages.format(strings[86]));
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.frame.pack();
		this.frame.setSize(windowSize);
		this.frame.setLocationRelativeTo(frame);

		// Apply always-on-top configuration
		this.frame.setAlwaysOnTop(alwaysOnTop);
		this.frame.toFront();
	}


	/**
	 * Rebuilds the toolbar.
	 */
	final void rebuildToolBar() {
		if (toolBar != null) {
			frame.getContentPane().remove(toolBar);
		}
		toolBar = createToolBar();
		frame.getContentPane().add(strings[3], toolBar);
	}

	/**
	 * Shows the main window and refreshes its layout.
	 */
	public void showWindow() {
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	/**
	 * Builds the main toolbar for the window.
	 * <p>
	 * Includes:
	 * <ul>
	 *     <li>Always-on-top toggle</li>
	 *     <li>Load, import and page info action buttons</li>
	 *     <li>Option checkbox for the file loader</li>
	 *     <li>Zoom and scale spinners</li>
	 *     <li>About button</li>
	 * </ul>
	 *
	 * @return The initialized toolbar
	 */
	private JToolBar createToolBar() {
		var tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		var label = strings[0];
		var keys = (String) null;
		var iconSize = AppContext4.getInstance().getViewMode();
		if (iconSize <= 0) {
			iconSize = 32;
		}
		var mnemonic = strings[49];
		var toggleIcon = strings[69];
		var descKey = strings[16];
		var menuLabel = strings[74];
		var title = new Messages(strings[109]);
		var icon = IconWrapper.createToggle(Messages.NONE, mnemonic, toggleIcon, descKey, menuLabel, label, keys,
				new AlwaysOnTopAction(this, ""), title, iconSize);
		icon.setSelected(alwaysOnTop);
		tb.add(icon);

		// Divider
		tb.add(createSeparator());

		//---------LOAD FILE---------
		mnemonic = strings[96];
		toggleIcon = strings[63];
		descKey = strings[50];
		menuLabel = strings[31];
		title = new Messages(
				strings[58]);
		JButton button = IconWrapper.create(null, mnemonic, toggleIcon, descKey, menuLabel, label, keys, IconWrapper.listener(this::loadFilesAsync), title, iconSize);
		tb.add(button);

		//---------IMPORT---------
		// Import button is only shown when enabled
		if (AssertionSettings.isEnabled()) {
			title = new Messages(
					strings[79]);
			button = IconWrapper.create(null, mnemonic, toggleIcon, descKey, menuLabel, label, keys, IconWrapper.listener(this::importFile), title, iconSize);
			tb.add(button);
		}

		// Divider
		tb.add(createSeparator());

		//---------Page info---------
		mnemonic = strings[54];
		toggleIcon = strings[62];
		descKey = strings[90];
		menuLabel = strings[27];
		title = new Messages(strings[34]);
		// Add Page Info viewer
		button = IconWrapper.create(null, mnemonic, toggleIcon, descKey, menuLabel, label, keys,
				IconWrapper.listener(() -> {
					new PageInfoWindow(frame, this.controller)
							.show();
				}),
				title, iconSize);
		button.setName(strings[85]);
		if (this.controller.getLoaded() == null) {
			button.setEnabled(false);
		}
		tb.add(button);

		//---------Loader option---------
		checked = false;
		var checkbox = new JCheckBox(strings[98]);
		checkbox.addActionListener((ActionEvent e) -> {
			checked = checkbox.isSelected();
		});
		tb.add(checkbox);

		// === Spinner panel (zoom, scale) aligned to right ===
		tb.add(Box.createHorizontalGlue());

		var scale = FeatureFlagsHolder.getScale();
		var scaleModel = new SpinnerNumberModel(scale, 1, 10, 1);
		scaleModel.addChangeListener((ChangeEvent ce) -> applyScaleSetting(scaleModel.getValue().toString()));
		tb.add(new JLabel(strings[78]));
		var scaleSpinner = new JSpinner(scaleModel);
		scaleSpinner.setMaximumSize(new Dimension(150, 25));
		tb.add(scaleSpinner);

		var zoom = FeatureFlagsHolder.getZoom();
		var zoomModel = new SpinnerNumberModel(zoom, 1, 20, 1);
		zoomModel.addChangeListener((ChangeEvent ce) -> applyZoomSetting(zoomModel.getValue().toString()));
		tb.add(new JLabel(strings[93]));
		var zoomSpinner = new JSpinner(zoomModel);
		zoomSpinner.setMaximumSize(new Dimension(150, 25));
		tb.add(zoomSpinner);

		//---------About---------
		mnemonic = strings[104];
		toggleIcon = strings[83];
		descKey = strings[83];
		menuLabel = strings[83];
		var aboutTitle = new TextMessage(buildAboutText());
		button = IconWrapper.create(Messages.NONE, mnemonic, toggleIcon, descKey, menuLabel, label, keys, null, aboutTitle, iconSize);
		tb.add(button);
		return tb;
	}

	/**
	 * Applies zoom level.
	 *
	 * @param value Zoom value as string
	 */
	private void applyZoomSetting(String value) {
		try {
			FeatureFlagsHolder.setZoom(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			Log.LOGGER.error(strings[12] + value + strings[26]);
		}
	}

	/**
	 * Applies scale multiplier.
	 *
	 * @param value Scale value as string
	 */
	private void applyScaleSetting(String value) {
		try {
			FeatureFlagsHolder.setScale(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			Log.LOGGER.error(strings[14] + value + strings[18]);
		}
	}

	/**
	 * Utility to create toolbar separators with consistent spacing.
	 *
	 * @return new JToolBar.Separator
	 */
	private JToolBar.Separator createSeparator() {
		return new JToolBar.Separator(new Dimension(30, 10));
	}


	/**
	 * Handles key events; in read-only mode navigation keys are blocked.
	 *
	 * @param evt KeyEvent passed by system
	 * @return true if the event should be blocked
	 */
	@Override
	public boolean handleKey(KeyEvent evt) {
		if (readOnly) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_END:
					return true;
			}
			return false;
		} else {
			//return true if keyEvents are used for another purpose and should be blocked
			return inputField.hasFocus();
		}
	}

	/**
	 * Indicates whether editing via KeyHandler is allowed.
	 */
	@Override
	public boolean canEdit() {
		return !readOnly;
	}

	@Override
	public JFrame get() {
		return frame;
	}

	/**
	 * Imports the entries of a single chosen file and applies them to the loaded data.
	 */
	private void importFile() {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<FileChooser.ExtensionFilter>();
		filters.add(new FileChooser.ExtensionFilter(strings[24], new String[]{strings[76], strings[39]}));
		ChooserResult result = FileDialogs.show(DialogMode.OPEN_ONE, lastDirectory, null, filters, null, new Messages(strings[9]));
		if (result.isAccepted()) {
			var doc = AppContext2.getInstance();
			File file = result.getFile();
			var filterText = promptForText();
			if (file == null || !file.isFile() || !file.exists()) {
				return;
			}
			List<ImportEntry> contents = ImportEntry.readAll(file.toPath());
			if (!CollectionUtil.isEmpty(contents)) {
				Map flagMap = new HashMap<>();
				var selectedTagName = buildSearch(doc, filterText);
				List unmatchedFilters = new ArrayList<>();
				var skipCount = 0;
				for (ImportEntry pixel : contents) {
					if (pixel == null) {
						skipCount = skipCount + 1;
						continue;
					}
					var success = this.controller.applyEntry(pixel, doc, flagMap);
					if (!success) {
						unmatchedFilters.add(pixel.getName());
					}
				}
				for (FlagKind flagKind : FlagKind.values()) {
					List flagKeys = (List) flagMap.get(flagKind);
					this.controller.applyFlags(flagKind, selectedTagName, flagKeys);
				}
				if (skipCount > 0) Log.LOGGER.warn(skipCount + strings[23]);
				var unmatchedCount = unmatchedFilters.size();
				if (unmatchedCount > 0) {
					Log.LOGGER.warn(unmatchedCount + strings[82]);

					var preview = (String) unmatchedFilters.stream().limit(5).collect(Collectors.joining(strings[33]));

					if (unmatchedCount > 5)
						Log.LOGGER.warn(CollectionUtil.format(strings[89], new Object[]{preview, unmatchedCount - 5}));
					else
						Log.LOGGER.warn(strings[21] + preview + "");
				}

				var fileName = file.toString();
				Log.LOGGER.info(strings[77] + fileName);

				var treeTable = selectedTagName.getTree();
				// Notify the tree that its structure changed
				treeTable.fireChanged(ChangeType.STRUCTURE_MODIFIED, selectedTagName, false, null);
				return;
			}
			Log.LOGGER.error(CollectionUtil.format(strings[37], new Object[]{file}));
		}
	}

	/**
	 * Prompts the user to enter filter text.
	 *
	 * @return input string from JOptionPane, or empty string if cancelled
	 */
	private String promptForText() {
		// Create a JPanel to hold the text field
		var panel = new JPanel();
		panel.add(new JLabel(Messages.format(strings[66])));
		inputField.setText("");
		panel.add(inputField);
		// Create and show the JOptionPane
		var result = JOptionPane.showConfirmDialog(frame, panel, Messages.format(strings[94]), JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			return inputField.getText();
		}
		return "";
	}

	/**
	 * Loads the chosen files asynchronously and updates the table after loading.
	 */
	private void loadFilesAsync() {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<FileChooser.ExtensionFilter>();
		filters.add(new FileChooser.ExtensionFilter(strings[43], new String[]{strings[44]}));
		ChooserResult result = FileDialogs.show(DialogMode.OPEN_MULTIPLE, lastDirectory, null, filters, null, new Messages(strings[71]));
		if (result.isAccepted()) {
			if (result.getFile() != null) {
				var doc = AppContext2.getInstance();
				lastDirectory = result.getFile().getParentFile();
				var filterText = promptForText();
				var selectedTagName = buildSearch(doc, filterText);
				var progressPanel = (FilterDialog) this.document.getProgressPanel();
				ProgressItem loadingBar = new ProgressItem(progressPanel);
				loadingBar.setTitle(Messages.format(strings[103]));
				final Consumer<Float> progressConsumer = progress -> {
					loadingBar.setProgress(progress);
					loadingBar.setStatus(Messages.format(strings[91]));
				};
				if (controller != null) {
					progressPanel.addProgress(loadingBar);
					loadingBar.start();
					CompletableFuture.runAsync(() -> controller.loadFiles(result.getFiles(), selectedTagName, checked, progressConsumer)).thenApplyAsync(ignored -> {
						new PageInfoWindow(frame, controller).show();
						controller.getLoaded().refresh(controller.getItems(), controller.getGroups(), controller.getOptions());
						Component[] components = toolBar.getComponents();
						for (Component component : components) {
							if (strings[10].equals(component.getName())) {
								if (!component.isEnabled()) component.setEnabled(true);
							}
						}
						loadingBar.setStatus(Messages.format(strings[84]));
						progressPanel.removeProgress(loadingBar);
						return true;
					}, SwingUtilities::invokeLater);
				}
			}
		}
	}

	private ItemRef buildSearch(AppContext2 document, String filter) {
		ElementKind tagFlag = ElementKind.TagElements;
		var flagMap = FeatureFlags.buildFlagMap(tagFlag);
		var readerSnapshot = document.getConfig().createSnapshot(tagFlag.getCategory(), tagFlag.getKey(), 0L, flagMap);
		// An empty filter selects the root item, otherwise the filter is searched
		return CollectionUtil.isNullOrEmpty(filter) ? readerSnapshot.getRoot() : readerSnapshot.getSearcher().search(filter, 0, readerSnapshot.getItemCount(), null);
	}

	public String buildAboutText() {
		var icon = Messages.format(strings[15]);
		var fmtBegin = strings[92];
		var fmtEnd = fmtBegin + strings[48];
		var aboutText = strings[87] + strings[53];
		aboutText += strings[57];
		aboutText += strings[47];
		aboutText += strings[81];
		aboutText += strings[97];
		aboutText += strings[7];
		aboutText += strings[106];
		aboutText += strings[28] + icon + strings[42];
		aboutText += strings[105];
		aboutText += strings[95];
		aboutText += Messages.format(strings[55]);
		aboutText += fmtEnd;

		aboutText += strings[111];
		var scale = String.format(strings[1], TableSettings.getScaleFactor());
		var zoom = String.format(strings[100], TableSettings.getZoomFactor());

		var firstIcon = getIconDescription(strings[75]);
		aboutText += strings[110] + firstIcon + strings[67] + fmtBegin;
		aboutText += Messages.format(strings[25], strings[102], zoom);
		aboutText += fmtEnd;
		var secondIcon = getIconDescription(strings[4]);
		aboutText += strings[19] + secondIcon + strings[99] + fmtBegin;
		aboutText += Messages.format(strings[5], strings[45], scale, zoom);
		aboutText += fmtEnd;
		var thirdIcon = getIconDescription(strings[61]);
		aboutText += strings[19] + thirdIcon + strings[99] + fmtBegin;
		aboutText += Messages.format(strings[68], strings[56], scale);
		aboutText += fmtEnd;

		aboutText += strings[11];
		aboutText += strings[35];
		aboutText += strings[38];
		aboutText += strings[73];
		aboutText += Messages.format(strings[36]);
		aboutText += fmtEnd;

		aboutText += strings[52];
		var fourthIcon = getIconDescription(strings[32]);
		aboutText += strings[19] + fourthIcon + strings[99] + fmtBegin;
		aboutText += Messages.format(strings[20], strings[70]);
		aboutText += fmtEnd;

		var fifthIcon = getIconDescription(strings[17]);
		aboutText += strings[19] + fifthIcon + strings[99] + fmtBegin;
		aboutText += Messages.format(strings[29], strings[22]);
		aboutText += fmtEnd;

		aboutText += strings[35];
		aboutText += strings[35];
		aboutText += strings[38];
		aboutText += strings[73];
		aboutText += Messages.format(strings[2]);
		aboutText += strings[35];
		aboutText += Messages.format(strings[60]);
		aboutText += fmtEnd;

		aboutText += strings[88];

		aboutText += strings[101];
		return aboutText;
	}

	/**
	 * Retrieves the description of an icon resource.
	 *
	 * @param imageName key name of icon image
	 * @return icon description, or an empty string if it has none
	 */
	private String getIconDescription(String imageName) {
		var img = IconLoader.load("", (String) TableSettings.iconNames.get(imageName), 32);
		var def = img.getDescription();
		if (def != null) {
			return def.replace(strings[40], strings[65]);
		}
		Log.LOGGER.error(strings[80] + imageName);
		return "";
	}

	public static void setPlugins(AppSettings3[] _plugins) {
		plugins = _plugins;
	}

	public static AppSettings3[] getPlugins() {
		return plugins;
	}
}
