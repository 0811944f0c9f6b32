/*
 * Presents a modal options dialog with four checkboxes and two radio buttons, and reports the
 * user's choices after it closes. The constructor lays out a titled checkbox panel, a radio panel
 * with the first radio preselected, and an OK/Cancel bar. Its texts and layout constraints come
 * from an indexed string table built at class load. showDialog blocks while the dialog is visible;
 * confirm and cancel store 0 or 2 in result and hide it, and showDialog then returns that code.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	
	private JCheckBox chckbxOption;
	private JCheckBox chckbxOption_1;
	private JCheckBox chckbxOption_2;
	private JCheckBox chckbxOption_3;
	private JRadioButton rdbtnYesorno;
	private JRadioButton rdbtnAsd;
	/**
	 * Result code: 0 after OK, 2 after Cancel. It starts at 2, so closing the window without a
	 * button returns 2 on the first show and the previous code after that.
	 */
	private int result = 2;
	/**
	 * Makes the two radio buttons mutually exclusive.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * Standalone launch with no parent, disposed on close; any exception from building or showing
	 * it is logged as a stack trace.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception exception) {
			Log.logger.error(Log.stackTrace(exception));
		}
	}

	/**
	 * Maps each of four names from the table to one checkbox and gives false for any other name.
	 * The comparison calls equals on the argument, so a null name throws NullPointerException.
	 */
	public boolean isOptionSelected(String optionName) {
		if (optionName.equals(strings[11]))
			return chckbxOption.isSelected();
		if (optionName.equals(strings[22]))
			return chckbxOption_1.isSelected();
		if (optionName.equals(strings[2]))
			return chckbxOption_2.isSelected();
		if (optionName.equals(strings[21]))
			return chckbxOption_3.isSelected();
		
		return false;
	}
	
	/**
	 * Passes four names from the table through isOptionSelected and collects, in this fixed order,
	 * those reporting true. A new list is built on each call and is empty when none match.
	 */
	public List<String> getSelectedOptions() {
		List<String> options = new ArrayList<>();
		
		if (isOptionSelected(strings[30]))
			options.add(strings[30]);
		if (isOptionSelected(strings[26]))
			options.add(strings[26]);
		if (isOptionSelected(strings[13]))
			options.add(strings[13]);
		if (isOptionSelected(strings[15]))
			options.add(strings[15]);
		
		return options;
	}
	
	/**
	 * True by default because the constructor preselects this radio; choosing the other one clears
	 * it through the button group.
	 */
	public boolean isFirstRadioSelected() {
		return rdbtnYesorno.isSelected();
	}
	
	/**
	 * Create the dialog.
	 */
	public OptionsDialog(Window parent) {
		// Application-modal, so setVisible(true) in showDialog blocks input to the application's
		// other windows until the dialog is hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Runs before pack, while the dialog has no size yet; showDialog positions it again after
		// layout.
		setLocationRelativeTo(parent);
		// Title, border and widget texts pass through Messages, while the button labels are used
		// as stored in the table.
		setTitle(Messages.format(strings[23], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[20]);
		contentPanel.setLayout(new MigLayout("", strings[5], strings[19]));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, new Messages(strings[27]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			contentPanel.add(panel, strings[10]);
			panel.setLayout(new MigLayout("", strings[8], strings[3]));
			{
				chckbxOption = new JCheckBox(new Messages(strings[34]).toString());
				panel.add(chckbxOption, strings[0]);
			}
			{
				chckbxOption_1 = new JCheckBox(new Messages(strings[25]).toString());
				panel.add(chckbxOption_1, strings[29]);
			}
			{
				chckbxOption_2 = new JCheckBox(new Messages(strings[6]).toString());
				panel.add(chckbxOption_2, strings[24]);
			}
			{
				chckbxOption_3 = new JCheckBox(new Messages(strings[1]).toString());
				panel.add(chckbxOption_3, strings[24]);
			}
		}
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, strings[7]);
			panel.setLayout(new MigLayout("", strings[4], strings[31]));
			{
				rdbtnYesorno = new JRadioButton(new Messages(strings[9]).toString());
				buttonGroup.add(rdbtnYesorno);
				panel.add(rdbtnYesorno, strings[16]);
			}
			{
				rdbtnAsd = new JRadioButton(new Messages(strings[14]).toString());
				buttonGroup.add(rdbtnAsd);
				panel.add(rdbtnAsd, strings[33]);
			}
			
			// The preselection means one radio is selected from the start.
			rdbtnYesorno.setSelected(true);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[18]);
			{
				JButton okButton = new JButton(strings[17]);
				okButton.addActionListener((ActionEvent e) -> {
					confirm();
				});
				okButton.setActionCommand(strings[28]);
				buttonPane.add(okButton);
				// Default button, so pressing Enter runs confirm.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[32]);
				cancelButton.addActionListener((ActionEvent e) -> {
					cancel();
				});
				cancelButton.setActionCommand(strings[12]);
				buttonPane.add(cancelButton);
			}
		}
		// Sizes the dialog to the preferred sizes of its contents.
		pack();
	}
	
	/**
	 * Blocks until confirm or cancel hides the dialog, then returns 0 or 2. The widgets keep their
	 * state, so a later call reopens the dialog with the previous choices.
	 */
	public int showDialog(Component relative) {
		setLocationRelativeTo(relative);
		setVisible(true);
		
		return result;
	}
	
	/**
	 * Hides rather than disposes, so the same instance can be shown again and still be queried.
	 */
	public void confirm() {
		result = 0;
		setVisible(false);
	}
	
	public void cancel() {
		result = 2;
		setVisible(false);
	}
	
	/**
	 * Indexed texts and layout constraints, filled once when the class loads.
	 */
	private static final String strings[];
	
	// Decodes the string table from two data blocks of length-prefixed parts
	static {
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part's length is fixed; each later part's length is the char stored just
		// before it, and the pre-increment of pos skips that char.
		char partLength = 8;
		int pos = -1;
		int key = 66;
		boolean secondData = false;
		while (true) {
			pos++;
			String part = data.substring(pos, pos + partLength);
			decoded[count++] = decode(part, key);
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// The loop ends after the second block, which restarts with first length 14 and key
			// 127.
			if (secondData) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 14;
			pos = -1;
			key = 127;
			secondData = true;
		}
		strings = decoded;
	}
	
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 28;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 8;
				break;
			default:
				mask = 27;
				break;
			}
			// XORs each char with key ^ mask, where the mask repeats every seven positions; with
			// key 66, position 0 uses 66 ^ 28 = 94, and with key 127 it uses 127 ^ 28 = 99.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// Interned so that equal texts share one instance.
		return new String(chars).intern();
	}
}
