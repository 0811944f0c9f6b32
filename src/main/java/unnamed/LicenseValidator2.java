/*
 * Decides whether a licensed application may start. It finds a license file in the profile's home
 * folder, parses it into a LicenseManager2 and then checks it in order: project id, expiry data,
 * validation status, remaining days, hardware id, DNS name and, in offline mode, a password. Each
 * failed check shows a Swing dialog and leaves the validator not ready. Dialog texts and the file
 * filter pattern come from a static string table built once when the class loads.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseValidator2 {

	/**
	 * Warning window in days: a license with 0 to 10 days left still passes but shows a warning.
	 */
	private final long maxDays = 10L;
	private static final ProductId product;
	public static final boolean debug = false;
	private boolean ready;

	private LicenseManager2 licenseInfo;

	public static final Location licenseFilter;
	/**
	 * Filled by the static block; constructors, loadLicense and getVolumeSerial pick their texts
	 * from it by index.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[47];
		int count = 0;
		// two packed blobs, each a run of length-prefixed encrypted chunks
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 28;
		int pos = -1;
		int seed = 96;
		boolean lastBlob = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				// Every character is XORed with seed ^ key, where key cycles through seven
				// constants by position within the chunk.
				switch (index % 7) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 126;
					break;
				case 4:
					key = 10;
					break;
				case 5:
					key = 53;
					break;
				default:
					key = 35;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// After a chunk, either read the next length prefix or, at the end of the blob, switch
			// to the second blob with its own seed and first length; the second blob's end stops
			// the loop.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 62;
			pos = -1;
			seed = 64;
			lastBlob = true;
		}

		messages = decoded;

		product = ProductId.MYSURVEYPROJECT;
		licenseFilter = new ArchiveFilter(messages[33]);
	}

	public boolean isReady() {
		return ready;
	}

	private void setReady(boolean ready) {
		this.ready = ready;
	}

	public LicenseManager2 getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(LicenseManager2 licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	/**
	 * Runs every check in sequence; any early return leaves isReady() false, and reaching the end
	 * sets it true. When license checking is disabled, none of the checks run and the validator is
	 * ready at once.
	 */
	public LicenseValidator2(Window owner, CacheLocator cache, PlayerProfile p) {
		this.ready = false;

		if (owner == null) {
			// Gives the error dialogs a parent window when the caller passes none.
			owner = new JFrame();
		}
		setReady(false);

		if (p.isLicenseCheckEnabled()) {
			Path home = p.getHomeFolder();
			// search for license file
			File licFolder = findLicenseFile(home.toFile());

			if (licFolder == null) {

				String create = messages[25] + messages[10] + home + messages[15]
						+ messages[18];
				JOptionPane.showMessageDialog(owner, create,
						messages[37], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getFallbackIcon());
				return;
			}

			licenseInfo = loadLicense(owner, licFolder);
			if (licenseInfo == null) {
				// error during read/parse
				return;
			}

			// The license's full name, filled from the PROJECTID field by loadLicense, must equal
			// the profile's project id exactly.
			if (licenseInfo.getFullName() == null || !licenseInfo.getFullName().equals(p.getProjectId())) {
				String createLic = messages[45] + messages[4];
				if (licenseInfo.getFullName() == null) {
					createLic += messages[20];
				} else {
					createLic += licenseInfo.getFullName() + messages[44];
				}
				JOptionPane.showMessageDialog(owner, createLic,
						messages[32], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getFallbackIcon());
				return;
			}
			License lic = licenseInfo.getLicense();

			if (lic.getLicenseText() == null || lic.getLicenseText().getLicenseExpireDate() == null) {

				String create = messages[9] + messages[22];
				JOptionPane.showMessageDialog(owner, create,
						messages[30], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getFallbackIcon());
				return;
			}

			long licenseID = lic.getLicenseText().getLicenseID();
			if (!lic.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
				String create = messages[5] + licenseID + messages[26];
				JOptionPane.showMessageDialog(owner, create + messages[12],
						messages[0], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getFallbackIcon());
				return;
			}
			Date d = lic.getLicenseText().getLicenseExpireDate();
			// Rounded up, so a license expiring later today counts as 0 days left and only warns
			// rather than failing.
			int days = daysBetween(new Date(), d);
			if (days <= maxDays) {
				if (days < 0) {

					String create = messages[46] + licenseID + messages[1];
					JOptionPane.showMessageDialog(owner, create
							+ messages[3], messages[38],
							JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getFallbackIcon());
					return;
				} else {
					String create = messages[13] + licenseID + messages[11];
					if (days == 1) {
						create += messages[40];
					} else {
						create += messages[2] + days + messages[27];
					}
					JOptionPane.showMessageDialog(owner, create,
							messages[6],
							JOptionPane.WARNING_MESSAGE,
							ResourceLocator.getFallbackIcon());
				}
			}
			// The contact email slot holds the license's LICDNS field; when it is set and differs
			// from a skip value in the table, it must equal the profile's hardware id after
			// padToLength.
			if (licenseInfo.getContactEmail() != null && !licenseInfo.getContactEmail().equals("")
					&& !licenseInfo.getContactEmail().equals(messages[28])) {
				String cohort = p.getCohort().substring(0, 2);
				// cross check if hwid matches
				String id = p.getHardwareId();
				String createLic = padToLength(id);

				if (createLic == null || !licenseInfo.getContactEmail().equals(createLic)) {

					String create = messages[8] + messages[31];
					JOptionPane.showMessageDialog(owner, create,
							messages[35], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getFallbackIcon());
					return;
				}
			}
			// The contact phone slot holds the LICHWID field; when set, it must match the cache's
			// DNS name ignoring case, with a null DNS name treated as empty.
			if (licenseInfo.getContactPhone() != null && !licenseInfo.getContactPhone().equals("")
					&& !licenseInfo.getContactPhone().equals(messages[14])) {
				String dnsName = cache.getDnsName();
				if (dnsName == null) {
					dnsName = "";
				}
				if (!licenseInfo.getContactPhone().equalsIgnoreCase(dnsName)) {

					String create = messages[17]
							+ messages[42];
					JOptionPane.showMessageDialog(owner, create,
							messages[39], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getFallbackIcon());
					return;
				}
			}

			if (licenseInfo.isOfflineMode()) {

				PasswordDialog dlg = new PasswordDialog(owner);
				String pwd = dlg.showAndGetPassword();

				// A cancelled or empty password aborts startup; otherwise the entered text becomes
				// the activation key.
				if (pwd == null || pwd.equals("")) {
					return;
				} else {
					licenseInfo.setActivationKey(pwd);
				}
			}
		}
		setReady(true);
	}

	/**
	 * Loads the license without a parent window and runs no checks, so isReady() stays false.
	 */
	public LicenseValidator2(File file) {
		this.ready = false;
		licenseInfo = loadLicense(null, file);
	}

	/**
	 * Rounds the millisecond difference up to whole days. Example: b 36 hours after a gives 1.5,
	 * which becomes 2; b 12 hours before a gives -0.5, which becomes 0.
	 */
	public int daysBetween(Date a, Date b) {
		final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
		return (int) Math.ceil((b.getTime() - a.getTime()) / (double) (DAY_IN_MILLIS));
	}

	private static File findLicenseFile(File homeFolder) {
		List<File> files = AppPaths.listFiles(homeFolder, licenseFilter, false);
		// Returns the first file that licenseFilter matches, or null when there is none.
		return files.isEmpty() ? null : files.get(0);
	}

	/**
	 * Returns null after showing a dialog when the activation status is neither completed nor not
	 * required, when reading fails, or when parsing throws. It also returns null when the parsed
	 * license has no license text.
	 */
	public static LicenseManager2 loadLicense(Component parent, File file) {
		License lic = null;
		if (file != null) {
			try {
				// Default status text, used when the parser returns no license, so that the
				// activation check below fails.
				String state = messages[16];
				String key = FileUtils.readFileToString(file);
				lic = (new LicenseParser(key, product)).parse();
				if (lic != null) {
					state = lic.getActivationStatus().toString();
				}

				if (!state.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !state
						.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					String create = messages[36] + state + messages[41];
					JOptionPane.showMessageDialog(parent,
							create, messages[34], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(parent,
						messages[24], messages[19], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception e) {
				String stackTrace = Log2.stackTrace(e);
				JOptionPane.showMessageDialog(parent,
						messages[7] + stackTrace, messages[21], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		LicenseManager2 licenseInfo = null;

		String projectId = LicenseParser.readField(lic, LicenseField.PROJECTID.name());
		String licCode = LicenseParser.readField(lic, LicenseField.LICCODE.name());
		String licDns = LicenseParser.readField(lic, LicenseField.LICDNS.name());
		String licHwid = LicenseParser.readField(lic, LicenseField.LICHWID.name());
		String keyString = LicenseParser.readField(lic, LicenseField.KEYSTRING.name());
		lic.getValidationStatus().toString();
		if (lic.getLicenseText() != null) {
			licenseInfo = new LicenseManager2(ProductId.MYSURVEYPROJECT, lic, file);
			licenseInfo.setFullName(projectId);
			// Offline mode is on when the LICCODE field matches either of two table entries,
			// ignoring case.
			licenseInfo.setOfflineMode(licCode.equalsIgnoreCase(messages[23])
					|| licCode.equalsIgnoreCase(messages[29]));
			if (licHwid != null) {
				licenseInfo.setContactPhone(licHwid);
			}

			if (licDns != null) {
				licenseInfo.setContactEmail(licDns);
			}

			// The KEYSTRING field goes through the same padToLength as the hardware id in the
			// constructor.
			licenseInfo.setContactAddress(padToLength(keyString));
		}
		// Applied whether or not a LicenseManager2 was built.
		LicenseParser.applyFlag(lic, false);

		return licenseInfo;
	}

	public static String padToLength(String keyString) {
		// A null key passes through as null, which makes the hardware id comparison in the
		// constructor fail.
		if (keyString == null) {
			return null;
		}
		// pad keyString to length 44
		while (keyString.length() < 44) {
			keyString += "";
		}
		return keyString;
	}

	@Nullable
	public static String getVolumeSerial(Path p) {
		// Invalid paths, a missing file store and a null attribute all give null; an IOException
		// is logged and also gives null.
		if (Checks.isInvalidPath(p)) {
			return null;
		}
		try {
			FileStore store = Files.getFileStore(p.getRoot());
			if (store == null) {
				return null;
			}
			String serNo = store.getAttribute(messages[43]).toString();
			if (serNo == null) {
				return null;
			}
			// Treats the attribute as a decimal int and turns it into upper-case hex; a
			// non-numeric value throws NumberFormatException, which is not caught here.
			serNo = Integer.toHexString(Integer.parseInt(serNo.trim())).toUpperCase();
			while (serNo.length() < 8) {
				serNo = "" + serNo;
			}
			return serNo;
		} catch (IOException e) {
			Log2.logger.error(e);
			return null;
		}
	}
}
