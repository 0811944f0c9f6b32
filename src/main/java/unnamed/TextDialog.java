package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextDialog extends JDialog implements KeyHandler {

	private static final String DEFAULT_TEXT;
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private ActionListener closeAction = event -> this.dispose();
	private static final String[] strings;

	static {
		String[] table = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = '$';
		int index = -1;
		int key = 73;
		boolean lastPart = false;
		while(true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			// each entry is stored XOR-encoded
			do {
				int mask;
				switch(pos % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 32;
					break;
				default:
					mask = 32;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			table[count++] = new String(chars).intern();
			index += partLength;
			if(index < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if(lastPart) {
				break;
			}
			// the remaining entries follow in a second block with another key
			packed = "";
			packedLength = "".length();
			partLength = '\u000b';
			index = -1;
			key = 22;
			lastPart = true;
		}
		strings = table;
		DEFAULT_TEXT = strings[17];
	}

	public TextDialog(final Window parent, final String dialogTitle, final String value, final String text) {
		super(parent, ModalityType.MODELESS);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		String myTitle = dialogTitle;
		if(CollectionUtil.isEmpty(myTitle)) {
			myTitle = strings[5];
		}
		setTitle(myTitle);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(KeySourceDialog.class.getResource(strings[27])));

		getContentPane().setLayout(new MigLayout(strings[20], strings[6], strings[9]));

		JPanel panelValue = new JPanel();
		getContentPane().add(panelValue, strings[16]);
		panelValue.setLayout(new MigLayout("", strings[26], strings[25]));

		JLabel lblValue = new JLabel(strings[15]);
		lblValue.setFont(new Font(strings[19], Font.BOLD, 12));
		lblValue.setText(strings[7] + value);
		panelValue.add(lblValue, strings[23]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[8]);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addButtons(text);
		moveCaretToTop();
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));

		setLocationRelativeTo(parent);
	}

	private void addButtons(final String text) {
		int[] flags = Flags3.get();
		JPanel panel = new JPanel();
		getContentPane().add(panel, strings[12]);
		panel.setLayout(new MigLayout(strings[18], strings[10], strings[2]));

		JButton btnCopyClipboard = new JButton(Messages.get(strings[21]));
		panel.add(btnCopyClipboard, strings[3]);
		btnCopyClipboard.setToolTipText(strings[4]);
		btnCopyClipboard.addActionListener(event -> {
			try {
				// copy text data to clipboard
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Clipboard clipboard = toolkit.getSystemClipboard();
				StringSelection selection = new StringSelection(text);
				clipboard.setContents(selection, null);
			} catch (Exception e) {
				Log.logger.error(strings[1]);
			}
		});

		JButton btnOpenFile = new JButton(Messages.get(strings[0]));
		panel.add(btnOpenFile, strings[11]);

		JButton btnOpenLogFolder = new JButton(Messages.get(strings[24]));
		panel.add(btnOpenLogFolder, strings[22]);

		final File[] files = Log.getLogFiles(Log.LOG_LOCATION, 1);

		if(files.length == 0) {
			btnOpenFile.setEnabled(false);
			btnOpenLogFolder.setEnabled(false);
		}
		if(flags != null || files.length != 0) {
			btnOpenFile.addActionListener(e -> Desktop2.open(files[0]));
			btnOpenLogFolder.addActionListener(e -> Desktop2.open(files[0].getParentFile()));
		}
		JButton btnCloseButton = new JButton(Messages.get(strings[14]));
		panel.add(btnCloseButton, strings[13]);
		btnCloseButton.addActionListener(e -> setVisible(false));
	}

	public void moveCaretToTop() {
		// ensures the scroll panes view is at the top
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppController2 me = AppController2.getInstance();
		if(me != null) {
			me.unregisterDialog(this);
		}
		super.dispose();
	}

	@Override
	public void setVisible(boolean b) {
		AppController2 me = AppController2.getInstance();
		if(me != null) {
			me.registerDialog(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean shouldConsumeKey(KeyEvent e) {
		return isActive();
	}
	
}
