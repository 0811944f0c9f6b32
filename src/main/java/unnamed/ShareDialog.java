/*
 * Builds a modal utility dialog that offers two ways to share or report: a link button that copies
 * share text to the system clipboard and opens the app's share URL in a browser, and an email
 * button that builds a mail URI from a subject and body and hands it to the desktop. The
 * constructor stores info and calls initLayout, which adds the title, then the link row, then the
 * email row, then the close button, before pack sizes the window. All shown text comes from
 * Messages2, looked up by keys held in the static strings table. That table is filled once by the
 * static initializer before any member runs. The two radio buttons share buttonGroup, but neither
 * button action reads which one is selected.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final JPanel panel = new JPanel();
	/**
	 * Read by buildBody when the email button is clicked, so the email body carries its value at
	 * send time.
	 */
	public String info = "";
	protected final ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Always the same object as this; the button lambdas use it to dispose or hide the dialog.
	 */
	private JDialog dialog;
	/**
	 * Holds 61 entries used as message keys, layout constraints, formats and text fragments, all
	 * looked up by index.
	 */
	private static final String[] strings;
	

    public static void openInBrowser(String toAddress,
            String subject,
            String body) throws IOException, URISyntaxException
            { 
        final String format = strings[59];
        // The format from strings[59] receives the address and the two encoded parameters in that
        // order; new URI throws URISyntaxException if the result is malformed.
        final String uriStr = String.format(format,
            toAddress,
            encodeParam(subject),
            encodeParam(body));

        Desktop.getDesktop().browse(new URI(uriStr));
            }

    private static final String encodeParam(String s)
    {
        try {
            // URLEncoder form-encodes the text with the charset named by strings[48] so it can sit
            // inside a URI parameter.
            return URLEncoder.encode(s, strings[48]).replace("", strings[53]);
        }
        catch (UnsupportedEncodingException e) {
            // Wrapping the checked exception leaves callers with only IOException and
            // URISyntaxException to handle.
            throw new RuntimeException(e);
        }
    }

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public ShareDialog(JDialog parent, boolean standard, String context, String info, AppInfo appInfo) {
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages2.getString(strings[29]));
		dialog = this;
		// Application modality blocks input to the application's other windows until this dialog
		// closes.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.info = info;
		initLayout(standard, context, appInfo);
		// pack replaces the fixed bounds set in initLayout with the layout's preferred size, and
		// the dialog is then placed relative to the parent.
		pack();
		setLocationRelativeTo(parent);
	}

	protected void initLayout(boolean standard, String context, AppInfo appInfo) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[17]);
		panel.setLayout(new MigLayout("", strings[14], strings[55]));
		String title = "";
		title = Messages2.getString(strings[57]);
		if (!standard)
			title = Messages2.getString(strings[7]);
		JLabel titleLabel = new JLabel(title);
		panel.add(titleLabel, strings[1]);
		// Rows are added in call order, so content comes before the close button.
		buildContent(standard, context, appInfo);
		addCloseButton();
	}

	protected void addCloseButton() {
		JPanel btnPanel = new JPanel();
		getContentPane().add(btnPanel, strings[5]);
		JButton okButton = new JButton(Messages2.getString(strings[40]));
		okButton.setActionCommand(strings[28]);
		// Disposing matches DISPOSE_ON_CLOSE, so the button and the window's close box end the
		// dialog the same way.
		okButton.addActionListener((e) -> dialog.dispose());
		btnPanel.setLayout(new MigLayout("", strings[37], strings[33]));
		okButton.setIcon(IconLoader.loadIcon(strings[54],
				strings[19], 16));
		btnPanel.add(okButton, strings[12]);
		// As the default button, it is triggered by Enter anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
	}

	private void buildContent(boolean standard, String context, AppInfo appInfo) {
		JLabel promptLabel = new JLabel(Messages2.getString(strings[50]));
		panel.add(promptLabel, strings[38]);

		addLinkRow(standard, appInfo);
		addEmailRow(standard, context, appInfo);
	}

	protected void addLinkRow(boolean standard, AppInfo appInfo) {
		JRadioButton linkRadio = new JRadioButton(Messages2.getString(strings[6]));
		// The link option starts selected; buttonGroup keeps at most one radio selected.
		linkRadio.setSelected(true);
		buttonGroup.add(linkRadio);
		panel.add(linkRadio, strings[3]);

		final URL appUrl = appInfo.getShareUrl(standard);
		String buttonText = Messages2.getString(strings[23]);
		String hostName = appUrl.getHost();
		// The button label is the localized text plus the share URL's host, joined by fragments
		// from the table.
		buttonText = strings[4] + buttonText
				+ strings[51] + hostName + strings[45];
		final JButton launchButton = new JButton(buttonText);
		launchButton.setVerticalAlignment(SwingConstants.TOP);
		launchButton
				.addActionListener((e) -> copyAndOpen(appUrl, appInfo.getShareText(standard)));
		panel.add(launchButton, strings[30]);

		JLabel linkHintLabel = new JLabel(Messages2.getString(strings[60]));
		panel.add(linkHintLabel, strings[18]);

		JLabel linkDetailLabel = new JLabel(Messages2.getString(strings[35]));
		panel.add(linkDetailLabel, strings[2]);
		
		String statementText = Messages2.getString(strings[0]);
		if (!standard)
			statementText = Messages2.getString(strings[39]);
		JLabel linkStatementLabel = new JLabel(statementText);
		panel.add(linkStatementLabel, strings[10]);
		
		JLabel linkFollowUpLabel = new JLabel(Messages2.getString(strings[16]));
		panel.add(linkFollowUpLabel, strings[43]);
		
		String closingText = Messages2.getString(strings[52]);
		if (!standard)
			closingText = Messages2.getString(strings[21]);
		JLabel linkClosingLabel = new JLabel(closingText);
		panel.add(linkClosingLabel, strings[15]);
	}

	protected void copyAndOpen(URL url, String text)
	{
		// The clipboard is filled before any browser check, so the text is copied even if no
		// browser can be opened.
		StringSelection stringSelection = new StringSelection(text);
		Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		clipboard.setContents(stringSelection, null);

		try
		{
			URI uri = url.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop()
					: null;
			// With no desktop or no browse support it returns quietly, leaving the dialog open.
			if (null == desktop
					|| !desktop.isSupported(Desktop.Action.BROWSE))
				return;
			desktop.browse(uri);
			// The dialog is hidden only after browse returns without throwing.
			dialog.setVisible(false);
		}
		catch (Exception e)
		{
			// Any failure, such as toURI or browse throwing, is only logged and the dialog stays
			// visible.
			Log.logger.error(strings[8] + e.getMessage());
		}
	}

	protected void addEmailRow(boolean standard, String context, AppInfo appInfo) {
		JRadioButton emailRadio = new JRadioButton(
				Messages2.getString(strings[26]));
		buttonGroup.add(emailRadio);
		panel.add(emailRadio, strings[20]);

		JLabel emailHintLabel = new JLabel(Messages2.getString(strings[56]));
		panel.add(emailHintLabel, strings[9]);

		String emailButtonText = Messages2.getString(strings[42]);
		if (!standard)
			emailButtonText = Messages2.getString(strings[36]);
		final JButton emailButton = new JButton(emailButtonText);
		// The lambda captures the row's arguments, so sendEmail runs with them on each click.
		emailButton.addActionListener((e) -> sendEmail(standard, context,
				appInfo));
		panel.add(emailButton, strings[11]);

		JLabel emailFooterLabel = new JLabel(Messages2.getString(strings[46]));
		panel.add(emailFooterLabel, strings[13]);
	}

	protected void sendEmail(boolean standard, String context,
			AppInfo appInfo)
	{
		String[] registration = AppInfo.getRegistrationData();

		try
		{
			final String toAddress = strings[24];
			String subject = "";
			// Subject choice: standard with registration data uses strings[49]; standard without
			// it, or non-standard, uses strings[47].
			if (standard)
			{
				subject = String.format(Messages2.getString(strings[49]),
						appInfo.getProductName());
				if (null == registration)
					subject = String.format(
							Messages2.getString(strings[47]),
							appInfo.getProductName());
			}
			else
				subject = String.format(
						Messages2.getString(strings[47]),
						appInfo.getProductName());

			String body = buildBody(standard, context, appInfo);
			openInBrowser(toAddress, subject, body);
		}
		catch (IOException e1)
		{
			// Each failure is logged with its own prefix; the dialog stays open.
			Log.logger.error(strings[31] + e1.getMessage());
		}
		catch (URISyntaxException e1)
		{
			Log.logger.error(strings[34] + e1.getMessage());
		}
	}

	protected String buildBody(boolean standard, String context, AppInfo appInfo)
	{
		String[] registration = AppInfo.getRegistrationData();
		StringBuilder body = new StringBuilder();
		// Standard with registration appends only strings[25]. Standard without registration
		// appends strings[25] then strings[44]. Non-standard appends only strings[44]. This
		// differs from the subject, where one format replaces the other.
		if (standard) {
			body.append(String.format(Messages2.getString(strings[25]),
					appInfo.getProductName()));
			if (null == registration)
				body.append(String
						.format(Messages2.getString(strings[44]), appInfo
								.getProductName()));
		} else
			body.append(String
					.format(Messages2.getString(strings[44]), appInfo
							.getProductName()));
		// Then the version and build date, runtime, system, context and info follow, each group
		// ended by the strings[58] separator.
		body.append(strings[22]);
		body.append(strings[27]);
		body.append(BuildInfo.getVersionString());
		body.append("");
		body.append(BuildInfo.getBuildDate());
		body.append(strings[58]);
		body.append(appInfo.describeRuntime());
		body.append(strings[58]);
		body.append(appInfo.describeSystem());
		body.append(strings[58]);
		body.append(strings[41]);
		body.append(context);
		body.append(strings[58]);
		body.append(strings[32]);
		body.append(info);
		body.append(strings[58]);
		return body.toString();
	}

	// decodes the string table from two packed, XOR-masked blocks
	static 
	{
		// Sized for indices 0 to 60, the range the class reads.
		String[] decoded = new String[61];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The char is used by its numeric code as the length of the first chunk.
		char chunkLength = '%';
		// Starting at -1 lets the pos++ at the top of the loop land on 0 and, later, step past
		// each length character.
		int pos = -1;
		outer:
		while (true)
		{
			// The first block is unmasked with key 94; the second switches to 109.
			int key = 94;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int index = 0;
				do
				{
					int mask;

					// The mask repeats every 7 characters. For example, index 8 gives 8 % 7 = 1,
					// so mask 15, and with key 94 the char is XORed with 94 ^ 15 = 81.
					switch (index % 7)
					{
					case 0:
						mask = 103;
						break;

					case 1:
						mask = 15;
						break;

					case 2:
						mask = 102;
						break;

					case 3:
						mask = 58;
						break;

					case 4:
						mask = 2;
						break;

					case 5:
						mask = 97;
						break;

					default:
						mask = 63;
						break;
					}

					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				while (index < chars.length);
				// Interning makes equal entries share one instance.
				String s = new String(chars).intern();
				// Stage -1 handles the first block and stage 0 the second. After each chunk, the
				// character at the new pos gives the next chunk's length. When the first block
				// runs out, the code loads the second block with its own first length and key.
				switch (stage)
				{
				case 0:
					decoded[count++] = s;
					if ((pos += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = s;
					if ((pos += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = packed.length();
					chunkLength = '\u001c';
					pos = -1;
					break;
				}
				key = 109;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		// Assigned once, so the final field is set before any static method or constructor uses
		// it.
		strings = decoded;
	}
}
