/*
 * Builds a modal dialog through which the user requests a license for an account or for another
 * license type. One path copies request data from AppInfo to the system clipboard and opens the
 * license URL in the desktop browser. The other path assembles a report body from build, system
 * and install info plus the note and details. It then hands a URI built from a template, the
 * recipient, and the URL-encoded subject and body to Desktop.browse. All fixed text and layout
 * constraints come from the static string table, which the static initializer fills before any
 * constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class LicenseRequestDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Filled once by the static initializer at the bottom of the class; every label key, layout
     * constraint and template index below refers into it.
     */
    private static final String[] strings;
    
    /**
     * Fills three slots of template entry 58 with the recipient and the encoded subject and
     * message, then opens the result; malformed results surface as URISyntaxException to the
     * caller.
     */
    public static void openBrowser(String mailto, String subject, String message)
	    throws java.io.IOException, java.net.URISyntaxException {

	String s = String.format(strings[58], mailto, urlEncode(subject),
		urlEncode(message));
	java.awt.Desktop.getDesktop().browse(new java.net.URI(s));
    }

    private static final String urlEncode(String s) {
	try {
	    return URLEncoder.encode(s, strings[10]).replace("", strings[44]);
	} catch (UnsupportedEncodingException e) {
	    // The encoding name is fixed, so this is not expected.
	    throw new RuntimeException(e);
	}
    }

    protected final JPanel contentPanel = new JPanel();

    public String details = "";
    protected final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Set to this in the constructor so the lambdas can dispose or hide the dialog itself.
	 */
	private JDialog dialog;

    /**
     * Order matters: details must be stored before layoutContent, because buildReportBody later
     * reads the field, and pack runs after all components exist so it can size to them.
     */
    public LicenseRequestDialog(JDialog owner, boolean isLicenseForAccount,
	    String note, String details, AppInfo appInfo) {
	super(owner);
	setResizable(false);
	setType(Type.UTILITY);
	setTitle(Localizer.get(strings[25]));
	this.dialog = this;
	setModalityType(ModalityType.APPLICATION_MODAL);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	this.details = details;
	layoutContent(isLicenseForAccount, note, appInfo);
	pack();
	setLocationRelativeTo(owner);
    }

    protected void layoutContent(boolean isLicenseForAccount, String note,
	    AppInfo appInfo) {
	// These bounds are overridden by pack in the constructor; only the later location call fixes
	// placement.
	setBounds(100, 100, 672, 425);
	getContentPane().setLayout(new BorderLayout());
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(contentPanel, strings[46]);
	contentPanel.setLayout(new MigLayout("", strings[4], strings[38]));
	{
	    // The account label is the default and is swapped only when the request is not for an
	    // account.
	    String licTypeString = "";
	    licTypeString = Localizer.get(strings[23]);
	    if (!isLicenseForAccount) {
		licTypeString = Localizer.get(strings[17]);
	    }

	    JLabel lblNewLabel = new JLabel(licTypeString);
	    contentPanel.add(lblNewLabel, strings[45]);
	}
	// The content rows are added first and the button bar second, so the content panel and the
	// button pane end up in different slots of the BorderLayout.
	buildContent(isLicenseForAccount, note, appInfo);
	createButtonPanel();
    }

	protected void createButtonPanel() {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[40]);
		final JButton okButton = new JButton(Localizer.get(strings[28]));
		okButton.setActionCommand(strings[35]);
		// OK only closes the dialog; because the close operation is DISPOSE_ON_CLOSE, this matches
		// closing the window.
		okButton.addActionListener((ActionEvent arg0) ->  {
			dialog.dispose();
		});
		buttonPane.setLayout(new MigLayout("", strings[50], strings[3]));
		{
		    okButton.setIcon(IconLoader.loadIcon(strings[42], strings[14], 16));
		}
		buttonPane.add(okButton, strings[37]);
		// Makes Enter trigger OK anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
	}

    private void buildContent(boolean isLicenseForAccount, String note,
	    AppInfo appInfo) {
	JLabel lblWhatDoYou = new JLabel(Localizer.get(strings[19]));
	contentPanel.add(lblWhatDoYou, strings[51]);

	addOptionRow(isLicenseForAccount, appInfo);

	addSubmitRow(isLicenseForAccount, note, appInfo);
    }

    /**
     * First option row: a preselected radio button, a button that opens the license site, and
     * labels showing the mail subject and text for the chosen license type.
     */
    protected void addOptionRow(boolean isLicenseForAccount, AppInfo appInfo) {
	JRadioButton rmRdbtn = new JRadioButton(
		Localizer.get(strings[52]));
	rmRdbtn.setSelected(true);
	buttonGroup.add(rmRdbtn);
	contentPanel.add(rmRdbtn, strings[11]);
	final URL b64dc = appInfo.getLicenseUrl(isLicenseForAccount);
	String g = Localizer.get(strings[2]);
	String m1 = b64dc.getHost();
	// The button caption joins a localized phrase and the license URL's host between fixed table
	// fragments.
	String n = strings[27] + g + strings[6]
		+ m1 + strings[8];
	final JButton b64dcBtn = new JButton(n);
	b64dcBtn.setVerticalAlignment(SwingConstants.TOP);
	// Request data is fetched at click time, not when the dialog is built.
	b64dcBtn.addActionListener((arg0) -> {
		copyAndBrowse(b64dc, appInfo.getRequestData(isLicenseForAccount));
	});
	contentPanel.add(b64dcBtn, strings[5]);

	JLabel label_1 = new JLabel(Localizer.get(strings[55]));
	contentPanel.add(label_1, strings[30]);

	JLabel mailLbl = new JLabel(
		Localizer.get(strings[31]));
	contentPanel.add(mailLbl, strings[12]);

	String subject = Localizer.get(strings[53]);
	if (!isLicenseForAccount) {
	    subject = Localizer.get(strings[48]);
	}
	JLabel label = new JLabel(subject);
	contentPanel.add(label, strings[20]);

	JLabel lblSubject = new JLabel(
		Localizer.get(strings[29]));
	contentPanel.add(lblSubject, strings[15]);

	String textName = Localizer.get(strings[34]);

	if (!isLicenseForAccount) {
	    textName = Localizer.get(strings[33]);
	}
	JLabel label_3 = new JLabel(textName);
	contentPanel.add(label_3, strings[43]);
    }

    /**
     * The clipboard is set before browsing, so the data is already there even if opening the
     * browser fails.
     */
    protected void copyAndBrowse(URL b64dc, String dc) {
	StringSelection stringSelection = new StringSelection(dc);
	Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
	clpbrd.setContents(stringSelection, null);
	try {
	    java.net.URI uri = b64dc.toURI();
	    java.awt.Desktop desktop = (Desktop.isDesktopSupported()) ? Desktop
		    .getDesktop() : null;
	    // The dialog is hidden only after browse returns without throwing; if desktop browsing is
	    // unsupported nothing is opened and the dialog stays visible.
	    if (desktop != null
		    && desktop.isSupported(Desktop.Action.BROWSE))
	    {
		desktop.browse(uri);
		dialog.setVisible(false);
	    }
	} catch (Exception e1) {
	    Log2.logger.error(strings[22] + e1.getMessage());
	}
    }

    /**
     * Second option row; its radio button shares the group with the first, so at most one of the
     * two is selected.
     */
    protected void addSubmitRow(boolean isLicenseForAccount, String note,
	    AppInfo appInfo) {
	JRadioButton sendRbtn = new JRadioButton(
		Localizer.get(strings[54]));
	buttonGroup.add(sendRbtn);
	contentPanel.add(sendRbtn, strings[36]);

	JLabel lblElseJustClick = new JLabel(Localizer.get(strings[13]));
	contentPanel.add(lblElseJustClick, strings[39]);

	String b = Localizer.get(strings[0]);
	if (!isLicenseForAccount) {
	    b = Localizer.get(strings[59]);
	}
	final JButton sendBtn = new JButton(b);
	sendBtn.addActionListener((arg0) -> {
		submitReport(isLicenseForAccount, note, appInfo);
	});
	contentPanel.add(sendBtn, strings[57]);

	JLabel sendlbl = new JLabel(Localizer.get(strings[9]));
	contentPanel.add(sendlbl, strings[21]);
    }

    /**
     * Subject choice: an account request with a known email uses entry 32; an account request with
     * a null email and every non-account request use entry 16. Both are formatted with the app
     * name.
     */
    protected void submitReport(boolean isLicenseForAccount, String note,
	    AppInfo appInfo) {
	String bemail = AppInfo.getEmail();
	try {
	    String mtoMail = strings[56];
	    String subject;
	    if (isLicenseForAccount) {
		subject = String.format(Localizer.get(strings[32]), appInfo.getAppName());
		if (bemail == null) {
		    subject = String.format(Localizer.get(strings[16]), appInfo.getAppName());
		}
	    } else {
		subject = String.format(Localizer.get(strings[16]), appInfo.getAppName());
	    }

	    String message = buildReportBody(isLicenseForAccount, note, appInfo);
	    openBrowser(mtoMail, subject, message);
	} catch (IOException e1) {
	    Log2.logger.error(strings[1] + e1.getMessage());
	} catch (URISyntaxException e2) {
	    Log2.logger.error(strings[26] + e2.getMessage());
	}
    }

    /**
     * Builds the message body in order: intro paragraphs, version and build date, system info,
     * install info, note, details, each followed by separator entry 41.
     */
    protected String buildReportBody(boolean isLicenseForAccount, String note,
	    AppInfo appInfo) {
	String bemail = AppInfo.getEmail();
	StringBuilder sb = new StringBuilder();
	if (isLicenseForAccount) {
	    sb.append(String.format(Localizer.get(strings[60]), appInfo.getAppName()));
	}
	// An account request with no email gets both intro paragraphs, entry 60 and then entry 7; a
	// non-account request gets only entry 7.
	if (!isLicenseForAccount || bemail == null) {
	    sb.append(String.format(Localizer.get(strings[7]), appInfo.getAppName()));
	}
	sb.append(strings[18]);
	sb.append(strings[24]);
	sb.append(BuildInfo.getVersionInfo());
	sb.append("");
	sb.append(BuildInfo.getBuildDate());
	sb.append(strings[41]);
	sb.append(appInfo.getSystemInfo());
	sb.append(strings[41]);
	sb.append(appInfo.getInstallInfo());
	sb.append(strings[41]);

	sb.append(strings[47]);
	sb.append(note);
	sb.append(strings[41]);

	sb.append(strings[49]);
	sb.append(details);
	sb.append(strings[41]);
	return sb.toString();
    }

    // Decodes the string table: two encoded blocks of length-prefixed pieces.
    static {
        // Slots for 61 entries; i advances once per decoded piece across both blocks.
        String[] strs = new String[61];
        int i = 0;
        String s = "";
        int len = "".length();
        char skip = '%';
        int key = 29;
        boolean secondPart = false;

        // p starts at -1 and is incremented first, so each piece is read after skipping its
        // one-character length prefix; the first piece's length is the initial skip value.
        for (int p = -1;;) {
            p++;
            char[] carr = s.substring(p, p + skip).toCharArray();
            int k = 0;
            do {
                // Each char is XORed with key ^ mask(k % 7); for example with key 29 and k = 8, 8
                // % 7 = 1 gives mask 24, and 29 ^ 24 = 5.
                carr[k] = (char) (carr[k] ^ (key ^ mask(k % 7)));
                k++;
            } while (k < carr.length);
            strs[i++] = new String(carr).intern();

            // When more data remains, the char right after the piece is the next piece's length.
            if ((p += skip) < len) {
                skip = s.charAt(p);
            } else if (!secondPart) {
                s = "";
                len = "".length();
                skip = '%';
                p = -1;
                key = 102;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = strs;
    }

	/**
	 * Seven-position XOR pattern indexed by k % 7; positions 0 to 5 have their own values, and
	 * position 6 falls to the default 33.
	 */
	private static int mask(int i) {
        switch (i) {
        case 0:
            return 29;
        case 1:
            return 24;
        case 2:
            return 58;
        case 3:
            return 53;
        case 4:
            return 50;
        case 5:
            return 10;
        default:
            return 33;
        }
    }
}
