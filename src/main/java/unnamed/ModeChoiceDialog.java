/*
 * A modal dialog that lets the user pick one of two Distribution modes with radio buttons and
 * shows feature text in a styled, scrolling text pane. Picking either radio button rebuilds the
 * pane through populateLog, which writes each piece of text with appendText. Escape and the cancel
 * button both call cancel, while the confirm button, which is also the Enter default, calls
 * confirmSelection. Each path stores a result code (0 confirmed, 2 cancelled) and hides the
 * dialog, so the caller reads getResult and getMode after the modal call returns. All labels and
 * layout strings come from a table built once by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeChoiceDialog extends JDialog {
	private static final long serialVersionUID = -1385175209613859822L;

	// default text styles
	public Style defaultStyle;
	public Style monoStyle;
	public Style errorStyle;

	JRadioButton standardRadio;
	JRadioButton advancedRadio;

	// dialog action result
	public int result;

	private JPanel actionPanel;
	private JPanel modePanel;

	private HeaderPanel headerPanel;
	private JButton confirmButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	public String pendingText = "";
	private Distribution mode;

	// functions
	ActionListener escapeListener = event -> cancel();

	// UI elements
	private JTextPane logPane;
	private JScrollPane logScroll;

	public ModeChoiceDialog(final JDialog frame, final Distribution mode) {
		super(frame, Dialog.ModalityType.APPLICATION_MODAL);
		// Starting at 2 means closing the dialog without confirming still reports cancellation.
		this.result = 2; // cancelled unless confirmed
		this.mode = Distribution.UNDEFINED; // default

		final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape cancel wherever focus is inside the dialog.
		this.rootPane.registerKeyboardAction(escapeListener, escapeStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ModeChoiceDialog.class.getResource(strings[3])));
		
		// The caller's mode replaces the UNDEFINED default, so getMode returns it unless
		// confirmSelection picks another.
		this.mode = mode;
		this.addWindowListener(new WindowCloseListener3(this, mode));
		this.setTitle(strings[0]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[15], strings[41]));

		headerPanel = new HeaderPanel(false);
		getContentPane().add(headerPanel, strings[9]);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(modePanel, strings[14]);
		modePanel.setLayout(new MigLayout("", strings[26], strings[29]));

		standardRadio = new JRadioButton(strings[19]);
		final String[] appInfo = AppInfo.loadInfo();
		standardRadio.setFont(new Font(strings[2], Font.PLAIN, 12));
		
		standardRadio.addActionListener(event -> populateLog());
		modeGroup.add(standardRadio);
		// Preselecting this button means a confirm with no click still yields EDFSTANDARD.
		standardRadio.setSelected(true);
		modePanel.add(standardRadio,strings[16]);

		advancedRadio = new JRadioButton(strings[13]);
		advancedRadio.setFont(new Font(strings[6], Font.PLAIN, 12));
		advancedRadio.addActionListener(event -> populateLog());
		modeGroup.add(advancedRadio);
		modePanel.add(advancedRadio, strings[23]);

		actionPanel = new JPanel();
		actionPanel.setBorder(null);
		getContentPane().add(actionPanel, strings[5]);
		actionPanel.setLayout(new MigLayout(strings[34], strings[21], strings[22]));

		final JPanel buttonPanel = new JPanel();

		actionPanel.add(buttonPanel, strings[12]);
		buttonPanel.setLayout(new MigLayout(strings[20], strings[8], strings[1]));

		final JButton cancelButton = new JButton(strings[25]);
		cancelButton.setActionCommand(strings[39]);
		cancelButton.setIcon(IconLoader.load(strings[35], strings[30], 16));
		cancelButton.addActionListener(event -> cancel());
		buttonPanel.add(cancelButton, strings[37]);

		confirmButton = new JButton(strings[24]);
		confirmButton.setFont(new Font(strings[6], Font.BOLD, 11));
		confirmButton.setActionCommand(strings[4]);
		confirmButton.setIcon(IconLoader.load(strings[31], strings[7], 16));
		confirmButton.addActionListener(event -> confirmSelection());
		// As the root pane's default button, Enter confirms the dialog.
		this.getRootPane().setDefaultButton(confirmButton);
		buttonPanel.add(confirmButton, strings[27]);

		logScroll = new JScrollPane();
		getContentPane().add(logScroll, strings[11]);

		logPane = new JTextPane();
		logScroll.setViewportView(logPane);
		logPane.setText(strings[42]);
		pack();
		this.setLocationRelativeTo(frame);

		defaultStyle = this.logPane.getStyle(strings[10]);
		monoStyle = this.logPane.addStyle(strings[36], defaultStyle);
		StyleConstants.setFontFamily(monoStyle, strings[28]);

		errorStyle = this.logPane.addStyle(strings[18], monoStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);

		// When AppInfo.loadInfo returns null, FlowState.update is called with a new one-element
		// array.
		if (appInfo == null) {
			FlowState.update(new int[1]);
		}
	}
	
	// rebuild the log text from the feature list
	final void populateLog() {
		final String[] appInfo = AppInfo.loadInfo();
		// Clearing the whole document first means repeated radio clicks replace the text instead
		// of stacking it. A failed remove is only logged, and appending continues.
		final Document doc = logPane.getDocument();
		try {
			doc.remove(0, doc.getLength());
		} catch (final BadLocationException e) {
			Log.logger.debug(Log.describe(e));
		}
		appendText(strings[40]);
		appendText(strings[17]);

		// Listed features are written first, then a blank line, then the unlisted ones. Each
		// feature goes on its own line.
		for (final Feature f : Feature.values()) {
			if (f.isListed()) {
				appendText(f.getText() + "\n");
			}
		}
		appendText("\n");
		appendText(strings[32]);
		appendText(strings[33]);

		for (final Feature f : Feature.values()) {
			if (!f.isListed()) {
				appendText(f.getText() + "\n");
			}
		}

		// allow user choice
		confirmButton.setEnabled(true);

	}
	
	public void appendText(final String text) {
		try {
			final Document doc = logPane.getDocument();
			// Putting the caret at the end leaves no selection, so replaceSelection inserts the
			// text at the end.
			logPane.setCaretPosition(doc.getLength());
			logPane.replaceSelection(text);
			// Scroll down as log grows
			final Rectangle r = logPane.modelToView(doc.getLength());
			if (r != null) {
				logPane.scrollRectToVisible(r);
			}
		} catch (final BadLocationException exc) {
			System.out.println(strings[38] + exc);
		}
	}

	private void confirmSelection() {
		// The fields are set as the dialog hides. The mode is EDFSTANDARD when the standard radio
		// is selected and EDFAVANCEE otherwise.
		result = 0;
		setVisible(false);
		pendingText = "";
		this.mode = standardRadio.isSelected() ? Distribution.EDFSTANDARD : Distribution.EDFAVANCEE;
	}

	final void cancel() {
		// Cancelling leaves mode as it was.
		result = 2;
		this.setVisible(false);
	}

	public int getResult() {
		return this.result;
	}

	public Distribution getMode() {
		return this.mode;
	}

	// decoded string table
	private static final String[] strings;

	// decodes the string table: length-prefixed chunks in two segments, each with its own key
	static {
		// Holds the 43 decoded entries, filled in order by count.
		String[] decoded = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\u001c';
		int key = 65;
		boolean lastSegment = false;
		int index = -1;
		while (true) {
			index++;
			// Each chunk starts one past the length character, which is why index begins at -1.
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				// Each character is XORed with the segment key and a mask that repeats every 7
				// positions, so position 7 uses the same mask as position 0.
				chars[pos] ^= key ^ ((pos % 7 == 0) ? 65 : ((pos % 7 == 1) ? 81 : ((pos % 7 == 2) ? 43 : ((pos % 7 == 3) ? 14 : ((pos % 7 == 4) ? 14 : ((pos % 7 == 5) ? 97 : 111))))));
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// While data remains, the character after the chunk gives the next chunk's length.
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastSegment) {
				break;
			}
			// After the first segment, the second segment starts with chunk length 38 ('&') and
			// key 67. lastSegment makes the loop end once that segment runs out.
			data = "";
			dataLength = "".length();
			chunkLength = '&';
			key = 67;
			index = -1;
			lastSegment = true;
		}
		strings = decoded;
	}
}
