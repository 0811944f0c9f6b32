/*
 * Shows a modal dialog that asks how to settle a conflict between a source and a destination,
 * offering four choice buttons plus cancel. Each button records an OverwriteChoice in the choice
 * field and then disposes the dialog, so a caller shows the dialog and reads getChoice once
 * showing returns. Labels, layout constraints, font names and icon names are looked up by index in
 * a string table that a static initializer builds when the class loads. Message text goes through
 * Messages.get, and the constructor builds the components that setMessage later relies on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ConflictDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	
	/**
	 * Stays NOTHING when the dialog closes without a button press, for example through the escape
	 * key or the window's close control.
	 */
	OverwriteChoice choice = OverwriteChoice.NOTHING;
	
	/**
	 * Turns Escape into a window-closing event, so it takes the same close path as the title bar
	 * control.
	 */
	ActionListener escapeAction = ae -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

	private static final String[] STRINGS;

	// Builds the string table from two packed parts; each chunk is prefixed by its length
	static {
		// Sized for 37 entries, and the lookups below use indices 0 through 36.
		String[] table = new String[37];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = '!';
		int key = 111;
		int pos = -1;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 61;
					break;
				}
				// Each character is XORed with the current key combined with one of seven masks,
				// chosen by the character's position modulo 7.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			// After each chunk, the next character gives the length of the following chunk. When a
			// part runs out, the code loads the second part with its own key and first length. The
			// lastPart flag stops the loop after that second part.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0010';
			key = 104;
			pos = -1;
			lastPart = true;
		}
		STRINGS = table;
	}
	
	public void setMessage(String src, String dest) {
		messageLabel.setText(Messages.get(STRINGS[33], src));
	}
	
	public OverwriteChoice getChoice() {
		return choice;
	}

	/**
	 * Create the dialog.
	 */
	public ConflictDialog(Frame parent, String src, String dest) {
		super(parent, "", true);
		buildDialog(src, dest);
	}
	
	public void buildDialog(String src, String dest) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_FOCUSED);
		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages.get(STRINGS[1]));
		// Fetched before layout, but only checked for null once the dialog has been packed.
		String[] defaults = DialogDefaults.getValues();
		setModal(true);
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[7]);
		contentPanel.setLayout(new MigLayout("", STRINGS[26], STRINGS[18]));
		
		messageLabel = new JLabel(Messages.get(STRINGS[25], src, dest));
		messageLabel.setFont(new Font(STRINGS[32], Font.BOLD, 11));
		contentPanel.add(messageLabel, STRINGS[23]);
		
		JLabel lblNewLabel = new JLabel(Messages.get(STRINGS[9]));
		contentPanel.add(lblNewLabel, STRINGS[14]);
		
		JLabel lblNewLabel_1 = new JLabel(Messages.get(STRINGS[29]));
		lblNewLabel_1.setFont(new Font(STRINGS[16], Font.BOLD, 11));
		contentPanel.add(lblNewLabel_1, STRINGS[13]);
		
		JButton btnSkip = new JButton(Messages.get(STRINGS[19]));
		btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkip.setIcon(IconLoader.getIcon(STRINGS[31], STRINGS[11], 32));
		contentPanel.add(btnSkip, STRINGS[5]);
		// Every choice button follows this pattern: record the choice, then dispose, which ends
		// the modal wait for the caller.
		btnSkip.addActionListener(ael -> {
			choice = OverwriteChoice.SKIP;
			dispose();
		});
		
		JButton btnReplace = new JButton(Messages.get(STRINGS[30]));
		btnReplace.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplace.setIcon(IconLoader.getIcon(STRINGS[2], STRINGS[20], 32));
		contentPanel.add(btnReplace, STRINGS[21]);
		btnReplace.addActionListener(ael -> {
			choice = OverwriteChoice.REPLACE;
			dispose();
		});
		
		JLabel lblNewLabel_2 = new JLabel(Messages.get(STRINGS[6]));
		lblNewLabel_2.setFont(new Font(STRINGS[16], Font.BOLD, 11));
		contentPanel.add(lblNewLabel_2, STRINGS[27]);
		
		JButton btnSkipAll = new JButton(Messages.get(STRINGS[28]));
		btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnSkipAll.setIcon(IconLoader.getIcon(STRINGS[2], STRINGS[10], 32));
		contentPanel.add(btnSkipAll, STRINGS[22]);
		btnSkipAll.addActionListener(ael -> {
			choice = OverwriteChoice.SKIPALL;
			dispose();
		});
		
		JButton btnReplaceAll = new JButton(Messages.get(STRINGS[24]));
		btnReplaceAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnReplaceAll.setIcon(IconLoader.getIcon(STRINGS[2], STRINGS[12], 32));
		contentPanel.add(btnReplaceAll, STRINGS[17]);
		btnReplaceAll.addActionListener(ael -> {
			choice = OverwriteChoice.REPLACEALL;
			dispose();
		});
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, STRINGS[34]);
			buttonPane.setLayout(new MigLayout("", STRINGS[8], STRINGS[4]));
			{
				// Cancel sets its own CANCEL value, which keeps a deliberate cancel distinct from
				// closing the window, where choice stays NOTHING.
				JButton cancelButton = new JButton(Messages.get(STRINGS[15]));
				cancelButton.setIcon(IconLoader.getIcon(STRINGS[3], STRINGS[35], 32));
				cancelButton.addActionListener(ae -> {
					choice = OverwriteChoice.CANCEL;
					dispose();
				});
				cancelButton.setActionCommand(STRINGS[36]);
				buttonPane.add(cancelButton, STRINGS[0]);
			}
		}
		
		addWindowListener(new WindowCloseAdapter(this));
		// Packing after all components are added sizes the dialog to its content, replacing the
		// size given to setBounds while keeping its location.
		pack();
		// When DialogDefaults supplies no values, a new five-element int array is stored, with
		// every entry starting at zero.
		if (defaults == null) {
			StateHolder.store(new int[5]);
		}
    }

}
