/*
 * Shows a window that lists every Feature against every Distribution and writes that matrix to a
 * file, and also offers a command-line export that skips the window. main either runs writeCsv for
 * a matching first argument and returns, or applies an Aluminium theme and queues AppStarter on
 * the event thread. In the window, buildTable fills the JXTable model and adds one checkbox per
 * distribution column, and setColumnWidths collapses unchecked columns to zero width; buildTable
 * must run first because it creates columnBoxes. The export button runs handleExport, then
 * exportTable, which gets a target from chooseFile, confirms and deletes any existing file, and
 * writes the table's column names and cells row by row. All fixed text, resource paths and layout
 * constraints come from the static strings table by index.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.JComponent;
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

/**
 * exports selected features to csv
 */
public class ExportWindow extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;

	public Style titleStyle;
	public Style labelStyle;
	public Style noteStyle;

	private HeaderPanel settingsPanel;
	private JPanel buttonPanel;
	private JPanel checkPanel;
	private JButton exportButton;

	/**
	 * Starts as CANCEL_OPTION, and hideWindow sets it back to CANCEL_OPTION each time the window
	 * closes.
	 */
	public int state = JOptionPane.CANCEL_OPTION;
	public String searchText = "";

	/**
	 * Bound to the Escape key with WHEN_IN_FOCUSED_WINDOW in the constructor, so Escape closes the
	 * window through hideWindow whichever child has focus.
	 */
	ActionListener escapeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			hideWindow();
		}
	};

	private JXTable table;
	private JScrollPane tableScroll;

	/**
	 * Self-reference set in the constructor; buildTable and setColumnWidths use it to revalidate
	 * and raise the frame.
	 */
	private ExportWindow window;

	/*
	 * checkboxes for the distribution columns, indexed by table column
	 * (name and description come first)
	 */
	private JCheckBox[] columnBoxes;

	private final int defaultMode = JOptionPane.CANCEL_OPTION;

	/**
	 * Filled once by the static block with up to 60 entries; every lookup below indexes into it,
	 * so an index must stay within 0 to 59 and keep its meaning.
	 */
	private static final String[] strings;
	static {
		// Walks an encoded data string chunk by chunk, XORs each character with the current key
		// combined with one of seven masks chosen by position modulo 7, then interns the result
		// and appends it. When the first data string runs out, the loop switches once to a second
		// string with its own first length and key, then stops.
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0010';
		int index = -1;
		int key = 97;
		boolean secondPart = false;
		while (true) {
			index++;
			// With a first length of 16, the first chunk is characters 0 to 15, character 16 holds
			// the next length, and the index++ at the top of the loop moves the next chunk's start
			// to 17.
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			// the first character is always processed
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 79;
					break;
				}
				// For position 8, 8 % 7 = 1 picks mask 39, so under the first key 97 that
				// character is XORed with 97 ^ 39 = 70.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u001d';
			index = -1;
			key = 89;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Builds the layout from top to bottom: header panel, checkbox strip, scrolling table, and a
	 * button row with a button that hides the window and a bold export button. The table stays
	 * empty until buildTable is called.
	 */
	public ExportWindow() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.window = this;

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportWindow.class
				.getResource(strings[46])));
		addWindowListener(new WindowCloseListener2(this));
		setTitle(strings[14]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[8], strings[58]));

		settingsPanel = new HeaderPanel();
		getContentPane().add(settingsPanel, strings[47]);

		checkPanel = new JPanel();
		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkPanel, strings[5]);
		checkPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		tableScroll = new JScrollPane();
		getContentPane().add(tableScroll, strings[44]);

		table = new JXTable();
		tableScroll.setViewportView(table);

		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[32]);
		buttonPanel.setLayout(new MigLayout(strings[43], strings[10], strings[21]));

		JPanel panel = new JPanel();
		buttonPanel.add(panel, strings[53]);
		panel.setLayout(new MigLayout(strings[59], strings[11], strings[57]));

		JButton cancelButton = new JButton(strings[19]);
		cancelButton.setActionCommand(strings[25]);
		cancelButton.setIcon(IconLoader.getIcon(strings[0], strings[2], 16));
		cancelButton.addActionListener(e -> hideWindow());
		panel.add(cancelButton, strings[3]);

		exportButton = new JButton(strings[38]);
		exportButton.setFont(new Font(strings[6], Font.BOLD, 11));
		exportButton.setActionCommand(strings[13]);
		exportButton.setIcon(IconLoader.getIcon(strings[35],
				strings[39], 16));
		exportButton.addActionListener(e -> handleExport());
		// Making export the default button lets Enter start handleExport.
		this.getRootPane().setDefaultButton(exportButton);
		panel.add(exportButton, strings[40]);
	}

	/**
	 * Initializes the table panel with appropriate column names.
	 */
	final void buildTable() {
		String s = AppInfo.getValue();
		DefaultTableModel model = new DefaultTableModel(0, 0);

		// Sized to the distribution count plus 2, so box indices match table column indices. Slots
		// 0 and 1 stay null because the name and description columns have no checkbox; with 5
		// distributions there are 7 slots, with boxes at 2 to 6.
		columnBoxes = new JCheckBox[Distribution.values().length + 2];
		int c = 0;
		model.addColumn(strings[26]);
		c++;
		model.addColumn(strings[16]);

		// default values
		Distribution[] defaults = new Distribution[] { Distribution.DISCOVERPLUS,
				Distribution.STANDARD, Distribution.EXPERT,
				Distribution.EDFAVANCEE, };

		// Only the four distributions in defaults start checked; the rest start unchecked and are
		// collapsed by the width loop at the end of this method.
		for (Distribution d : Distribution.values()) {
			c++;
			boolean isDefault = false;
			for (Distribution dd : defaults)
				if (d.equals(dd))
					isDefault = true;

			// make checkboxes for columns
			// initially check only those we want
			// default export columns
			columnBoxes[c] = new JCheckBox(d.getLabel());
			columnBoxes[c].setSelected(isDefault);
			columnBoxes[c].addActionListener(new ColumnToggleListener(this, c));
			checkPanel.add(columnBoxes[c]);
			// add in display table
			model.addColumn(d.getLabel());
		}

		// Reused for every row; DefaultTableModel.addRow copies the values into its own row
		// vector, so overwriting the array does not change earlier rows.
		String[] rowData = new String[Distribution.values().length + 2];
		for (Feature feature : Feature.values()) {
			c = 0;
			rowData[c] = feature.getName();
			c++;
			rowData[c] = feature.getDescription();

			for (Distribution d : Distribution.values()) {
				// isAvailable takes no distribution argument, and LevelGate.check(d) just before
				// it is the only per-distribution step in this loop, so keep the two calls in this
				// order.
				LevelGate.check(d);

				if (d.equals(Distribution.EXPERT)) {
					if (feature == Feature.ExportFormat_STEP)
						System.out.println(true);
				}

				c++;
				// An available feature gets a fixed marker string, and any other feature gets an
				// empty cell.
				rowData[c] = feature.isAvailable() ? strings[56] : "";
			}

			model.addRow(rowData);
		}
		table.setModel(model);

		TableColumn column;
		column = table.getColumnModel().getColumn(0);
		column.setMinWidth(100);
		column.setMaxWidth(200);
		column.setPreferredWidth(150);

		column = table.getColumnModel().getColumn(1);
		column.setMinWidth(150);
		column.setMaxWidth(250);
		column.setPreferredWidth(200);

		// Runs after setModel so that the columns exist; a checked column gets 70 to 100 pixels
		// and an unchecked one gets 0.
		for (c = 2; c < (Distribution.values().length + 2); c++)
			setColumnWidths(c, 70, 100);

		exportButton.setEnabled(true);
		window.validate();
		window.toFront();
	}

	/**
	 * Sets the column width, in case it needs to be hidden.
	 */
	void setColumnWidths(int i, int min, int max) {
		// Columns 0 and 1 have no checkbox, so calls for them print an error with the index and
		// return.
		if (columnBoxes[i] == null) {
			System.err.println(strings[41]
					+ i);
			return;
		}
		if (i > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[22]
					+ i);
			return;
		}
		TableColumn column = table.getColumnModel().getColumn(i);
		// Zero minimum, maximum and preferred widths hide the column but keep it in the column
		// model, so exportTable still writes it.
		if (!columnBoxes[i].isSelected()) {
			min = 0;
			max = 0;
		}
		column.setMinWidth(min);
		column.setMaxWidth(max);
		// The preferred width is the minimum, so a visible distribution column starts at 70
		// pixels.
		column.setPreferredWidth(min);
		window.validate();
	}

	private void refreshColumn(int i, boolean visible) {
		table.getColumnModel().getColumn(i);
		columnBoxes[i].isSelected();
		window.validate();
	}

	/**
	 * Exports the table data to CSV.
	 */
	private void handleExport() {
		// The result is not used; the user sees only the dialogs that exportTable raises itself.
		@SuppressWarnings("unused")
		boolean success = exportTable();
	}

	/*
	 * hide window
	 */
	final void hideWindow() {
		// Shared by the Escape binding and the hide button, so both reset state before disposing
		// the frame.
		state = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Prints data to a csv file.
	 *
	 * @param chosenPath the path to the file to save
	 * @param distributions a list of distributions that will be exported
	 * @throws FileNotFoundException
	 */
	public static void writeCsv(String chosenPath, ArrayList<String> distributions)
			throws FileNotFoundException, IllegalArgumentException {
		String s = AppInfo.getValue();
		String separator = "";
		Distribution[] selectedDistributions;
		// Opening the writer creates or truncates the file before any names are checked, so an
		// unknown name leaves an empty file behind. The finally block closes the writer on every
		// path.
		PrintWriter writer = new PrintWriter(new File(chosenPath));
		try {
			selectedDistributions = new Distribution[Distribution.values().length];

			// An empty list selects every distribution.
			if (distributions.isEmpty()) {
				selectedDistributions = Distribution.values();
			} else {
				int n = 0;
				int matches = 0;
				// Names must equal a label exactly; main upper-cases them first. matches counts
				// names read and n counts names found. For a list A, X where only A is a label, n
				// and matches are both 1 after A, then after X matches is 2 and n is 1, so the
				// method throws with X in the message. Unused slots stay null and are skipped
				// below.
				for (String distribution : distributions) {
					for (Distribution d : Distribution.values()) {
						if (distribution.equals(d.getLabel())) {
							selectedDistributions[n] = d;
							n++;
							break;
						}
					}
					matches++;
					if (matches != n)
						throw new IllegalArgumentException(distribution
								+ strings[12]);
				}
			}

			/*
			 * Print headers
			 */
			StringBuilder header = new StringBuilder(strings[37]);
			for (Distribution d : selectedDistributions)
				if (d != null)
					header.append(separator + d.getLabel());
			header.append(separator);
			writer.println(header.toString());

			for (Feature feature : Feature.values()) {
				StringBuilder out = new StringBuilder("");
				out.append(feature.getName() + separator
						+ feature.getDescription());

				for (Distribution d : selectedDistributions) {
					if (d == null)
						continue;
					// As in buildTable, check runs for each distribution right before isAvailable
					// is read.
					LevelGate.check(d);
					String cell = feature.isAvailable() ? strings[54]
							: "";
					out.append(separator + cell);
				}
				out.append(separator);
				writer.println(out.toString());
			}
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * The enter point for the app.
	 *
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {
		String s = AppInfo.getValue();

		/*
		 * Are there command-line arguments?
		 */
		if (args.length > 0) {
			/*
			 * export command
			 */
			if (args[0].equals(strings[42])) {
				/*
				 * File name and items to export
				 */
				if (args.length >= 2) {
					String fileName = args[1];
					ArrayList<String> distributions = new ArrayList<String>();

					// Arguments after the file name are upper-cased and kept once each, in their
					// first order: a, A, b becomes A, B.
					for (int arg = 0; arg + 2 < args.length; arg++) {
						if (!distributions.contains(args[arg + 2].toUpperCase()))
							distributions.add(args[arg + 2].toUpperCase());
					}

					// Every outcome here returns before the GUI starts; with fewer than two
					// arguments the exception below leaves main.
					try {
						writeCsv(fileName, distributions);
						System.out.println(strings[15]
								+ fileName);
						return;
					} catch (FileNotFoundException exception) {
						System.err.println(strings[18]
								+ fileName);
						return;
					} catch (IllegalArgumentException exception) {
						System.err.println(exception.getMessage());
						return;
					}
				} else
					throw new IllegalArgumentException(strings[1]);
			}
			
		}

		/*
		 * Launch the GUI
		 */

		Properties aluminiumTheme = new Properties();
		aluminiumTheme.put(strings[51], "");
		aluminiumTheme.put(strings[52], strings[33]);
		aluminiumTheme.put(strings[55], strings[45]);
		aluminiumTheme.put(strings[50], strings[45]);
		aluminiumTheme.put(strings[48], strings[29]); 
		aluminiumTheme.put(strings[34], strings[49]);
		aluminiumTheme.put(strings[20], strings[23]);

		// A failed theme or look-and-feel is only logged at debug level, and startup goes on.
		try {
			AluminiumLookAndFeel.setTheme(aluminiumTheme);
			UIManager.setLookAndFeel(strings[31]);
		} catch (Exception e) {
			Log2.logger.debug(Log2.stackTrace(e));
		}

		// AppStarter runs later on the event dispatch thread, after main has returned.
		EventQueue.invokeLater(new AppStarter());
	}

	/**
	 * Opens a dialog for user to chose path on filesystem to export to.
	 */
	private File chooseFile(Path pathFile, String fileName, String extension) {
		// The dialog opens on pathFile with fileName plus extension already filled in.
		File targetFile = pathFile.resolve(fileName + extension).toFile();
		File returnFile = null;

		FileChooser chooser = new FileChooser(pathFile.toFile());
		chooser.setDialogTitle(Localizer.translate(strings[28]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setSelectedFile(targetFile);

		int chooserResult = chooser.showOpenDialog(this);
		if (chooserResult == JFileChooser.APPROVE_OPTION) {
			returnFile = chooser.getSelectedFile();
			// getExtension returns an empty string for a name with no extension, so ext becomes
			// "." and never matches a non-empty extension. The extension is then appended; a name
			// with a different extension keeps it and gets the new one added after it.
			String ext = FilenameUtils.EXTENSION_SEPARATOR + FilenameUtils.getExtension(returnFile.getName());
			if (!ext.equalsIgnoreCase(extension)) {
				String newFile = returnFile + extension;
				returnFile = new File(newFile);
			}
		}
		// Null means the user cancelled the dialog.
		return returnFile;
	}

	/**
	 * Finds the path to export to and prints data to a CSV file.
	 *
	 * @return true on success, false otherwise
	 */
	private boolean exportTable() {
		String s = AppInfo.getValue();
		// The starting directory comes from the system property named by the string table.
		String upathString = System.getProperty(strings[4]);

		Path pathFile = Paths.get(upathString);

		String defaultFilename = strings[30];
		String extension = strings[9];

		File targetFile = chooseFile(pathFile, defaultFilename, extension);
		if (targetFile == null)
			return false;

		boolean result = true;

		if (targetFile.exists()) {
			/*
			 * Already exists, delete?
			 */
			int confirmResult = JOptionPane.showConfirmDialog(this,
					strings[7],
					strings[24],
					JOptionPane.OK_CANCEL_OPTION);

			// Any answer but OK, including closing the dialog, aborts without writing.
			if (confirmResult != JOptionPane.OK_OPTION)
				return false;

			try {
				result = targetFile.delete();
			} catch (Exception e) {
				result = false;
			}
		}

		// This runs only when delete failed or threw; the message shows the default file name, not
		// the chosen one.
		if (!result) {
			JOptionPane
					.showMessageDialog(
							this,
							strings[36]
									+ defaultFilename
									+ strings[17],
							strings[27],
							JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			// Opened with append set to false, so the file is written fresh.
			FileWriter fw = new FileWriter(targetFile, false);
			PrintWriter pw = new PrintWriter(fw);

			/*
			 * print header - column names
			 */
			String description = "";
			int cols = table.getColumnCount();
			int rows = table.getRowCount();
			Object[] exportedItems = new Object[table.getColumnCount()];
			Object[] description1 = new Object[table.getRowCount()];

			StringBuilder headerLine = new StringBuilder();
			for (int i = 0; i < cols; i++)
				headerLine.append(table.getColumnName(i) + description);

			pw.println(headerLine);

			/*
			 * print data
			 */
			for (int i = 0; i < rows; i++) {
				StringBuilder line = new StringBuilder();
				for (int j = 0; j < cols; j++)
					line.append((String) table.getValueAt(i, j) + description);

				pw.println(line);
			}

			pw.close();
			fw.close();

			return true;
		} catch (IOException exception) {
			// An IOException is only logged; the user gets no dialog, and the method returns
			// false.
			Log2.logger.debug(Log2.stackTrace(exception));
		}
		return false;
	}

}
