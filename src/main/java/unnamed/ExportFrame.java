/*
 * Shows a window that lists every Feature as a row, holding its name, its description and one
 * column per DialogMode2, and writes that table to a file the user picks. main can also write the
 * same kind of listing from the command line without opening a window. refreshTable builds the
 * model and one checkbox per mode, and setColumnWidths narrows the columns of unchecked modes to
 * zero width; both share columnCheckBoxes, which is indexed by table column. The export button
 * runs exportTable, which gets a target from chooseOutputFile and writes the current table. UI
 * text, layout constraints and resource names come from stringTable, which the static initializer
 * fills once.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportFrame extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;
	public int mode = 2;
	public String lastPath = "";
	/**
	 * Bound to the Escape key in the constructor, so Escape hides the frame the same way the
	 * cancel button does.
	 */
	ActionListener escapeAction = event -> hideDialog();

	private JXTable table;
	private JScrollPane scrollPane;
	private ExportFrame frame;
	public Style headerStyle;
	public Style cellStyle;
	public Style warningStyle;
	private HeaderPanel optionsPanel;
	private JPanel buttonPanel;
	private JPanel checkboxPanel;
	/**
	 * Indexed by table column: slots 0 and 1 (name and description) stay null, and mode checkboxes
	 * fill slots 2 to values().length + 1.
	 */
	private JCheckBox[] columnCheckBoxes;
	/**
	 * The value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the frame
	 * instead of only hiding it.
	 */
	private final int closeOperation = 2;
	private JButton exportButton;
	private static final String[] stringTable;
	static {
		// decodes the string table: two blobs of length-prefixed chunks, each XOR-ed with its own key
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 20;
		int key = 9;
		int[] mask = { 43, 127, 97, 112, 7, 126, 7 };
		String[] decoded = new String[60];
		int count = 0;
		int pos = -1;
		boolean secondBlob = false;
		while (true) {
			// Steps past the length character read at the end of the previous chunk; on the first
			// pass it moves from -1 to 0.
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				// The character right after a chunk gives the length of the next chunk.
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// When the second blob runs out the loop ends; when the first runs out it switches to
			// the second blob with its own key and first chunk length.
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			encoded = "";
			length = encoded.length();
			chunkLength = 25;
			pos = -1;
			key = 92;
		}
		stringTable = decoded;
	}

	public ExportFrame() {
		setDefaultCloseOperation(closeOperation);
		frame = this;
		// Key code 27 is VK_ESCAPE, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works
		// wherever focus sits inside the frame.
		KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke, 2);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportFrame.class.getResource(stringTable[52])));

		addWindowListener(new WindowCloseListener2(this));
		setTitle(stringTable[47]);
		setSize(888, 795);
		getContentPane()
				.setLayout(new MigLayout("", stringTable[13], stringTable[24]));

		optionsPanel = new HeaderPanel();
		getContentPane().add(optionsPanel, stringTable[10]);

		checkboxPanel = new JPanel();
		checkboxPanel.setBorder(new EtchedBorder(1, null, null));
		getContentPane().add(checkboxPanel, stringTable[19]);
		checkboxPanel.setLayout(new FlowLayout(1, 5, 5));

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, stringTable[4]);

		table = new JXTable();
		scrollPane.setViewportView(table);

		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, stringTable[34]);
		buttonPanel.setLayout(new MigLayout(stringTable[50], stringTable[41],
				stringTable[25]));

		JPanel panel4 = new JPanel();
		buttonPanel.add(panel4, stringTable[39]);
		panel4.setLayout(new MigLayout(stringTable[16], stringTable[42], stringTable[3]));

		JButton cancelButton = new JButton(stringTable[17]);
		cancelButton.setActionCommand(stringTable[29]);
		cancelButton.setIcon(IconLoader.loadIcon(stringTable[8], stringTable[22], 16));
		cancelButton.addActionListener(event -> hideDialog());
		panel4.add(cancelButton, stringTable[53]);

		exportButton = new JButton(stringTable[7]);
		exportButton.setFont(new Font(stringTable[27], 1, 11));
		exportButton.setActionCommand(stringTable[1]);
		exportButton.setIcon(IconLoader.loadIcon(stringTable[38], stringTable[55], 16));
		exportButton.addActionListener(event -> onExportClicked());
		// As the default button, the export button also fires when Enter is pressed.
		getRootPane().setDefaultButton(exportButton);
		panel4.add(exportButton, stringTable[56]);

	}

	final void refreshTable() {

		DefaultTableModel model = new DefaultTableModel(0, 0);
		// Two extra slots keep checkbox indices equal to table column indices, since the first two
		// columns have no checkbox.
		columnCheckBoxes = new JCheckBox[DialogMode2.values().length + 2];
		int column = 0;
		model.addColumn(stringTable[5]);
		column++;
		model.addColumn(stringTable[21]);
		// Only these four mode columns start checked and visible; every other mode column starts
		// at zero width.
		DialogMode2[] defaultColumns = { DialogMode2.DISCOVERPLUS,
				DialogMode2.STANDARD, DialogMode2.EXPERT, DialogMode2.EDFAVANCEE };
		DialogMode2[] arrayOfDialogMode;
		int i2 = (arrayOfDialogMode = DialogMode2.values()).length;
		int syntax2 = 0;
		while (syntax2 < i2) {
			DialogMode2 mode = arrayOfDialogMode[syntax2];
			boolean selected = false;
			column++;
			DialogMode2[] arrayOfDialogMode2;
			int i3 = (arrayOfDialogMode2 = defaultColumns).length;
			int i4 = 0;
			while (i4 < i3) {
				DialogMode2 dframeMode = arrayOfDialogMode2[i4];
				if (mode.equals(dframeMode)) {
					selected = true;
				}
				i4++;
			}
			columnCheckBoxes[column] = new JCheckBox(mode.getLabel());
			columnCheckBoxes[column].setSelected(selected);
			// The listener is given this column's index, the same index used by columnCheckBoxes
			// and setColumnWidths.
			columnCheckBoxes[column].addActionListener(new ColumnToggleListener(this, column));
			checkboxPanel.add(columnCheckBoxes[column]);
			model.addColumn(mode.getLabel());
			syntax2++;
		}
		String[] columnData = new String[DialogMode2.values().length + 2];
		// One row per feature; columnData is reused for every row, and DefaultTableModel.addRow
		// copies the elements into a new row vector.
		for (Feature feature : Feature.values()) {
			int c = 0;
			columnData[(c++)] = feature.getName();
			columnData[(c)] = feature.getDescription();
			for (DialogMode2 mode : DialogMode2.values()) {
				LevelValidator.validate(mode);
				if (mode.equals(DialogMode2.EXPERT) && (feature == Feature.ExportFormat_STEP))
					System.out.println(true);

				// The cell text comes from feature.isSupported(); an unsupported feature gets an
				// empty cell.
				String text = feature.isSupported() ? (String) stringTable[48] : "";
				columnData[(++c)] = text;
			}
			model.addRow(columnData);
		}
		table.setModel(model);

		TableColumn column1 = table.getColumnModel().getColumn(0);
		column1.setMinWidth(100);
		column1.setMaxWidth(200);
		column1.setPreferredWidth(150);

		TableColumn column2 = table.getColumnModel().getColumn(1);
		column2.setMinWidth(150);
		column2.setMaxWidth(250);
		column2.setPreferredWidth(200);

		// Mode columns start at index 2; the checkbox state decides whether each gets 70 to 100
		// pixels or zero width.
		for (int i = 2; i < DialogMode2.values().length + 2; i++) {
			setColumnWidths(i, 70, 100);
		}

		exportButton.setEnabled(true);

		frame.validate();
		frame.toFront();
	}

	private void setColumnWidths(int index, int minWidth, int maxWidth) {
		// Indices 0 and 1 have no checkbox, so they are reported and left unchanged.
		if (columnCheckBoxes[index] == null) {
			System.err.println(stringTable[28] + index);
			return;
		}
		if (index > table.getColumnModel().getColumnCount()) {
			System.err.println(stringTable[11] + index);
			return;
		}
		TableColumn column = table.getColumnModel().getColumn(index);
		// Unchecked columns are hidden by forcing every width to 0; a checked column at index 3,
		// for example, gets min 70, max 100 and preferred 70.
		if (!columnCheckBoxes[index].isSelected()) {
			minWidth = maxWidth = 0;
		}
		column.setMinWidth(minWidth);
		column.setMaxWidth(maxWidth);
		column.setPreferredWidth(minWidth);

		frame.validate();
	}

	private void applyColumnSelection(int columnIndex, boolean visible) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		columnCheckBoxes[columnIndex].isSelected();
		frame.validate();
	}

	private void onExportClicked() {
		exportTable();
	}

	final void hideDialog() {
		mode = 2;

		setVisible(false);
	}

	public static void saveColumnSelection(String path, ArrayList<String> toVisible) throws FileNotFoundException, IllegalArgumentException {

		PrintWriter printWriter = null;
		File file = new File(path);
		try {
			printWriter = new PrintWriter(file);
			// visibleColumns is filled from the front in the order of toVisible, so the first null
			// slot marks the end of the chosen modes.
			DialogMode2[] visibleColumns = new DialogMode2[DialogMode2.values().length];
			if (!toVisible.isEmpty()) {
				int count = 0;
				int processed = 0;
				for (String s : toVisible) {
					DialogMode2[] arrayOfDialogMode;
					int i2 = (arrayOfDialogMode = DialogMode2.values()).length;
					int syntax2 = 0;
					DialogMode2 mode;
					while (syntax2 < i2) {
						mode = arrayOfDialogMode[syntax2];
						if (s.equals(mode.getLabel())) {
							visibleColumns[count] = mode;
							count++;
							break;
						}
						syntax2++;
					}
					// every requested name must match one mode
					if (++processed != count)
						throw new IllegalArgumentException(s + stringTable[26]);
				}
			} else
				visibleColumns = DialogMode2.values();
			// The header row starts with a fixed caption followed by the chosen mode labels.
			StringBuilder line = new StringBuilder(stringTable[23]);
			String columnSep = "";
			for (DialogMode2 dMode : visibleColumns) {
				if (dMode == null)
					break;
				line.append(columnSep + dMode.getLabel());
			}
			line.append(columnSep);
			printWriter.println(line.toString());
			// Each feature line repeats the header's column order: name, description, then one
			// cell per chosen mode.
			for (Feature feature : Feature.values()) {
				line = new StringBuilder("");
				line.append(feature.getName() + columnSep + feature.getDescription());
				for (DialogMode2 dMode : visibleColumns) {
					if (dMode == null)
						break;
					String visible = "";
					LevelValidator.validate(dMode);

					if (feature.isSupported())
						visible = (String) stringTable[59];
					line.append(columnSep + visible);
				}
				line.append(columnSep);
				printWriter.println(line.toString());
			}
		} finally {
			if (printWriter != null)
				printWriter.close();
		}
	}

	public static void main(String[] args) {

		// The command-line form is "<command word> <path> [labels...]"; a missing path raises
		// IllegalArgumentException before any file is touched.
		if (args.length > 0 && args[0].equals(stringTable[18])) {
			if (args.length < 2)
				throw new IllegalArgumentException(stringTable[31]);
			String path = args[1];

			ArrayList<String> toVisible = new ArrayList<String>();
			int argIndex = 0;
			while (true) {
				// Labels begin at args[2]; each is upper-cased and added only once, so "standard
				// STANDARD expert" yields [STANDARD, EXPERT].
				if (argIndex + 2 >= args.length)
					break;
				if (!toVisible.contains(args[(argIndex + 2)].toUpperCase()))
					toVisible.add(args[(argIndex + 2)].toUpperCase());
				argIndex++;
			}

			// A file that cannot be opened and an unknown label are each reported on stderr
			// instead of ending main with an exception.
			try {
				saveColumnSelection(path, toVisible);
				System.out.println(stringTable[15] + path);
			} catch (FileNotFoundException ex) {
				System.err.println(stringTable[44] + path);
			} catch (IllegalArgumentException ex) {
				System.err.println(ex.getMessage());
			}

		} else {
			Properties props = new Properties();
			props.put(stringTable[6], "");
			props.put(stringTable[14], stringTable[32]);
			props.put(stringTable[36], stringTable[12]);
			props.put(stringTable[49], stringTable[12]);
			props.put(stringTable[0], stringTable[30]);
			props.put(stringTable[35], stringTable[37]);
			props.put(stringTable[46], stringTable[45]);
			try {
				// A theme or look-and-feel failure is only logged at debug level, and the window
				// still starts with the current look and feel.
				AluminiumLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(stringTable[33]);
			} catch (Exception e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
			// The window is built on the Swing event thread by AppStarter.
			EventQueue.invokeLater(new AppStarter());
		}
	}

	private File chooseOutputFile(Path outputDir, String defaultName, String filter) {
		File outputFile = null;
		// The dialog opens in outputDir with defaultName plus filter preselected.
		File defaultNamefile = outputDir.resolve(defaultName + filter).toFile();
		FileChooser fileChooser = new FileChooser(outputDir.toFile());
		fileChooser.setDialogTitle(Messages2.getString(stringTable[2]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setSelectedFile(defaultNamefile);
		int result = fileChooser.showOpenDialog(this);
		// Any result other than APPROVE_OPTION returns null, which exportTable treats as a cancel.
		if (result == JFileChooser.APPROVE_OPTION) {
			outputFile = fileChooser.getSelectedFile();
			// The extension is compared without regard to case. With a filter of ".csv", for
			// example, "list.txt" becomes "list.txt.csv" while "LIST.CSV" is kept.
			if (!(FilenameUtils.EXTENSION_SEPARATOR + FilenameUtils.getExtension(outputFile.getName())).equalsIgnoreCase(filter)) {
				outputFile = new File(outputFile + filter);
			}
		}
		return outputFile;
	}

	private boolean exportTable() {
		String path = System.getProperty(stringTable[9]);
		Path toDir = Paths.get(path);
		String outputFileName = stringTable[43];
		File file = chooseOutputFile(toDir, outputFileName, stringTable[51]);
		if (file == null)
			return false;
		// An existing file is overwritten only after OK in an OK/Cancel prompt (option type 2) and
		// a successful delete; otherwise the method returns false.
		if (file.exists()) {
			int result = JOptionPane.showConfirmDialog(this, stringTable[57], stringTable[20], 2);
			if (result != JOptionPane.OK_OPTION)
				return false;
			boolean deleted;
			try {
				deleted = file.delete();
			} catch (Exception ex) {
				deleted = false;
			}
			if (!deleted) {
				// Message type 0 is ERROR_MESSAGE.
				JOptionPane.showMessageDialog(this, stringTable[40]
						+ outputFileName + stringTable[54], stringTable[58], 0);
				return false;
			}
		}
		try {
			FileWriter writer = new FileWriter(file, false);
			PrintWriter printer = new PrintWriter(writer);
			String itemSeparator = "";

			// Column count and cell values are read in view coordinates, so a column at zero width
			// is still written, and row order follows any sorting in the table.
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
			Object[] columns = new Object[table.getColumnCount()];
			Object[] rows = new Object[table.getRowCount()];

			StringBuilder line = new StringBuilder();
			for (int col = 0; col < colCount; col++) {
				line.append(table.getColumnName(col) + itemSeparator);
			}
			printer.println(line);
			for (int row = 0; row < table.getRowCount(); row++) {
				line = new StringBuilder();
				for (int col = 0; col < colCount; col++) {
					// Cells are cast to String, which matches the String values refreshTable puts
					// in the model.
					line.append((String) table.getValueAt(row, col) + itemSeparator);
				}
				printer.println(line);
			}
			printer.close();
			writer.close();
		} catch (IOException ex) {
			Log.logger.debug(Log.getStackTrace(ex));
			return false;
		}
		// Returns true only after every row has been written; a cancel, a declined overwrite, a
		// failed delete or an IOException returns false.
		return true;
	}
}
