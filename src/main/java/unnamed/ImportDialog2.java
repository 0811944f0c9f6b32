/*
 * Builds a modal Swing dialog over the import table that the app controller's import controller
 * owns, with a file row, filter options, a row-count summary and a footer toggle. Every option
 * change goes through applyFilter, which works out a prefix and a custom filter, passes them to
 * the controller, refreshes the table and rebuilds the count label. The loading flag stops those
 * calls from running again while the dialog is changing its own controls. The dialog registers
 * with the controller when built and unregisters in dispose, and onRefresh reruns the filter.
 * Layout constraints, message keys and log text come from a static array filled once in the class
 * initializer.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog2
		extends JDialog
		implements Lockable, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	@NonNull
	public final AppController2 context;

	/**
	 * Guard set by applyFilter and checkFile; while it is true, applyFilter returns at once, so
	 * listener callbacks fired during those calls do not filter a second time.
	 */
	boolean loading = false;
	private JPanel fileRow;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel fileIcon;
	private JCheckBox ignoreCheck;
	private JCheckBox filterCheck;
	private JCheckBox customFilterCheck;
	private JLabel countLabel;
	private JTextField valueField;
	private JRadioButton exactRadio;
	private JRadioButton patternRadio;
	private JToggleButton expandToggle;
	private JCheckBox selectAllCheck;

	/**
	 * Create the dialog.
	 */
	public ImportDialog2(@NonNull AppController2 context) {
		// The owner is the controller's frame and the dialog is modal, so setVisible(true) in open
		// blocks until the dialog is disposed.
		super(context.getFrame(), Messages.get(strings[65]), true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.context = Objects.requireNonNull(context);
		// Registration lets the controller call onRefresh; dispose undoes it, so every path that
		// closes the dialog must go through dispose.
		this.context.register(this);
		addWindowListener(new WindowCloser(this));
		addComponentListener(new ResizeListener(this));
		// Any exception while building the components is logged and swallowed, so the dialog is
		// still positioned and may be shown half built.
		try {
			addWindowListener(new WindowEventHandler(this));

			KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Escape commits the controller's pending changes through confirm rather than
			// cancelling them.
			rootPane.registerKeyboardAction(e -> confirm(), escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(883, 486);
			JPanel contentPanel = new JPanel();
			ButtonGroup buttonGroup = new ButtonGroup();
			getContentPane().setLayout(new MigLayout(strings[24], strings[15], strings[32]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[57]);
			contentPanel.setLayout(new MigLayout(strings[17], strings[32], strings[29]));

			fileRow = new JPanel();
			contentPanel.add(fileRow, strings[13]);
			fileRow.setLayout(new MigLayout("", strings[56], strings[16]));

			fileIcon = new JLabel("");
			fileIcon.setIcon(IconLoader.load(strings[62], strings[25], 12));
			fileRow.add(fileIcon, strings[30]);

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			fileRow.add(pathField, strings[18]);

			JButton changeFileButton = new JButton("");
			changeFileButton.addActionListener(this::selectFile);
			changeFileButton.setIcon(IconLoader.load(strings[31], strings[8], 12));
			fileRow.add(changeFileButton, strings[20]);

			optionsPanel = new JPanel();
			contentPanel.add(optionsPanel, strings[49]);
			optionsPanel.setLayout(new MigLayout(strings[17], strings[46], strings[0]));

			JPanel fileFilterPanel = new JPanel();
			fileFilterPanel.setLayout(new MigLayout(strings[37], strings[40], strings[42]));
			fileFilterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			optionsPanel.add(fileFilterPanel, strings[64]);

			selectAllCheck = new JCheckBox(Messages.get(strings[50]), true);
			fileFilterPanel.add(selectAllCheck, strings[10]);
			selectAllCheck.addActionListener(e -> applyFilter());

			JButton selectFoldersButton = new JButton(Messages.get(strings[3]));
			selectFoldersButton.addActionListener(e -> {
				DirectoryChooserDialog dlg = new DirectoryChooserDialog();
				dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				dlg.setLocationRelativeTo(this);
				// After the folder chooser applies, the table is refiltered only when the
				// select-all box is checked.
				dlg.addApplyListener(() -> {
					if (selectAllCheck.isSelected())
						applyFilter();
				});
				dlg.setVisible(true);
			});
			fileFilterPanel.add(selectFoldersButton, strings[1]);

			customFilterCheck = new JCheckBox(Messages.get(strings[61]));
			customFilterCheck.setToolTipText(Messages.get(strings[53]));
			fileFilterPanel.add(customFilterCheck, strings[7]);
			// The value field and both radios follow this box together, so a custom filter can
			// only be edited while it is enabled.
			customFilterCheck.addActionListener(e -> {
				valueField.setEnabled(customFilterCheck.isSelected());
				exactRadio.setEnabled(customFilterCheck.isSelected());
				patternRadio.setEnabled(customFilterCheck.isSelected());
				applyFilter();
			});

			valueField = new JTextField();
			valueField.setHorizontalAlignment(SwingConstants.LEFT);
			valueField.setEnabled(false);
			valueField.getDocument().addDocumentListener(new DocumentHandler(this));

			exactRadio = new JRadioButton(Messages.get(strings[6]));
			exactRadio.setToolTipText(Messages.get(strings[27]));
			exactRadio.setSelected(true);
			exactRadio.addActionListener(e -> applyFilter());
			// The group makes exact and pattern matching mutually exclusive; exact starts
			// selected.
			buttonGroup.add(exactRadio);
			fileFilterPanel.add(exactRadio, strings[48]);

			patternRadio = new JRadioButton(Messages.get(strings[11]));
			patternRadio.setToolTipText(Messages.get(strings[2]));
			patternRadio.addActionListener(e -> applyFilter());
			buttonGroup.add(patternRadio);
			fileFilterPanel.add(patternRadio, strings[4]);

			fileFilterPanel.add(valueField, strings[60]);

			countLabel = new JLabel(Messages.get(strings[33]));

			ignoreCheck = new JCheckBox(Messages.get(strings[5]));
			ignoreCheck.setToolTipText(Messages.get(strings[59]));
			optionsPanel.add(ignoreCheck, strings[58]);
			ignoreCheck.addActionListener(e -> applyFilter());
			// setSelected does not fire ActionListeners, so these initial states trigger no
			// filtering; the single applyFilter call at the end of construction covers them.
			ignoreCheck.setSelected(false);

			filterCheck = new JCheckBox(Messages.get(strings[28]));
			filterCheck.setToolTipText(Messages.get(strings[14]));
			optionsPanel.add(filterCheck, strings[34]);
			filterCheck.addActionListener(e -> applyFilter());
			filterCheck.setSelected(true);

			JPanel tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, strings[36]);
			tablePanel.setLayout(new MigLayout(strings[17], strings[32], strings[54]));

			JPanel tableHeader = new JPanel();
			tableHeader.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			tablePanel.add(tableHeader, strings[23]);
			tableHeader.setLayout(new MigLayout(strings[17], strings[26], strings[32]));

			JButton deleteAllButton = new JButton("");
			deleteAllButton.setIcon(IconLoader.load(strings[31], strings[39], 16));
			// Passes false to the controller's table option; the button has no other effect here.
			deleteAllButton.addActionListener(e -> setTableOption(false));
			deleteAllButton.setToolTipText(strings[66]);
			tableHeader.add(deleteAllButton, strings[43]);
			tableHeader.add(countLabel, strings[51]);

			JScrollPane tableScrollPane = new JScrollPane();
			tablePanel.add(tableScrollPane, strings[43]);

			ImportController controller = getController();

			JTable itemsTable = controller.table;
			tableScrollPane.setViewportView(itemsTable);

			// These columns are added through the controller on top of the table's own columns;
			// the width tweaks below look columns up by ColumnId index in the column model.
			controller.addColumn(ColumnId.idColumn.getIndex());
			controller.addColumn(ColumnId.chargeColumn.getIndex());
			controller.addColumn(ColumnId.projectNameColumn.getIndex());
			controller.addColumn(ColumnId.projectIdColumn.getIndex());
			controller.addColumn(ColumnId.originUserColumn.getIndex());
			controller.addColumn(ColumnId.importedIdColumn.getIndex());
			controller.addColumn(ColumnId.filteredColumn.getIndex());
			controller.addColumn(ColumnId.ignoredColumn.getIndex());

			itemsTable.getColumnModel().getColumn(ColumnId.selectionColumn.getIndex()).setMaxWidth(25);

			itemsTable.getColumnModel().getColumn(ColumnId.stateColumn.getIndex()).setPreferredWidth(90);
			itemsTable.getColumnModel().getColumn(ColumnId.fileNameColumn.getIndex()).setPreferredWidth(130);
			itemsTable.getColumnModel().getColumn(ColumnId.nameColumn.getIndex()).setPreferredWidth(130);
			itemsTable.getColumnModel().getColumn(ColumnId.originColumn.getIndex()).setPreferredWidth(100);
			itemsTable.getColumnModel().getColumn(ColumnId.dateColumn.getIndex()).setPreferredWidth(120);
			itemsTable.setAutoCreateRowSorter(true);

			JPanel tableFooter = new JPanel();
			tablePanel.add(tableFooter, strings[41]);
			tableFooter.setLayout(new MigLayout(strings[17], strings[47], strings[32]));

			expandToggle = new JToggleButton("");
			expandToggle.setIcon(IconLoader.load(strings[31], strings[63], 16));
			expandToggle.setSelectedIcon(IconLoader.load(strings[31], strings[45], 16));
			expandToggle.setFocusPainted(false);
			expandToggle.addActionListener(e -> toggleOptions());
			tableFooter.add(expandToggle, strings[43]);

			// Brings the custom-filter controls into line with the box, which starts unchecked, so
			// all three start disabled.
			valueField.setEnabled(customFilterCheck.isSelected());
			exactRadio.setEnabled(customFilterCheck.isSelected());
			patternRadio.setEnabled(customFilterCheck.isSelected());

			// Order matters: checkFile stores the path and sets the loaded flag in the shared
			// state before updateCount reads counts for it and applyFilter runs the first filter.
			checkFile();
			updateCount();

			applyFilter();
		}
		catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		setLocationRelativeTo(context.getFrame());
	}

	public AppEnvironment getSettings() {
		return this.context.getEnvironment().getSettings();
	}

	final public ImportController getController() {
		return this.context.getImportController();
	}
	@Override
	public void doLayout() {
		// The table is revalidated before the dialog lays itself out, so its size follows the new
		// dialog size.
		getController().table.revalidate();
		super.doLayout();
	}

	/**
	 * Heights are read after setVisible(false), when components keep their last laid-out size;
	 * with a 30-pixel file row and an 80-pixel options panel the dialog shrinks by 30 + 80 + 80 =
	 * 190 and grows by the same amount when toggled back.
	 */
	private void toggleOptions() {

		if (expandToggle.isSelected()) {
			fileRow.setVisible(false);
			optionsPanel.setVisible(false);
			if (extraPanel != null)
				extraPanel.setVisible(false);
			setSize(getWidth(), getHeight() - (fileRow.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
		else {
			fileRow.setVisible(true);
			optionsPanel.setVisible(true);
			if (extraPanel != null)
				extraPanel.setVisible(true);
			setSize(getWidth(), getHeight() + (fileRow.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
	}

	final void applyFilter() {
		if (loading)
			return;
		loading = true;

		// The settings prefix is used unless both ignore and filter are checked.
		String prefix = "";
		if (!ignoreCheck.isSelected() || !filterCheck.isSelected()) {
			prefix = getSettings().getFilterPrefix();
		}
		// Traced from the initial state (ignore off, filter on), filter is disabled and ignore
		// enabled; with both on, both are enabled; with ignore on and filter off, ignore is
		// disabled, so the UI never reaches ignore off with filter off.
		filterCheck.setEnabled(ignoreCheck.isSelected() || !filterCheck.isSelected());
		ignoreCheck.setEnabled(!ignoreCheck.isSelected() || filterCheck.isSelected());

		ImportController controller = getController();
		String filter = "";
		// A custom filter counts only when its box is checked and the text is non-empty; then the
		// third argument is exact matching, otherwise it is the filter box and the filter text
		// stays empty.
		if (customFilterCheck.isSelected() && !valueField.getText().isEmpty()) {
			filter = valueField.getText();
			controller.apply(prefix, filter, exactRadio.isSelected(), selectAllCheck.isSelected());
		}
		else {
			controller.apply(prefix, filter, filterCheck.isSelected(), selectAllCheck.isSelected());
		}

		controller.refresh();
		updateCount();
		loading = false;
	}

	private void updateCount() {
		// The array is indexed by RowState index, and each state is counted separately.
		int[] counts = getController().getCounts(ImportController.state.loaded);
		int countNew = counts[RowState.NEW.getIndex()];
		int countOutdate = counts[RowState.OUTDATED.getIndex()];
		// When there are no new, outdated or deleted rows, a fixed message replaces the summary.
		if (countNew + countOutdate + counts[RowState.DELETED.getIndex()] == 0) {
			countLabel.setText(Messages.get(strings[44]));
			return;
		}
		String labelNew = "";
		String labelOutdate = "";
		String labelDelete = "";
		if (countNew > 0) {
			if (countNew > 1)
				labelNew = countNew + Messages2.get(strings[12]);
			else
				labelNew = countNew + Messages2.get(strings[35]);
		}
		if (countOutdate > 0) {
			if (countOutdate > 1)
				labelOutdate = countOutdate + Messages2.get(strings[19]);
			else
				labelOutdate = countOutdate + Messages2.get(strings[9]);
		}
		if (counts[RowState.DELETED.getIndex()] > 0) {
			if (counts[RowState.DELETED.getIndex()] > 1)
				labelDelete = counts[RowState.DELETED.getIndex()] + Messages2.get(strings[52]);
			else
				labelDelete = counts[RowState.DELETED.getIndex()] + Messages2.get(strings[55]);
		}
		// Each non-zero category adds its count plus a singular or plural message, in the order
		// new, outdated, deleted. The last two characters of the joined text are then cut off, so
		// 3 new and 1 deleted gives "3" + plural text + "1" + singular text, minus the final two
		// characters.
		labelNew += labelOutdate + labelDelete;
		labelNew = labelNew.substring(0, labelNew.length() - 2);
		countLabel.setText(labelNew);
	}

	private void setTableOption(boolean value){
		getController().setOption(value);
	}

	private void selectFile(ActionEvent e) {
		context.getEnvironment().getDialogs().get(1).open();
	}

	/**
	 * Only an existing project path is loaded; a missing one is logged as a warning and leaves the
	 * shared import state as it was.
	 */
	final void checkFile() {
		loading = true;
		if (getSettings().getProjectPath().toFile().exists()) {
			showFile();
			loading = false;
		}
		else {
			Log.logger.warn(strings[38] + getSettings().getProjectPath());
			loading = false;
		}
	}

	private void showFile() {
		Path path = getSettings().getProjectPath();
		// The path, loaded flag and ignore flag are stored in the controller's static state, which
		// other users of ImportController.state share; ignore is set to the inverse of the
		// checkbox.
		ImportController.state.path = path;

		pathField.setText(path.toString());
		pathField.setToolTipText(path.toString());

		Log.logger.info(strings[22] + getSettings().getProjectPath());
		ImportController.state.loaded = true;
		ImportController.state.ignore = !ignoreCheck.isSelected();

	}

	/**
	 * Commits before disposing, and dispose also unregisters the dialog from the controller.
	 */
	public void confirm() {
		this.getController().commit();
		dispose();
	}

	/**
	 * Logs at error level and returns the controller's start future without waiting for it.
	 */
	public CompletableFuture<Boolean> runImport() {
		Log.logger.error(strings[21]);
		return context.getImportController().start();
	}

	@Override
	public void dispose() {
		this.context.unregister(this);
		super.dispose();
	}

	/**
	 * Called through the controller registration; the table is refiltered before the controller
	 * updates its view.
	 */
	@Override
	public void onRefresh(ChangeEvent3 change) {
		applyFilter();
		getController().updateView();
	}

	/**
	 * @param items the items to import
	 */
	@Deprecated
	public void addItems(List<Bone> items) {
		// Items are imported one row at a time, in list order, each with this dialog, the settings
		// and the app controller.
		for (Bone i: items) {
			RowImporter.importRow(this, i, this.getSettings(), context);
		}
	}

	/**
	 * Reports every key as consumed, whatever the event.
	 */
	@Override
	public boolean consumeKey(KeyEvent e) {
		return true;
	}

	public static void open(AppController2 ctrl) {
		var x = new ImportDialog2(ctrl);
		x.setVisible(true);
	}

	private static final String[] strings;

	// Decodes the masked UI strings, stored as length-prefixed chunks in two blocks.
	static {
		// Both passes write into this 67-entry array in sequence; the first pass decodes with key
		// 124 and the second with key 107.
		String[] decoded = new String[67];
		int count = 0;
		String data = "";
		char chunkLength = 6;
		// Starting at -1, the first pos++ makes the first chunk [0, 6). pos then moves to 6, the
		// character there gives the next chunk's length, and the next pos++ skips that length
		// character, so the next chunk starts at 7.
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 124);
			if ((pos += chunkLength) >= data.length())
				break;
			chunkLength = data.charAt(pos);
		}
		data = "";
		// The char literal counts by its numeric value, so the first chunk of the second pass is
		// 56 characters long.
		chunkLength = '8';
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 107);
			if ((pos += chunkLength) >= data.length())
				break;
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			// The mask cycles through seven constants by character position, so characters 0 and 7
			// use the same mask.
			switch (i % 7) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 28;
				break;
			case 4:
				mask = 127;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 98;
				break;
			}
			// XOR with key ^ mask is its own inverse, so applying the same key and position
			// sequence again gives back the input.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// Interning returns the canonical pooled instance for each decoded string.
		return new String(chars).intern();
	}

}
