/*
 * Builds a settings form as a Swing panel of nested MigLayout panels, with every layout constraint
 * and label text taken by index from one static string table. The static initializer must fill
 * that table before the constructor reads it. The constructor then lays out the parts from top to
 * bottom: a toolbar of toggle buttons with a checkbox, key, value and path fields, a text area, a
 * field with a button, a chart preview, a four-row table, and a row of status labels. main only
 * queues a launcher on the event thread.
 */
package unnamed;

import geometry.Tuple3Base;
import geometry.Point3d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField pathField;
	private JTextField textField_1;
	private JTextField keyField;
	SettingsPanel self;

	private static final String[] strings;
	private static int sizeLimit;
	private JTextField valueField;

	// Decodes the UI strings: two encoded sources, each made of chunks
	// prefixed by their length, XORed with a per-source key.
	static {
		// The table holds 83 entries, and the constructor reads indices up to 82, so the sources
		// must yield at least that many chunks or the constructor fails with an index error.
		final String[] decoded = new String[83];
		int n = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\u0012';
		// Starts at -1 so the increment at the top of the loop lands on index 0 for the first
		// chunk.
		int i = -1;
		int key = 72;
		boolean secondSource = false;

		while (true) {
			i++;
			String chunk = source.substring(i, i + chunkLength);
			char[] chars = chunk.toCharArray();
			int m = 0;
			do {
				// Each character is XORed with the source key and a mask that repeats every seven
				// positions; for the first source at m = 0, 72 ^ 9 = 65, so that character is
				// XORed with 65.
				chars[m] = (char) (chars[m] ^ (key ^ maskAt(m)));
				m++;
			} while (m < chars.length);
			// Interning lets equal decoded texts share one instance.
			decoded[n++] = new String(chars).intern();

			// After skipping the chunk, the character at i gives the next chunk's length, and the
			// increment at the top of the loop steps past it. This means each source is laid out
			// as a chunk, a length character, a chunk, and so on.
			if ((i += chunkLength) < sourceLength) {
				chunkLength = source.charAt(i);
				continue;
			}
			// The first time a source runs out, the loop switches to the second source with its
			// own key and first length. When that one runs out too, the loop ends.
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = '\u0015';
			i = -1;
			key = 125;
			secondSource = true;
		}
		strings = decoded;
		sizeLimit = 400;
	}

	/**
	 * Gives the per-position mask; m % 7 == 6 is the only case that falls through to the default
	 * of 46.
	 */
	private static int maskAt(int m) {
		int k;
		switch (m % 7) {
		default:
			k = 46;
			break;
		case 3:
			k = 100;
			break;
		case 0:
			k = 9;
			break;
		case 1:
			k = 99;
			break;
		case 4:
			k = 19;
			break;
		case 2:
			k = 17;
			break;
		case 5:
			k = 77;
			break;
		}
		return k;
	}

	private JTable table;

	public SettingsPanel() {
		String[] text = SettingsPanel.strings;
		self = this;
		// The MigLayout arguments are, in order, layout, column and row constraints.
		setLayout(new MigLayout(text[30], text[44], text[56]));
		JPanel panel_1 = new JPanel();
		add(panel_1, text[69]);
		panel_1.setLayout(new MigLayout(text[7], text[73], text[58]));

		JPanel panel = new JPanel();
		// The command source is read once here but checked only after the whole form is built.
		String[] launchArgs = CommandSource.current();
		panel_1.add(panel, text[50]);
		panel.add(new JToggleButton(""));

		JPanel panel_2 = new JPanel();
		panel_1.add(panel_2, text[80]);
		panel_2.setLayout(new MigLayout("", text[68], text[4]));
		panel_2.add(new JToggleButton(""), text[57]);
		panel_2.add(new JToggleButton(""), text[3]);
		panel_2.add(new JToggleButton(""), text[14]);
		panel_2.add(new JButton(""), text[36]);

		JCheckBox checkbox = new JCheckBox(text[6]);
		panel_1.add(checkbox, text[31]);

		JPanel panel_3 = new JPanel();
		// Passing null colours makes the etched border take its highlight and shadow from the
		// panel's background.
		panel_3.setBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color) null, (Color) null));
		add(panel_3, text[49]);
		panel_3.setLayout(new MigLayout("", text[18], text[20]));
		JPanel panel_4 = new JPanel();
		panel_3.add(panel_4, text[66]);
		panel_4.setLayout(new MigLayout(text[7], text[19], text[78]));

		JLabel label = new JLabel(text[65]);
		panel_4.add(label, text[54]);
		keyField = new JTextField();
		keyField.setColumns(10);
		panel_4.add(keyField, text[37]);
		JPanel panel_5 = new JPanel();
		panel_3.add(panel_5, text[77]);
		panel_5.setLayout(new MigLayout(text[7], text[55], text[21]));
		JLabel label_2 = new JLabel(text[40]);
		panel_5.add(label_2, text[82]);
		valueField = new JTextField();
		valueField.setColumns(10);
		panel_5.add(valueField, text[61]);
		JPanel panel_6 = new JPanel();
		panel_3.add(panel_6, text[2]);
		panel_6.setLayout(new MigLayout(text[7], text[55], text[52]));
		JPanel panel_11 = new JPanel();
		panel_6.add(panel_11, text[17]);
		panel_11.setLayout(new MigLayout(text[7], text[43], text[25]));
		JLabel label_6 = new JLabel(text[23]);
		panel_11.add(label_6, text[51]);

		// The toggle is stripped of margin, border, fill and focus ring so that only its icon
		// shows, and the icon swaps to the selected icon when toggled.
		JToggleButton tglbtnNewToggleButton = new JToggleButton("");
		panel_11.add(tglbtnNewToggleButton, text[67]);
		tglbtnNewToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton.setBorderPainted(false);
		tglbtnNewToggleButton.setFocusPainted(false);
		tglbtnNewToggleButton.setContentAreaFilled(false);
		tglbtnNewToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tglbtnNewToggleButton.setIcon(IconLoader.load(text[63], text[46], 16));
		tglbtnNewToggleButton.setSelectedIcon(IconLoader.load(text[11], text[0],16));
		pathField = new JTextField();
		panel_6.add(pathField, text[15]);
		pathField.setColumns(10);

		JPanel panel_7 = new JPanel();
		panel_3.add(panel_7, text[70]);
		panel_7.setLayout(new MigLayout(text[7], text[55], text[81]));
		JPanel panel_8 = new JPanel();
		panel_7.add(panel_8, text[17]);
		panel_8.setLayout(new MigLayout(text[7], text[35], text[12]));

		JLabel label_1 = new JLabel(text[33]);
		label_1.setHorizontalAlignment(SwingConstants.LEFT);
		panel_8.add(label_1, text[1]);

		JToggleButton tglbtnNewToggleButton_1 = new JToggleButton("");
		panel_8.add(tglbtnNewToggleButton_1, text[47]);
		tglbtnNewToggleButton_1.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton_1.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton_1.setFocusPainted(false);
		tglbtnNewToggleButton_1.setContentAreaFilled(false);
		tglbtnNewToggleButton_1.setBorderPainted(false);
		tglbtnNewToggleButton_1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tglbtnNewToggleButton_1.setIcon(IconLoader.load(text[11], text[29],16));
		tglbtnNewToggleButton_1.setSelectedIcon(IconLoader.load(text[11],text[53], 16));
		// The gray line border makes the text area match the look of the single-line fields beside
		// it.
		JTextArea textArea = new JTextArea();
		textArea.setText(text[34]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_7.add(textArea, text[15]);
		JPanel panel_9 = new JPanel();
		panel_3.add(panel_9, text[71]);
		panel_9.setLayout(new MigLayout(text[7], text[55], text[38]));
		JLabel label_4 = new JLabel(text[79]);
		panel_9.add(label_4, text[39]);
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		panel_9.add(textField_1, text[64]);
		JButton button = new JButton(text[5]);
		panel_9.add(button, text[75]);
		JPanel panel_10 = new JPanel();
		add(panel_10, text[16]);
		panel_10.setLayout(new MigLayout("", text[55], text[21]));
		JLabel lblPos1 = new JLabel(text[9]);
		panel_10.add(lblPos1, text[22]);
		ChartPanel pane = new ChartPanel(Messages.bundle, false,
				AxisPosition.POSITION3, ItemState.ENABLED, null);
		panel_10.add(pane, text[15]);
		// The chart is given a fixed starting position; the cast selects the Tuple3Base overload
		// of setPosition.
		pane.setPosition((Tuple3Base) new Point3d(500480.123, 600879.345, 7000.678));
		JPanel panel_12 = new JPanel();
		add(panel_12, text[48]);
		panel_12.setLayout(new MigLayout("", text[18], text[18]));
		JScrollPane scrollPane = new JScrollPane();
		panel_12.add(scrollPane, text[17]);
		table = new JTable();
		// With single selection and cell selection both set, the user can select one cell at a
		// time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// Creates four blank rows across five columns; only the first row's last cell starts as an
		// empty string instead of null.
		table.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
				{ null, null, null, null, "" }, { null, null, null, null, null },
				{ null, null, null, null, null },
				{ null, null, null, null, null }, }, new String[] {
				text[27], text[59], text[42], text[26],
				text[72] }));
		// Column 0 is pinned at 25 pixels because its minimum, preferred and maximum are equal.
		// Column 4 may only range from 25 to 40 and cannot be resized by the user, while column 3
		// keeps the defaults.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);

		// Placing the table in the scroll pane's viewport is what makes its column header show
		// above the rows.
		scrollPane.setViewportView(table);
		JPanel panel_13 = new JPanel();
		add(panel_13, text[45]);
		panel_13.setLayout(new MigLayout("", text[74], text[62]));
		JLabel lblPos = new JLabel(text[10]);
		panel_13.add(lblPos, text[22]);
		JLabel lblOrientation = new JLabel(text[8]);
		panel_13.add(lblOrientation, text[24]);
		JLabel lblFov = new JLabel(text[13]);
		panel_13.add(lblFov, text[28]);
		JLabel lblMouseSensative = new JLabel(text[76]);
		panel_13.add(lblMouseSensative, text[32]);
		JLabel lblGrid = new JLabel(text[60]);
		panel_13.add(lblGrid, text[41]);

		// The extra setup runs only when a command source was found at the start of construction;
		// it is passed a two-element array whose slots are still null.
		if (launchArgs != null) {
			ArrayUtil.prepare(new ArrayUtil[2]);
		}

	}

	public static void main(String[] args) {
		// The launcher is queued on the event dispatch thread, where Swing components are meant to
		// be created and shown.
		EventQueue.invokeLater(new SettingsPanelLauncher());
	}

}
