package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeySourceDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String[] strings2;
	private static final String strings;

	static {
		String toParse = "";
		int length = toParse.length();

		int i = -1, j = '2', counter = 0, enumerator = -1, key = 50;
		String[] parts = new String[59];
		loop: for (;;) {
			// Each chunk is followed by a char holding the length of the next one
			i++;
			String substring = toParse.substring(i, i + j);
			parts[counter++] = processing(substring, key);
			if ((i += j) < length) {
				j = toParse.charAt(i);
				continue loop;
			}

			switch (enumerator) {
			case 0:
				break loop;
			default:
				// Continue with the second encoded block
				toParse = "";
				length = "".length();
				j = '\u0002';
				i = -1;
				key = 21;
				enumerator = 0;
				continue loop;
			}
		}
		strings2 = parts;
		strings = strings2[40];
	}


	public int getResult() {
		return result;
	}

	public String getEnteredKey() {
		return enteredKey;
	}

	JTextField keyField;

	private JPanel choicePanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel bodyPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;

	private JComboBox<EntryMode> modeCombo;
	JButton confirmButton;

	private EntryMode mode = null;

	private int result = 2; // 0 = confirmed, 2 = cancelled

	private String enteredKey = "";

	ActionListener escapeListener = event -> {
		cancel();
	};
	private JTextField serverField;
	private JTextField portField;
	/**
	 * Create the dialog.
	 */
	public KeySourceDialog(final Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		configureWindow(owner);
		buildLayout();
		refreshVisibility();
	}

	private void configureWindow(final Window owner) {
		setResizable(false);
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		final BufferedImage img = IconLoader.loadImage(strings2[19]);
		if (img != null)
			setIconImage(img);
		addWindowListener(new DialogWindowListener(this));
		setTitle(Messages.get(strings2[0], new Object[0]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("",  strings2[38], strings2[15]));

		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings2[21]);
		setLocationRelativeTo(owner);
		pack();
	}

	private void buildLayout() {
		bodyPanel = new JPanel();
		bodyPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(bodyPanel, strings2[20]);
		bodyPanel.setLayout(new MigLayout("", strings2[13], strings2[32]));

		buildChoicePanel();
		buildButtonPanel();
		getContentPane().add(buttonPanel, strings2[35]);
		getRootPane().setDefaultButton(confirmButton);
	}

	private void buildChoicePanel() {

		choicePanel = new JPanel();
		bodyPanel.add(choicePanel, strings2[24]);
		choicePanel.setLayout(new MigLayout(strings2[47], strings2[45],  strings2[28]));

		final JLabel lblSaves = new JLabel(Messages.get(strings2[54], new Object[0]));
		choicePanel.add(lblSaves, strings2[1]);

		modeCombo = new JComboBox<EntryMode>();
		modeCombo.addActionListener(event -> {
			mode = (EntryMode) modeCombo.getSelectedItem();
			refreshVisibility();
		});
		modeCombo.setModel(new DefaultComboBoxModel<EntryMode>(EntryMode.values()));

		choicePanel.add(modeCombo, strings2[41]);

		buildKeyPanel();

		bodyPanel.add(enterKeyPanel, strings2[49]);
		
		buildServerPanel();

		bodyPanel.add(queryServerPanel, strings2[42]);
	}

	private void buildKeyPanel() {
		enterKeyPanel = new JPanel();
		enterKeyPanel.setLayout(new MigLayout("", strings2[23],  strings2[37]));

		final JLabel lblKey = new JLabel(Messages.get(strings2[34], new Object[0]));
		enterKeyPanel.add(lblKey, strings2[25]);

		keyField = new JTextField();
		keyField.addFocusListener(new FieldFocusListener(this));
		keyField.getDocument().addDocumentListener(new FieldTextListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings2[3]);
		keyField.setFont(new Font(strings2[43], Font.PLAIN, 11));
		enterKeyPanel.add(keyField, strings2[8]);
		keyField.setColumns(10);
	}

	private void buildServerPanel() {
		queryServerPanel = new JPanel();
		queryServerPanel.setLayout(new MigLayout("", strings2[17],  strings2[53]));
		
		final JLabel lblServer = new JLabel(Messages.get(strings2[39], new Object[0]));
		queryServerPanel.add(lblServer, strings2[2]);
		
		serverField = new JTextField();
		queryServerPanel.add(serverField, strings2[22]);
		serverField.setColumns(10);
		
		final JLabel LblPort = new JLabel(strings2[5]);
		queryServerPanel.add(LblPort, strings2[29]);
		
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings2[52]);
		portField.setColumns(10);
		queryServerPanel.add(portField, strings2[14]);
		
		final JLabel lblLength = new JLabel(Messages.get(strings2[7], new Object[0]));
		queryServerPanel.add(lblLength, strings2[31]);
		
		final JLabel lblServerKey = new JLabel(Messages.get(strings2[55], new Object[0]));
		queryServerPanel.add(lblServerKey, strings2[44]);
		
		final JComboBox comboBox = new JComboBox();
		
		queryServerPanel.add(comboBox, strings2[33]);
		
		final JLabel lblCheckAlgorithm = new JLabel(Messages.get(strings2[27], new Object[0]));
		queryServerPanel.add(lblCheckAlgorithm, strings2[46]);
		
		final JComboBox checkAlgorithmCombo = new JComboBox();
		queryServerPanel.add(checkAlgorithmCombo, strings2[10]);
	}

	private void buildButtonPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings2[50], strings2[11], strings2[58]));

		final JPanel panel = new JPanel();
		buttonPanel.add(panel, strings2[16]);
		panel.setLayout(new MigLayout(strings2[50], strings2[6],  strings2[9]));

		JButton cancelButton = new JButton(Messages.get(strings2[36], new Object[0]));
		cancelButton.setActionCommand(strings2[18]);
		String path = strings2[4];
		cancelButton.setIcon(IconLoader.loadIcon(path, strings2[56], 16));
		cancelButton.addActionListener(event -> {
			cancel();
		});
		panel.add(cancelButton, strings2[26]);

		confirmButton = new JButton(Messages.get(strings2[51], new Object[0]));
		confirmButton.setFont(new Font(strings2[12], Font.BOLD, 11));
		confirmButton.setActionCommand(strings2[57]);
		confirmButton.setIcon(IconLoader.loadIcon(path, strings2[48], 16));
		confirmButton.addActionListener(event -> {
			confirm();
		});
		panel.add(confirmButton, strings2[30]);
	}

	private void refreshVisibility() {
		enterKeyPanel.setVisible(false);
		AppInfo.getFileList();
		queryServerPanel.setVisible(false);
		choicePanel.setVisible(true);
		// Without a chosen mode yet, take the combo's current selection
		if (mode == null)
			mode = (EntryMode) modeCombo.getSelectedItem();

		confirmButton.setEnabled(false);

		enterKeyPanel.setVisible(mode == EntryMode.ENTER_KEY);

		queryServerPanel.setVisible(mode == EntryMode.QUERY_SERVER);
		if (mode == EntryMode.QUERY_SERVER) {
			for (Component comp : queryServerPanel.getComponents())
				comp.setEnabled(false);
		}

		pack();
	}

	private void confirm() {
		this.result = 0;
		setVisible(false);

		if (mode == EntryMode.ENTER_KEY) {
			this.enteredKey = keyField.getText();
		}
	}

	final void cancel() {
		result = 2;
		setVisible(false);
	}

	private static String processing(String str, int key) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int xorWith = 1;
			switch (i % 7) {
			case 0: {
				xorWith = 17;
				break;
			}

			case 1: {
				xorWith = 53;
				break;
			}

			case 2: {
				xorWith = 98;
				break;
			}

			case 3: {
				xorWith = 23;
				break;
			}

			case 4: {
				xorWith = 103;
				break;
			}

			case 5: {
				xorWith = 120;
				break;
			}

			default: {
				xorWith = 69;
				break;
			}

			}

			chars[i] ^= key ^ xorWith;
		}
		return new String(chars).intern();
	}
}
