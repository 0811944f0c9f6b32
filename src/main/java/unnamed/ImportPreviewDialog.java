package unnamed;

import annotations.NotNull;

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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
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

public class ImportPreviewDialog extends JDialog implements SettingsListener, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;

	@NotNull
	public final AppContext3 host;
	
	boolean updating = false;
	private JPanel pathPanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox skipCheck;
	private JCheckBox newOnlyCheck;
	private JCheckBox filterCheck;
	private JLabel summaryLabel;
	private JTextField filterField;
	private JRadioButton firstModeRadio;
	private JRadioButton secondModeRadio;
	private JToggleButton collapseToggle;
	private JCheckBox includeAllCheck;
	private static final String[] strings;
	
	// Decodes two encrypted blobs; each holds chunks whose length is given by the preceding character.
	static {
		String[] decoded = new String[67];
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { '\u000e', '.' };
		int[] keys = { 53, 102 };
		for (int blob = 0; blob < blobs.length; blob++) {
			String data = blobs[blob];
			int chunkLength = firstLengths[blob];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 13;
							break;
						case 1:
							mask = 10;
							break;
						case 2:
							mask = 77;
							break;
						case 3:
							mask = 105;
							break;
						case 4:
							mask = 53;
							break;
						case 5:
							mask = 55;
							break;
						default:
							mask = 73;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= data.length()) {
					break;
				}
				chunkLength = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}
	
	
	public ImportPreviewDialog(@NotNull AppContext3 host) {
		super(
				host.getFrame(),
				Messages.get(strings[3]), true);
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		this.host = Objects.requireNonNull(host);
		this.host.addListener(this);
		addWindowListener(new DialogWindowListener(this));
		addComponentListener(new DialogComponentListener(this));
		
		
		try {
			addWindowListener(new DialogWindowAdapter(this));
			KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(e -> cancel(),
												 stroke,
												 JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(883, 486);
			
			JPanel topPanel = new JPanel();
			ButtonGroup buttonGroup = new ButtonGroup();
			
			
			getContentPane().setLayout(new MigLayout(strings[54], strings[43], strings[61]));
			topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(topPanel, strings[52]);
			topPanel.setLayout(new MigLayout(strings[48], strings[61], strings[36]));
			
			pathPanel = new JPanel();
			topPanel.add(pathPanel, strings[6]);
			pathPanel.setLayout(new MigLayout("", strings[11], strings[49]));
			
			iconLabel = new JLabel("");
			iconLabel.setIcon(IconLoader.load(strings[46], strings[13], 12));
			pathPanel.add(iconLabel, strings[17]);
			
			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			pathPanel.add(pathField, strings[37]);
			
			JButton editPathButton = new JButton("");
			editPathButton.addActionListener(e -> {
				
				host.getController()
					.getPathChooser()
					.withMode(JFileChooser.DIRECTORIES_ONLY)
					.showDialog();
				
			});
			editPathButton.setIcon(IconLoader.load(strings[38], strings[44], 12));
			pathPanel.add(editPathButton, strings[30]);
			
			optionsPanel = new JPanel();
			topPanel.add(optionsPanel, strings[64]);
			optionsPanel.setLayout(new MigLayout(strings[48], strings[10], strings[8]));
			
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new MigLayout(strings[59], strings[63], strings[56]));
			filterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			optionsPanel.add(filterPanel, strings[4]);
			
			includeAllCheck = new JCheckBox(Messages.get(strings[22]), true);
			filterPanel.add(includeAllCheck, strings[45]);
			includeAllCheck.addActionListener(e -> applyFilters());
			
			
			final JButton chooserButton = new JButton(Messages.get(strings[12]));
			chooserButton.addActionListener(e -> {
				DirectoryChooserDialog chooserDialog = new DirectoryChooserDialog();
				
				chooserDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				chooserDialog.setLocationRelativeTo(this);
				
				chooserDialog.addCloseListener(() -> {
					if (includeAllCheck.isSelected()) applyFilters();
				});
				
				chooserDialog.setVisible(true);
			});
			
			filterPanel.add(chooserButton, strings[42]);
			
			
			
			filterCheck = new JCheckBox(Messages.get(strings[25]));
			filterCheck.setToolTipText(Messages.get(strings[58]));
			filterPanel.add(filterCheck, strings[26]);
			filterCheck.addActionListener(e -> {
				filterField.setEnabled(filterCheck.isSelected());
				firstModeRadio.setEnabled(filterCheck.isSelected());
				secondModeRadio.setEnabled(filterCheck.isSelected());
				applyFilters();
			});
			
			filterField = new JTextField();
			filterField.setHorizontalAlignment(SwingConstants.LEFT);
			filterField.setEnabled(false);
			filterField.getDocument().addDocumentListener(new FilterFieldListener(this));
			
			firstModeRadio = new JRadioButton(Messages.get(strings[66]));
			firstModeRadio.setToolTipText(Messages.get(strings[7]));
			firstModeRadio.setSelected(true);
			firstModeRadio.addActionListener(e -> applyFilters());
			buttonGroup.add(firstModeRadio);
			filterPanel.add(firstModeRadio, strings[29]);
			
			secondModeRadio = new JRadioButton(Messages.get(strings[2]));
			secondModeRadio.setToolTipText(Messages.get(strings[20]));
			secondModeRadio.addActionListener(e -> applyFilters());
			buttonGroup.add(secondModeRadio);
			filterPanel.add(secondModeRadio, strings[27]);
			
			filterPanel.add(filterField, strings[18]);
			
			
			summaryLabel = new JLabel(Messages.get(strings[57]));
			
			
			skipCheck = new JCheckBox(Messages.get(strings[28]));
			skipCheck.setToolTipText(Messages.get(strings[9]));
			optionsPanel.add(skipCheck, strings[15]);
			skipCheck.addActionListener(e -> {
				applyFilters();
			});
			skipCheck.setSelected(false);
			
			
			newOnlyCheck = new JCheckBox(Messages.get(strings[33]));
			newOnlyCheck.setToolTipText(Messages.get(strings[40]));
			optionsPanel.add(newOnlyCheck, strings[24]);
			
			newOnlyCheck.addActionListener(e -> {
				applyFilters();
			});
			newOnlyCheck.setSelected(true);
			
			
			JPanel tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			topPanel.add(tablePanel, strings[16]);
			tablePanel.setLayout(new MigLayout(strings[48], strings[61], strings[35]));
			
			JPanel bottonToolbar = new JPanel();
			bottonToolbar.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			tablePanel.add(bottonToolbar, strings[47]);
			bottonToolbar.setLayout(new MigLayout(strings[48], strings[0], strings[61]));
			
			JButton toggleSelectionButton = new JButton("");
			toggleSelectionButton.setIcon(IconLoader.load(strings[38], strings[50], 16));
			toggleSelectionButton.addActionListener(e -> {
				setAllSelected(false);
			});
			toggleSelectionButton.setToolTipText(strings[1]);
			bottonToolbar.add(toggleSelectionButton, strings[41]);
			
			bottonToolbar.add(summaryLabel, strings[60]);
			
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[41]);
			ImportTable model = getModel();
			
			JTable table = model.table;
			scrollPane.setViewportView(table);
			
			
			model.hideColumn(ImportColumn.idColumn.index());
			model.hideColumn(ImportColumn.chargeColumn.index());
			model.hideColumn(ImportColumn.projectNameColumn.index());
			model.hideColumn(ImportColumn.projectIdColumn.index());
			
			model.hideColumn(ImportColumn.originUserColumn.index());
			model.hideColumn(ImportColumn.importedIdColumn.index());
			model.hideColumn(ImportColumn.filteredColumn.index());
			model.hideColumn(ImportColumn.ignoredColumn.index());
			
			table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
			table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
			table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.nameColumn.index()).setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
			table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);
			
			table.setAutoCreateRowSorter(true);
			
			JPanel footPanel = new JPanel();
			tablePanel.add(footPanel, strings[23]);
			footPanel.setLayout(new MigLayout(strings[48], strings[14], strings[61]));
			
			collapseToggle = new JToggleButton("");
			collapseToggle.setIcon(IconLoader.load(strings[38], strings[51], 16));
			collapseToggle.setSelectedIcon(IconLoader.load(strings[38], strings[31], 16));
			collapseToggle.setFocusPainted(false);
			collapseToggle.addActionListener(e -> toggleDetails());
			
			footPanel.add(collapseToggle, strings[41]);
			
			filterField.setEnabled(filterCheck.isSelected());
			firstModeRadio.setEnabled(filterCheck.isSelected());
			secondModeRadio.setEnabled(filterCheck.isSelected());
			
			checkFile();
			updateSummary();
			applyFilters();
			
		} catch (Exception e) {
			Log2.log.error(Log2.describe(e));
		}
		setLocationRelativeTo(host.getFrame());
	}
	
	public AppContext2 getSettings() {
		return host.getController().getSettings();
	}
	
	public final ImportTable getModel() {
		return host.getImportTable();
	}
	
	@Override
	public void doLayout() {
		ImportTable model = getModel();
		model.table.revalidate();
		super.doLayout();
	}
	
	private void toggleDetails() {
		boolean collapse = collapseToggle.isSelected();
		if (collapse) {
			pathPanel.setVisible(false);
			optionsPanel.setVisible(false);
			if (extraPanel != null) extraPanel.setVisible(false);
			setSize(getWidth(),
					getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		} else {
			pathPanel.setVisible(true);
			optionsPanel.setVisible(true);
			if (extraPanel != null) extraPanel.setVisible(true);
			setSize(getWidth(),
					getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
		}
	}
	
	
	final void applyFilters() {
		if (updating) return;
		updating = true;
		
		String filterChargeId = "";
		if (!skipCheck.isSelected() || !newOnlyCheck.isSelected()) {
			AppContext2 setup = getSettings();
			filterChargeId = setup.getChargeId();
		}
		newOnlyCheck.setEnabled(skipCheck.isSelected() || !newOnlyCheck.isSelected());
		skipCheck.setEnabled(!skipCheck.isSelected() || newOnlyCheck.isSelected());
		
		
		ImportTable model = getModel();
		String filterName = "";
		if (!filterCheck.isSelected() || filterField.getText().isEmpty()) {
			model.filter(filterChargeId, filterName, newOnlyCheck.isSelected(), includeAllCheck.isSelected());
		} else {
			
			filterName = filterField.getText();
			model.filter(filterChargeId, filterName, firstModeRadio.isSelected(), includeAllCheck.isSelected());
		}
		
		
		model.refresh();
		
		updateSummary();
		updating = false;
	}
	
	private void updateSummary() {
		int[] newCountPair = getModel().countStates(ImportTable.state.ready);
		int countNew = newCountPair[ImportState.NEW.index()];
		int countOutdated = newCountPair[ImportState.OUTDATED.index()];
		int countDeleted = newCountPair[ImportState.DELETED.index()];
		if (countNew + countOutdated + countDeleted == 0) {
			summaryLabel.setText(Messages.get(strings[55]));
			return;
		}
		
		String labelNew = "";
		String labelUpdated = "";
		String labelDeleted = "";
		if (countNew > 0) {
			labelNew = countNew > 1 ? countNew + Localizer.translate(strings[53]) : countNew + Localizer.translate(strings[39]);
		}
		if (countOutdated > 0) {
			labelUpdated = countOutdated > 1 ? countOutdated + Localizer.translate(strings[19]) :
					countOutdated + Localizer.translate(strings[34]);
		}
		if (countDeleted > 0) {
			labelDeleted = countDeleted > 1 ? countDeleted + Localizer.translate(strings[65]) :
					countDeleted + Localizer.translate(strings[21]);
		}
		
		// drop the trailing separator of the last part
		String summary = labelNew + labelUpdated + labelDeleted;
		summaryLabel.setText(summary.substring(0, summary.length() - 2));
	}
	
	private void setAllSelected(boolean selected) {
		getModel().setAllSelected(selected);
	}
	
	final void checkFile() {
		updating = true;
		Path expected = getSettings().getImportPath();
		if (expected.toFile().exists()) {
			showPath();
			updating = false;
			return;
		}
		
		Log2.log.warn(strings[5] + getSettings().getImportPath());
		
		
		updating = false;
	}
	
	private void showPath() {
		Path path = getSettings().getImportPath();
		ImportTable.state.path = path;
		pathField.setText(path.toString());
		pathField.setToolTipText(path.toString());
		
		Log2.log.info(strings[62] + getSettings().getImportPath());
		ImportTable.state.ready = true;
		ImportTable.state.includeSkipped = !skipCheck.isSelected();
	}
	
	public void cancel() {
		
		getModel().cancel();
		
		dispose();
	}
	
	
	public CompletableFuture<Boolean> startImport() {
		Log2.log.error(strings[32]);
		ImportTable model = host.getImportTable();
		return model.startImport();
		
	}
	
	@Override
	public void dispose() {
		host.removeListener(this);
		super.dispose();
	}
	
	@Override
	public void onSettingsChanged(SettingsEvent e) {
		applyFilters();
		getModel().update();
	}
	
	@Deprecated
	public void addItems(List<Document3> itemList) {
		for (Document3 element : itemList) {
			ImportItems.add(this, element, getSettings(), host);
		}
	}
	
	
	@Override
	public boolean handleKeyEvent(java.awt.event.KeyEvent e) {
		
		return true;
	}
	
	public static void open(AppContext3 host) {
		new ImportPreviewDialog(host).setVisible(true);
	}
	
}
