/*
 * Builds a plain-text support report from the current player profile, build details, the owner's
 * hint and a shared report state, then hands it to the desktop browser as a formatted link.
 * sendReport gathers the values line by line and passes the result to openBrowser, which
 * URL-encodes the subject and body through urlEncode. All fixed text comes from a string table
 * decoded once when the class loads. isReady is a separate static check on settings.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class SupportReporter
{
	/**
	 * Filled once by the static block below; every fixed text in the class is read from it by
	 * index.
	 */
	private static final String[] STRINGS;

	static {
		// decode the string table: two blocks of length-prefixed chunks, each block with its own key
		int[] mask = { 45, 100, 52, 69, 34, 57, 10 };
		String[] table = new String[25];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 15;
		int key = 89;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each char is XORed with the block key combined with mask[j % 7], so the mask
				// repeats every seven chars: j = 8 uses mask[1].
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			// Moves past the chunk just read; if data remains, the char there holds the next
			// chunk's length, and the pos++ at the loop top then steps over it.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The first exhausted block switches to the second block with a new length and key;
			// exhausting the second ends decoding.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 28;
			key = 5;
			lastBlock = true;
			pos = -1;
		}
		STRINGS = table;
	}

	public static final String label = STRINGS[3];

	private AppContext2 owner = null;
	private static String cachedHost = "";
	private static String cachedUser = "";
	/**
	 * Static, so all instances share it; it starts UNDEFINED and its code is written into every
	 * report.
	 */
	private static ReportState state = ReportState.UNDEFINED;

	public static ReportState getState() {
		return state;
	}

	public SupportReporter( AppContext2 owner
	) {
		this.owner = owner;
		this.settings = new Anchor();
	}

	public Anchor settings;

	/**
	 * Returns false for null settings, true if they are verified, and otherwise true only when
	 * Album.find locates a match for them.
	 */
	public static boolean isReady(AppSettings appSettings)
	{
		if (appSettings == null) {
			return false;
		}

		if (appSettings.isVerified()) {
			return true;
		}

		if (Album.find(appSettings, false) != null) {
			return true;
		}

		return false;
	}

	private boolean sendReport() {
		// gather
		PlayerProfile ol1 = AppContext4.getInstance().get(PlayerProfile.class);
		String sEmail = ol1.getEmail();
		String sSubject = STRINGS[11];
		try {
			StringBuilder sMessage = new StringBuilder("");
			String str = ol1.getLogin();
			sMessage.append(STRINGS[13]).append(str).append(STRINGS[9]).append("\n");
			sMessage.append(STRINGS[20] + BuildInfo.getVersionInfo() + STRINGS[24] + BuildInfo.getBuildDate() + "\n");
			sMessage.append("\n");

			sMessage.append(STRINGS[15]).append(STRINGS[14]).append(ol1.getAccountType()).append("\n");
			sMessage.append(STRINGS[16]).append(ol1.getAccountStatus(true)).append("\n");
			sMessage.append(STRINGS[22]).append(ol1.getRegion()).append("\n");
			sMessage.append(STRINGS[0]).append(ol1.getLanguage()).append("\n");
			sMessage.append(STRINGS[12]).append(ol1.getTimeZone()).append("\n");
			sMessage.append(STRINGS[17]).append(ol1.getProfileCount()).append("\n");
			sMessage.append(STRINGS[2]).append(ol1.getLogin()).append(STRINGS[18]).append(String.valueOf(ol1.getSessionCount())).append("\n");
			sMessage.append(STRINGS[7]).append(ol1.getSender()).append(STRINGS[4]).append(ol1.getOperator()).append("\n");
			sMessage.append(STRINGS[5]).append(owner.getHint()).append("\n");

			sMessage.append(STRINGS[19]).append(state.getCode()).append("\n");

			sMessage.append( STRINGS[10]);
			sMessage.append( "\n");
			sMessage.append( STRINGS[6]);
			sMessage.append( "\n");

			// the report counts as sent whether or not a browser could be opened
			openBrowser(sEmail, sSubject, sMessage.toString());
			return true;
		} catch (Exception e) {
			// Reached when a profile getter, the owner, or openBrowser throws; the report then
			// counts as not sent.
			Log2.logger.error( STRINGS[1] + e.getMessage());
		}

		return false;
	}

	public static boolean openBrowser(String email, String subject, String message) throws IOException, URISyntaxException {

		// The subject and body are encoded before insertion, while the email value is inserted
		// unchanged.
		String sWebLink = String.format(STRINGS[23], email, urlEncode(subject), urlEncode(message));

		// Desktop.getDesktop is only called after isDesktopSupported, since it throws on platforms
		// without desktop support.
		Desktop d = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (d != null && d.isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(sWebLink));
			return true;
		}
		return false;
	}

	private static final String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, STRINGS[21]).replace("", STRINGS[8]);
		} catch (UnsupportedEncodingException e) {
			// Rethrown unchecked so callers need not declare UnsupportedEncodingException.
			throw new RuntimeException(e);
		}
	}

}
