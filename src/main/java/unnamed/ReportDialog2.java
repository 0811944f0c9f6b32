/*
 * Modal dialog that lists every Feature constant in a text pane and lets the user pick one of two
 * radio options before confirming or cancelling. Clicking either radio button calls writeReport,
 * which clears the pane and rebuilds it through appendText. The OK button or Enter calls confirm,
 * which records RESULT_OK and maps the selected option to a Distribution. The Cancel button and
 * Escape call cancel instead. Callers read getResult and getMode once the dialog is hidden. All
 * fixed strings come from texts, decoded from two blocks when the class loads.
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

public class ReportDialog2 extends JDialog {

	private static final long serialVersionUID = -1385175209613859822L;
	/**
	 * Starts as RESULT_CANCEL; in this class only confirm sets RESULT_OK.
	 */
	public int result = RESULT_CANCEL;
	public Style defaultStyle, fontStyle, redStyle;

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 2;
	JRadioButton standardButton, advancedButton;

	private JPanel buttonPanel;
	private JButton okButton;
	private JScrollPane scrollPane;
	private JTextPane textPane;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	public String resultText = "";
	/**
	 * Set to the constructor argument, then replaced by confirm with the chosen option.
	 */
	private Distribution mode = Distribution.UNDEFINED;

	private HeaderPanel jHeaderPanel;
	private JPanel jParamPanel;

	ActionListener cancelListener = event -> ReportDialog2.this.cancel();

	public ReportDialog2(JDialog parentDialog, Distribution mode) {
		super(parentDialog, Dialog.ModalityType.APPLICATION_MODAL);
		final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape anywhere in the window runs the same cancel path as the Cancel button.
		this.getRootPane().registerKeyboardAction(cancelListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ReportDialog2.class.getResource(texts[31])));
		this.mode = mode;
		addWindowListener(new WindowCloseListener3(this, mode));

		setTitle(texts[13]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", texts[3], texts[2]));

		jHeaderPanel = new HeaderPanel(false);
		getContentPane().add(jHeaderPanel, texts[16]);
		jParamPanel = new JPanel();
		jParamPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		String build = AppInfo.getInfo();
		
		getContentPane().add(jParamPanel, texts[4]);
		jParamPanel.setLayout(new MigLayout("", texts[41], texts[23]));

		standardButton = new JRadioButton(texts[15]);
		standardButton.setFont(new Font(texts[9], Font.PLAIN, 12));
		// setSelected below fires no action event, so the pane keeps its initial text until the
		// user clicks an option.
		standardButton.addActionListener(event -> ReportDialog2.this.writeReport());
		buttonGroup.add(standardButton);
		standardButton.setSelected(true);
		jParamPanel.add(standardButton, texts[38]);

		advancedButton = new JRadioButton(texts[8]);
		advancedButton.setFont(new Font(texts[19], Font.PLAIN, 12));
		advancedButton.addActionListener(event -> ReportDialog2.this.writeReport());
		buttonGroup.add(advancedButton);
		jParamPanel.add(advancedButton, texts[34]);
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, texts[42]);
		buttonPanel.setLayout(new MigLayout(texts[30], texts[29], texts[18]));

		JPanel buttonModePanel = new JPanel();
		buttonPanel.add(buttonModePanel, texts[22]);
		buttonModePanel.setLayout(new MigLayout(texts[27], texts[39], texts[12]));

		JButton cancelButton = new JButton(texts[32]);
		cancelButton.setActionCommand(texts[20]);
		cancelButton.setIcon(IconLoader.load(texts[28], texts[14], 16));
		cancelButton.addActionListener(event -> ReportDialog2.this.cancel());
		buttonModePanel.add(cancelButton, texts[37]);

		okButton = new JButton(texts[35]);
		okButton.setFont(new Font(texts[19], Font.BOLD, 11));
		okButton.setActionCommand(texts[6]);
		okButton.setIcon(IconLoader.load(texts[36], texts[24], 16));
		okButton.addActionListener(event -> ReportDialog2.this.confirm());
		// Makes Enter trigger okButton, and through it confirm.
		getRootPane().setDefaultButton(okButton);

		buttonModePanel.add(okButton, texts[5]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, texts[33]);

		textPane = new JTextPane();
		scrollPane.setViewportView(textPane);
		textPane.setText(texts[21]);
		// pack runs before centring so that setLocationRelativeTo uses the final size.
		pack();
		this.setLocationRelativeTo(parentDialog);

		// Ajout des styles
		defaultStyle = textPane.getStyle(texts[25]);
		// Styles form a chain: redStyle inherits from fontStyle, which inherits from defaultStyle,
		// so a font family set on fontStyle also applies to redStyle.
		fontStyle = textPane.addStyle(texts[10], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, texts[40]);
		redStyle = textPane.addStyle(texts[17], fontStyle);
		StyleConstants.setForeground(redStyle, Color.RED);
		// IntegrityCheck.run is called only when AppInfo.getInfo returned null.
		if (build == null) {
			IntegrityCheck.run(new IntegrityCheck[2]);
		}
	}

	/**
	 * Rebuilds the report from scratch. If clearing fails, the exception is logged at debug level
	 * and appending still goes on. Feature values are walked twice in declaration order: listed
	 * features go in the first section and the rest in the second, so each feature appears exactly
	 * once.
	 */
	final void writeReport() {
		String build = AppInfo.getInfo();
		
		Document d;
		d = textPane.getDocument();
		try {
			d.remove(0, d.getLength());
		} catch (BadLocationException exc) {
			Log2.logger.debug(Log2.stackTrace(exc));
		}
		appendText(texts[0]);

		appendText(texts[11]);
		for (Feature feature : Feature.values()) {
			if (feature.isListed()) {
				appendText(feature.getDescription() + "\n");
			}
		}

		appendText("\n");
		appendText(texts[7]);
		appendText(texts[1]);
		for (Feature feature : Feature.values()) {
			if (!feature.isListed())
				appendText(feature.getDescription() + "\n");
		}
		okButton.setEnabled(true);
	}

	/**
	 * Moving the caret to the end leaves an empty selection there, so replaceSelection inserts the
	 * text at the end. modelToView can return null before the pane is laid out, which is why
	 * scrolling is skipped in that case.
	 */
	public void appendText(String text) {
		Document doc;
		try {
			doc = textPane.getDocument();
			textPane.setCaretPosition(doc.getLength());
			textPane.replaceSelection(text);
			Rectangle rc = textPane.modelToView(doc.getLength());
			if (rc != null) {
				textPane.scrollRectToVisible(rc);
			}
		} catch (BadLocationException exc) {
			System.out.println(texts[26] + exc);
		}
	}

	private void confirm() {
		result = RESULT_OK;
		setVisible(false);
		resultText = "";

		// The button group always has one option selected, so an unselected standardButton means
		// advancedButton is chosen, giving EDFAVANCEE.
		mode = standardButton.isSelected() ? Distribution.EDFSTANDARD : Distribution.EDFAVANCEE;
	}

	/**
	 * Unlike confirm, this leaves mode and resultText unchanged.
	 */
	final void cancel() {
		result = RESULT_CANCEL;
		setVisible(false);
	}

	public int getResult() {
		return result;
	}

	public Distribution getMode() {
		return mode;
	}

	private static final String[] texts;
	static {
		// Fills 43 entries from two blocks. The first block uses key 100 and a first chunk of 34
		// ('"'). When its source is used up, position, length, key (89) and first chunk (26) are
		// reset, and lastBlock ends the loop after the second block.
		String[] decoded = new String[43];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '"';
		int position = -1;
		int xorKey = 100;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is xored with the block key and a seven-step mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 10;
					break;
				}
				// For example, index 0 in the first block XORs with 100 ^ 45 = 73, and in the
				// second block with 89 ^ 45 = 116.
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u001a';
			position = -1;
			xorKey = 89;
			lastBlock = true;
		}
		texts = decoded;
	}
}
