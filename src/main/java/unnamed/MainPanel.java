/*
 * Builds a Swing form panel whose layout constraints, label texts and table headers mostly come
 * from a string table that a static initializer fills once, when the class loads, before any
 * constructor can run. The constructor nests MigLayout panels: a toolbar of toggle buttons and a
 * checkbox, an etched group of name, host, key, text and value inputs, a chart, a five-column
 * table in a scroll pane, and a row of labels. Every index into strings must stay below 83, the
 * table's length. main hands startup to AppLauncher3 on the Swing event thread.
 */
package unnamed;

import geometry.Tuple3Base;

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

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField keyField;
	private JTextField valueField;
	private JTextField nameField;
	/**
	 * Refers to this panel itself; it is set as the first step of the constructor.
	 */
	MainPanel self;
	private JTextField hostField;
	private JTable dataTable;

	/**
	 * Filled once by the static initializer with 83 slots, and every constructor lookup indexes
	 * into it, so an index of 83 or more would throw.
	 */
	private static final String[] strings;

	/**
	 * Set to 400 only after the last part of the second data string has been decoded.
	 */
	private static int decodeLimit;

	// Decodes the encrypted string table used by the layout and labels.
	static {
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// The first part's length comes from this initial value; offset starts at -1 because each
		// pass increments it past the length char before taking the substring, so the first
		// substring starts at 0.
		char partLength = '#';
		int offset = -1;
		outer: while (true) {
			// The first pass decodes with seed 84; once its data is used up, the code switches to
			// a second data string with seed 117 and stage 0.
			int seed = 84;
			offset++;
			String part = data.substring(offset, offset + partLength);
			int stage = -1;
			while (true) {
				int branch = stage;
				int branchCopy = stage;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = seed;
				int pending;
				// pending picks whether the end-of-part check runs before any XOR: a part longer
				// than one char is checked first, a shorter one goes straight to the XOR loop.
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int maskCopy = mask;
						limit = limitCopy;
						// Once every char of the part has been XORed, the buffer is interned and
						// stored in the next free slot of decoded.
						if (limitCopy <= charIndex) {
							String text = new String(buffer).intern();
							int limitSnapshot = limit;
							// branch is -1 for the first data string and 0 for the second; after
							// storing, offset moves past the part, and if it is still inside the
							// data, the char found there gives the next part's length.
							switch (branch) {
								case 0:
									decoded[count++] = text;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										break;
									}
									// The table and limit are published only here, at the end of
									// the second data string, which ends the whole decode.
									strings = decoded;
									decodeLimit = 400;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										continue outer;
									}
									// The first data string is used up, so the second one starts,
									// with an initial part length of 8 ('\b') and seed 117.
									data = "";
									dataLength = "".length();
									partLength = '\b';
									offset = -1;
									break;
							}
							seed = 117;
							offset++;
							part = data.substring(offset, offset + partLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int currentMask = mask;
					char[] target = buffer;
					int position = charIndex;
					while (true) {
						char[] output = target;
						int outputIndex = position;
						int keyMask = currentMask;
						char original = target[position];
						int salt;
						// Each char is XORed with the seed XOR a salt picked by its index mod 7,
						// and indices 4 and 6 share 123; for example, with seed 84 the char at
						// index 9 gets salt 87 and key 84^87 = 3, and with seed 117 index 0 gets
						// key 117^33 = 84.
						switch (charIndex % 7) {
							case 0:
								salt = 33;
								break;
							case 1:
								salt = 9;
								break;
							case 2:
								salt = 87;
								break;
							case 3:
								salt = 74;
								break;
							case 4:
								salt = 123;
								break;
							case 5:
								salt = 39;
								break;
							default:
								salt = 123;
								break;
						}
						output[outputIndex] = (char) (original ^ (keyMask ^ salt));
						charIndex++;
						// The seed is nonzero in both passes, so after each char control goes back
						// to the end-of-part check.
						if (mask != 0) {
							pending = 1;
							break;
						}
						currentMask = mask;
						target = buffer;
						position = mask;
					}
				}
			}
		}
	}

	public MainPanel() {
		self = this;
		// The three MigLayout arguments are the layout, column and row constraints, all read from
		// the decoded table.
		setLayout(new MigLayout(strings[10], strings[69], strings[61]));
		
		JPanel panel = new JPanel();
		add(panel, strings[59]);
		panel.setLayout(new MigLayout(strings[35], strings[25], strings[53]));
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2, strings[63]);
		{
			// Toggle buttons with empty text; each sits in its own brace block so the local name
			// can be reused.
			JToggleButton toggleButton = new JToggleButton("");
			panel_2.add(toggleButton);
		}
		
		JPanel panel_4 = new JPanel();
		panel.add(panel_4, strings[29]);
		panel_4.setLayout(new MigLayout("", strings[67], strings[77]));
		{
			JToggleButton toggleButton = new JToggleButton("");
			panel_4.add(toggleButton, strings[15]);
		}
		
		{
			JToggleButton toggleButton = new JToggleButton("");
			panel_4.add(toggleButton, strings[79]);
		}
		
		{
			JToggleButton toggleButton = new JToggleButton("");
			panel_4.add(toggleButton, strings[7]);
		}
		
		{
			JButton button = new JButton("");
			panel_4.add(button, strings[42]);
		}
		
		{
			JCheckBox chckbxNewCheckBox = new JCheckBox(strings[51]);
			panel.add(chckbxNewCheckBox, strings[47]);
		}
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel_1, strings[78]);
		panel_1.setLayout(new MigLayout("", strings[43], strings[11]));
		
		JPanel panel_3 = new JPanel();
		panel_1.add(panel_3, strings[36]);
		panel_3.setLayout(new MigLayout(strings[35], strings[8], strings[39]));
		
		JLabel label = new JLabel(strings[12]);
		panel_3.add(label, strings[49]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel_3.add(nameField, strings[3]);
		
		JPanel panel_5 = new JPanel();
		panel_1.add(panel_5, strings[26]);
		panel_5.setLayout(new MigLayout(strings[35], strings[9], strings[45]));
		
		JLabel label_1 = new JLabel(strings[74]);
		panel_5.add(label_1, strings[20]);
		
		hostField = new JTextField();
		hostField.setColumns(10);
		panel_5.add(hostField, strings[34]);
		
		JPanel panel_6 = new JPanel();
		panel_1.add(panel_6, strings[17]);
		panel_6.setLayout(new MigLayout(strings[35], strings[9], strings[21]));
		
		JPanel panel_8 = new JPanel();
		panel_6.add(panel_8, strings[33]);
		panel_8.setLayout(new MigLayout(strings[35], strings[62], strings[2]));
		
		JLabel label_2 = new JLabel(strings[50]);
		panel_8.add(label_2, strings[41]);
		
		// Margin, border, focus and fill are all removed so only the 16-pixel icons show; the
		// selected icon replaces the normal one while the button is toggled on.
		JToggleButton toggleButton_1 = new JToggleButton("");
		panel_8.add(toggleButton_1, strings[0]);
		toggleButton_1.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_1.setMargin(new Insets(0, 0, 0, 0));
		toggleButton_1.setBorderPainted(false);
		toggleButton_1.setFocusPainted(false);
		toggleButton_1.setContentAreaFilled(false);
		toggleButton_1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton_1.setIcon(IconLoader.load(strings[30], strings[37], 16));
		toggleButton_1.setSelectedIcon(IconLoader.load(strings[57], strings[68], 16));
		
		keyField = new JTextField();
		panel_6.add(keyField, strings[71]);
		keyField.setColumns(10);
		
		JPanel panel_9 = new JPanel();
		panel_1.add(panel_9, strings[22]);
		panel_9.setLayout(new MigLayout(strings[35], strings[9], strings[72]));
		
		// Fetched before the rest of the panel is built, but only its nullness is used, at the end
		// of the constructor.
		Checks[] cb = ThemeLoader.getChecks();
		
		JPanel panel_7 = new JPanel();
		panel_9.add(panel_7, strings[33]);
		panel_7.setLayout(new MigLayout(strings[35], strings[75], strings[54]));
		
		JLabel label_3 = new JLabel(strings[44]);
		label_3.setHorizontalAlignment(SwingConstants.LEFT);
		panel_7.add(label_3, strings[13]);
		
		// Styled like toggleButton_1, with its own pair of icons for the off and on states.
		JToggleButton toggleButton_2 = new JToggleButton("");
		panel_7.add(toggleButton_2, strings[38]);
		toggleButton_2.setMargin(new Insets(0, 0, 0, 0));
		toggleButton_2.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_2.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_2.setFocusPainted(false);
		toggleButton_2.setContentAreaFilled(false);
		toggleButton_2.setBorderPainted(false);
		toggleButton_2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton_2.setIcon(IconLoader.load(strings[57], strings[28], 16));
		toggleButton_2.setSelectedIcon(IconLoader.load(strings[57], strings[14], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[31]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_9.add(textArea, strings[71]);
		
		JPanel panel_10 = new JPanel();
		panel_1.add(panel_10, strings[46]);
		panel_10.setLayout(new MigLayout(strings[35], strings[9], strings[64]));
		
		JLabel label_4 = new JLabel(strings[23]);
		panel_10.add(label_4, strings[1]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		panel_10.add(valueField, strings[65]);
		
		JButton btnNewButton = new JButton(strings[60]);
		panel_10.add(btnNewButton, strings[48]);
		
		JPanel panel_11 = new JPanel();
		add(panel_11, strings[82]);
		panel_11.setLayout(new MigLayout("", strings[9], strings[45]));
		
		JLabel label_5 = new JLabel(strings[70]);
		panel_11.add(label_5, strings[19]);
		
		// The chart gets Messages.instance and the enabled state; its position is a fixed point
		// cast to Tuple3Base to match setPosition.
		ChartPanel chartPanel = new ChartPanel(Messages.instance, false, AxisPosition.POSITION3, ItemState.ENABLED, null);
		panel_11.add(chartPanel, strings[71]);
		
		chartPanel.setPosition((Tuple3Base) new geometry.Point3d(500480.123,600879.345,7000.678));
		
		JPanel panel_12 = new JPanel();
		add(panel_12, strings[40]);
		panel_12.setLayout(new MigLayout("", strings[43], strings[43]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_12.add(scrollPane, strings[33]);
		
		dataTable  = new JTable();
		// Single selection combined with cell selection lets the user select one cell at a time.
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataTable.setBackground(SystemColor.controlLtHighlight);
		dataTable.setBorder(null);
		dataTable.setCellSelectionEnabled(true);
		// The model gets this panel, four rows and five header names; the width rules below reach
		// columns 0 to 4, so the header array must keep at least five entries.
		dataTable.setModel(new DataTableModel(
			this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[4], strings[76], strings[55], strings[58], strings[5]
			}
		));
		// Column 0 is pinned at 25 pixels by equal preferred, minimum and maximum widths; column 4
		// stays between 25 and 40 pixels and cannot be resized by dragging.
		dataTable.getColumnModel().getColumn(0).setPreferredWidth(25);
		dataTable.getColumnModel().getColumn(0).setMinWidth(25);
		dataTable.getColumnModel().getColumn(0).setMaxWidth(25);
		dataTable.getColumnModel().getColumn(1).setPreferredWidth(60);
		dataTable.getColumnModel().getColumn(2).setPreferredWidth(150);
		dataTable.getColumnModel().getColumn(2).setMinWidth(60);
		dataTable.getColumnModel().getColumn(4).setResizable(false);
		dataTable.getColumnModel().getColumn(4).setPreferredWidth(40);
		dataTable.getColumnModel().getColumn(4).setMinWidth(25);
		dataTable.getColumnModel().getColumn(4).setMaxWidth(40);
		
		scrollPane.setViewportView(dataTable);
		
		JPanel panel_13 = new JPanel();
		add(panel_13, strings[80]);
		panel_13.setLayout(new MigLayout("", strings[73], strings[6]));
		
		JLabel lblNewLabel = new JLabel(strings[81]);
		panel_13.add(lblNewLabel, strings[19]);
		
		JLabel lblNewLabel_1 = new JLabel(strings[24]);
		panel_13.add(lblNewLabel_1, strings[27]);
		
		JLabel label_6 = new JLabel(strings[18]);
		panel_13.add(label_6, strings[16]);
		
		JLabel label_7 = new JLabel(strings[56]);
		panel_13.add(label_7, strings[66]);
		
		JLabel label_8 = new JLabel(strings[32]);
		panel_13.add(label_8, strings[52]);

		// When a Checks array exists, Checks.init runs once with a zero-filled four-element int
		// array.
		if (cb != null) Checks.init(new int[4]);
	}
	public static void main(String[] args) {
		// invokeLater queues the launcher on the event dispatch thread, so main returns at once
		// and the UI is built there.
		EventQueue.invokeLater(new AppLauncher3());
	}
}
