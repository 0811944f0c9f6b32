/*
 * Shows a modeless report window with read-only wrapped text and buttons to copy that text, open
 * the first log file found, open its folder or hide the window. It is excluded from application
 * modality so it stays usable while modal dialogs are open. It registers with the current
 * AppContext3 whenever its visibility is set and unregisters on dispose. Escape disposes it, while
 * Hide only hides it. Labels, layout constraints and resource names come from a table the static
 * initializer decodes.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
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

public class ReportDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private ActionListener closeAction = event -> dispose();

	private static final String defaultText;

	public ReportDialog(Window window, String title, String relativeTo, String text) {
		super(window, Dialog.ModalityType.MODELESS);

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		if (Checks.isEmpty(title)) {
			title = strings[1];
		}
		setTitle(title);

		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeAction, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(EnterKeyDialog.class.getResource(strings[3])));
		getContentPane().setLayout(new MigLayout(strings[13], strings[9], strings[4]));

		JPanel idPanel = new JPanel();
		getContentPane().add(idPanel, strings[17]);
		idPanel.setLayout(new MigLayout("", strings[25], strings[27]));

		// The label's initial text is replaced on the next line by strings[5] followed by
		// relativeTo.
		JLabel textLabel = new JLabel(strings[23]);
		textLabel.setFont(new Font(strings[7], Font.BOLD, 12));
		textLabel.setText(strings[5] + relativeTo);
		idPanel.add(textLabel, strings[10]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[15]);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addButtons(text);

		// setText may leave the caret at the end of the text, so it is reset to 0 to show the
		// start.
		scrollToTop();
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(window);
	}

	private void addButtons(String text) {
		JPanel buttons = new JPanel();
		getContentPane().add(buttons, strings[19]);

		String id = Session.getId();

		buttons.setLayout(new MigLayout(strings[0], strings[21], strings[18]));

		JButton buttonCopy = new JButton(Messages.get(strings[20]));
		buttons.add(buttonCopy, strings[16]);
		buttonCopy.setToolTipText(strings[22]);
		// Copies the text given to the constructor; a clipboard failure is only logged with
		// strings[14] and never reaches the user.
		buttonCopy.addActionListener(event -> {
			try {
				StringSelection selection = new StringSelection(text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
			} catch (Exception ex) {
				Log2.logger.error(strings[14]);
			}
		});

		JButton buttonOpen = new JButton(Messages.get(strings[2]));
		buttons.add(buttonOpen, strings[24]);

		JButton buttonOpenFolder = new JButton(Messages.get(strings[12]));
		buttons.add(buttonOpenFolder, strings[8]);

		// The open buttons always use files[0] and its parent directory, and both are disabled
		// when Log2 returns an empty array.
		File[] files = Log2.listFiles(Log2.directory, 1);
		if (files.length == 0) {
			buttonOpen.setEnabled(false);
			buttonOpenFolder.setEnabled(false);
		}
		if (files.length != 0 || id == null) {
			buttonOpen.addActionListener(event -> Clipboard2.open(files[0]));
			buttonOpenFolder.addActionListener(event -> Clipboard2.open(files[0].getParentFile()));
		}

		JButton buttonHide = new JButton(Messages.get(strings[26]));
		buttons.add(buttonHide, strings[11]);
		// Hiding goes through the setVisible override, so the dialog stays registered with the
		// context until it is disposed.
		buttonHide.addActionListener(event -> setVisible(false));
	}

	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppContext3 context = AppContext3.current();
		if (context != null) {
			context.unregister(this);
		}
		super.dispose();
	}

	/**
	 * Registers on every call, including setVisible(false); unregistering happens only in dispose.
	 */
	@Override
	public void setVisible(boolean b) {
		AppContext3 context = AppContext3.current();
		if (context != null) {
			context.register(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return isActive();
	}

	private static final String[] strings;
	static {
		String[] s = new String[28];
		int i = 0;

		// two encoded parts, each a row of segments led by their length char;
		// every char is xored with the part's key and a key of its position
		String text = "";
		int length = text.length();
		char offset = 5;
		int key = 27;
		boolean lastPart = false;
		int k = -1;
		while (true) {
			k++;
			char[] data = text.substring(k, k + offset).toCharArray();
			int l = 0;
			do {
				int mask;
				switch (l % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 94;
					break;
				}
				data[l] ^= key ^ mask;
				l++;
			} while (l < data.length);
			// Entries from both parts fill the 28 slots in decode order, so the second part's
			// indices continue after the first's.
			s[i++] = new String(data).intern();
			k += offset;
			if (k < length) {
				offset = text.charAt(k);
				continue;
			}
			if (lastPart) {
				break;
			}
			text = "";
			length = text.length();
			offset = 36;
			key = 9;
			lastPart = true;
			k = -1;
		}

		strings = s;
		defaultText = strings[6];
	}
}
