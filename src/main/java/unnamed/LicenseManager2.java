/*
 * Loads, validates and stores a product license through the license4j API, and reports each
 * outcome in the log and in Swing dialogs. checkLicenseState drives the flow. It calls
 * prepareStorage to choose the license directory and the primary and secondary file paths, then
 * loadLicense to read and parse a license from those files. It then decides whether to open the
 * launcher and whether licensing and surveys are both in place. The instance fields carry state
 * between these calls, so prepareStorage must run before loadLicense, which dereferences the file
 * fields it sets. applyLicense, writeLicenseFile and activateLicense update the stored license and
 * status afterwards.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {
	/**
	 * Text table built once by the static initializer and read by index throughout the class. Each
	 * index is fixed by the order in which chunks are decoded.
	 */
	private static final String[] TEXTS;

	static {
		// Capacity is 64 entries, and count advances by one per decoded chunk. The highest index
		// the class reads is 63.
		String[] decoded = new String[64];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk only. Each later chunk length is read from the character that
		// directly follows the previous chunk.
		char chunkLength = '\t';
		// Starts at -1 because the loop increments position first. On later passes that increment
		// steps over the length character.
		int position = -1;
		int key = 50;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 29;
					break;
				}
				// XOR is its own inverse, so this both encodes and decodes. The mask cycles
				// through seven values by index % 7. For example, index 8 gives 8 % 7 = 1, so mask
				// is 33; with key 50 the character is XORed with 50 ^ 33 = 19.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded texts share a single String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// While data remains, the character at position gives the length of the next chunk.
			if (position < dataLength) {
				// each chunk is preceded by its length
				chunkLength = data.charAt(position);
				continue;
			}
			// The first block runs out and the second block is loaded with its own key and first
			// chunk length. When the second block runs out, lastBlock is already set and the loop
			// ends.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001b';
			position = -1;
			key = 94;
			lastBlock = true;
		}
		TEXTS = decoded;
	}

	public static final String LICENSE_PREFIX = TEXTS[20];


	public static final String LICENSE_FOOTER = TEXTS[17];

	public static final String PRODUCT_NAME = TEXTS[39];
	public static final String PRODUCT_CODE = TEXTS[30];
	/**
	 * Appended to the context base path in isAdvancedLicenseFilePresent to form the advanced
	 * license file path.
	 */
	private static String LICENSE_SUFFIX = TEXTS[12];

	/**
	 * Parsed with DateFormats.dateTimeFormat in loadLicense and compared against the license
	 * generation date.
	 */
	private static String BUILD_DATE = TEXTS[38];

	private static Icon dialogIcon = IconLoader.load(TEXTS[23], TEXTS[16], 24);

	private Component parentComponent = null;
	/**
	 * Passed to LicenseParser.register whenever a license is registered.
	 */
	public boolean checkOnline = true;
	private License license;
	private File licenseFile = null;

	private ProductId productType;

	/**
	 * Change only through setLicenseStatus, so that LevelGate stays in step with this field.
	 */
	Distribution licenseStatus = Distribution.UNDEFINED;
	private boolean storageReady = false;
	private File primaryLicenseFile = null;
	private File secondaryLicenseFile = null;
	/**
	 * Set by isAdvancedLicenseFilePresent and read by loadLicense when the advanced type was
	 * detected.
	 */
	private String licenseFilePath = null;
	private String validityText = "";
	private String licenseSource = "";
	/**
	 * Type taken from the secondary file header, or a fallback type when the header gives none.
	 */
	private Distribution fileLicenseType = null;
	/**
	 * Reset to UNDEFINED by prepareStorage and raised to EDFAVANCEE when the advanced file exists.
	 * loadLicense reads it to choose its reading path.
	 */
	private Distribution loadedType = null;

	/**
	 * Type actually applied to the license status. It can be replaced after parsing when the
	 * parsed license reports a different type.
	 */
	private Distribution activeType = null;
	private boolean hasGenerationDate = false;
	private boolean licenseOutdated = false;

	/**
	 * License body extracted from the primary file by extractLicenseBody.
	 */
	private String decodedLicense;


	private boolean offlineMode = false;
	private String activationKey = null;
	private String fullName = null;
	private String contactEmail = null;
	private String contactPhone = null;
	private String contactAddress = null;
	/**
	 * Once set by applyLicense, every later writeLicenseFile call skips the write and reports
	 * success.
	 */
	private boolean licenseApplied;

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return this.license;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return this.licenseFile;
	}

	public ProductId getProductType() {
		return this.productType;
	}

	public Distribution getLicenseStatus() {
		return this.licenseStatus;
	}

	/**
	 * Each status change is also pushed to LevelGate.update.
	 */
	public void setLicenseStatus(Distribution status) {
		this.licenseStatus = status;
		LevelGate.update(this.licenseStatus);
	}

	public boolean isStorageReady() {
		return this.storageReady;
	}

	public File getPrimaryLicenseFile() {
		return this.primaryLicenseFile;
	}

	public File getSecondaryLicenseFile() {
		return this.secondaryLicenseFile;
	}

	public String getValidityText() {
		return this.validityText;
	}

	public String getLicenseSource() {
		return this.licenseSource;
	}

	public Distribution getLoadedType() {
		return this.loadedType;
	}

	public Distribution getActiveType() {
		return this.activeType;
	}

	public void setActiveType(Distribution type) {
		this.activeType = type;
	}

	public boolean isGenerationDateFound() {
		return this.hasGenerationDate;
	}

	public String getDecodedLicense() {
		return this.decodedLicense;
	}

	public LicenseManager2(ProductId productType, License license, File licenseFile) {
		this.productType = productType;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	/**
	 * Leaves license and licenseFile null until loadLicense or the setters fill them.
	 */
	public LicenseManager2(ProductId productType) {
		this.productType = productType;
	}

	/**
	 * Returns true only when the license status is defined and the survey store holds surveys. An
	 * unsupported version returns false before any dialog or launcher. allowLaunch, the caller's
	 * request, is forced to true by most license outcomes handled below.
	 */
	public boolean checkLicenseState(AppContext2 appContext, boolean allowLaunch) {
		String flowMarker = AppInfo.getMarker();
		// The new frame serves as the owner for the dialogs and is handed to the launcher. It is
		// not made visible here.
		JFrame parentFrame = new JFrame();
		this.parentComponent = parentFrame;

		prepareStorage(parentFrame, appContext);
		this.license = loadLicense(parentFrame);

		// A labelled block lets each license outcome jump straight to the launch decision.
		licenseCheck: {
			if (this.license != null) {
				String licenseString = this.license.getLicenseString();
				boolean shorten = true;
				// When the license carries no string, a fixed text is logged in its place.
				if (licenseString == null) {
					licenseString = TEXTS[36];
					shorten = flowMarker == null;
				}
				if (shorten && licenseString.indexOf("") > -1) {
					licenseString = licenseString.substring(0, licenseString.indexOf("") + 1);
				}
				Log2.LOGGER.info(TEXTS[44] + licenseString);
				if (!AppInfo.isSupported(appContext.getVersion())) {
					return false;
				}
				// A valid license skips all dialogs only when activation is not required and
				// activation days remaining is not zero. Otherwise a warning dialog (message type
				// 2) is shown and launch is still allowed.
				if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
					if ((this.license.isActivationRequired()) || (this.license.getLicenseActivationDaysRemaining(null) == 0)) {
						allowLaunch = true;
						Log2.LOGGER.info(TEXTS[62]);
						JOptionPane.showMessageDialog(parentFrame, Localizer.translate(TEXTS[31]), Localizer.translate(TEXTS[55]), 2);
						if (flowMarker != null) {
							break licenseCheck;
						}
					} else {
						break licenseCheck;
					}
				}
				// A null validation status shows an error dialog (message type 0).
				if (this.license.getValidationStatus() == null) {
					Log2.LOGGER.info(TEXTS[1]);
					JOptionPane.showMessageDialog(parentFrame, Localizer.translate(TEXTS[3]), Localizer.translate(TEXTS[37]), 0);
					allowLaunch = true;
					if (flowMarker != null) {
						break licenseCheck;
					}
				}
				ValidationStatus status = this.license.getValidationStatus();
				String title = "";
				String msg = "";
				// Maintenance expiry is handled the same way as license expiry. The message
				// includes the expiry date formatted with a fixed pattern.
				boolean expired = (status == ValidationStatus.LICENSE_EXPIRED)
						|| (status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
				if (expired) {
					String strExpireDate = new SimpleDateFormat(TEXTS[45]).format(this.license.getLicenseText().getLicenseExpireDate());
					msg = Localizer.translate(TEXTS[21]) + " " + strExpireDate + TEXTS[43];
					title = Localizer.translate(TEXTS[61]);
					Log2.LOGGER.info(TEXTS[2] + strExpireDate);
				}
				// Any status other than expiry gets a generic message that includes the status
				// name. With a null marker this message also replaces the expiry one.
				if (!expired || flowMarker == null) {
					msg = Localizer.translate(TEXTS[57]) + this.license.getValidationStatus() + "";
					title = Localizer.translate(TEXTS[11]);
					Log2.LOGGER.info(msg);
				}
				Log2.LOGGER.info(TEXTS[28]);
				JOptionPane.showMessageDialog(parentFrame, msg + Localizer.translate(TEXTS[22]), title, 2);
				allowLaunch = true;
				if (flowMarker != null) {
					break licenseCheck;
				}
			}
			// Reached when no license was loaded, and also when the branches above fall through
			// with a null marker. A forced launcher context allows launch.
			if (appContext.isLauncherForced()) {
				allowLaunch = true;
			}
		}
		if (allowLaunch) {
			LaunchMain.open(parentFrame, appContext);
		}
		boolean hasSurveys = appContext.getSurveyStore().hasSurveys();

		boolean allSet = true;
		if ((getLicenseStatus() == null) || (getLicenseStatus() == Distribution.UNDEFINED)) {
			allSet = false;
		}
		if (!hasSurveys) {
			allSet = false;
		}
		if (!allSet) {
			Log2.LOGGER.info(TEXTS[52]);
		}
		return allSet;
	}

	/**
	 * Chooses the base name and directory for the product, creates the directory if needed, and
	 * builds both file paths. The paths are set even when creating the directory fails; in that
	 * case an error dialog is shown and false is returned.
	 */
	public boolean prepareStorage(Component parent, AppContext2 appContext) {
		String flowMarker = AppInfo.getMarker();

		this.parentComponent = parent;

		String licenseSuffix = "";
		String licenseBase = "";

		// Resets the state from an earlier call. isAdvancedLicenseFilePresent may raise it again
		// below.
		this.loadedType = Distribution.UNDEFINED;
		Path licenseDirectory = AppPaths.ROOT;
		switch (getProductType()) {
		case MYSURVEYADMIN:
			licenseBase = ProductId.MYSURVEYADMIN.getFileBase();
			licenseDirectory = appContext.getLicenseDirectory();
			if (flowMarker != null) {
				break;
			}
		// With a null marker, MYSURVEYADMIN falls through to here, and the context base name
		// replaces the product file base.
		default:
			licenseBase = appContext.getLicenseBaseName();
			licenseDirectory = appContext.getLicenseDirectory();
			// Besides returning true, this call sets loadedType to EDFAVANCEE, which steers
			// loadLicense.
			if (isAdvancedLicenseFilePresent(appContext))
				licenseSuffix = TEXTS[29];
			break;
		}
		File licenseDirectoryFile = licenseDirectory.toFile();
		this.storageReady = true;
		if ((!licenseDirectoryFile.exists()) && (!licenseDirectoryFile.mkdirs())) {
			JOptionPane.showMessageDialog(parent, Localizer.translate(TEXTS[25]) + licenseDirectory, Localizer.translate(TEXTS[51]), 0);
			this.storageReady = false;
		}
		// Both files share the directory, base name and suffix, and differ only in their fixed
		// ending text.
		this.primaryLicenseFile = licenseDirectory.resolve(licenseBase + licenseSuffix + TEXTS[5]).toFile();
		this.secondaryLicenseFile = licenseDirectory.resolve(licenseBase + licenseSuffix + TEXTS[15]).toFile();

		return isStorageReady();
	}

	/**
	 * Builds the path as base path plus LICENSE_SUFFIX and keeps it in licenseFilePath for
	 * loadLicense.
	 */
	public boolean isAdvancedLicenseFilePresent(AppContext2 appContext) {
		this.licenseFilePath = (appContext.getBasePath() + LICENSE_SUFFIX);
		File advancedLicenseFile = new File(this.licenseFilePath);
		if (advancedLicenseFile.exists()) {
			this.loadedType = Distribution.EDFAVANCEE;
			return true;
		}
		return false;
	}

	/**
	 * Works in two stages. The first reads the advanced and/or secondary file and parses the
	 * result. If no file was read, or an IOException occurs there, the second stage falls back to
	 * the primary file. Returns the parsed license, or null on an error in the fallback stage.
	 */
	public License loadLicense(Component parent) {
		String flowMarker = AppInfo.getMarker();

		try {
			boolean dataRead = false;
			String currentLicenseString = "";

			this.licenseSource = "";
			boolean advancedLicense = false;
			String licenseString;
			readFiles: {
				// Advanced path: the advanced file is read first. The secondary file, if present,
				// may replace that content unless its header names the type.
				if (Distribution.isDefined(this.loadedType)) {
					advancedLicense = true;
					dataRead = true;
					this.licenseSource = this.licenseFilePath;
					currentLicenseString = FileUtils.readFileToString(new File(this.licenseFilePath));
					this.activeType = this.loadedType;
					if (!this.secondaryLicenseFile.exists()) {
						break readFiles;
					}
					licenseString = FileUtils.readFileToString(this.secondaryLicenseFile);
					this.fileLicenseType = Distribution.EDFSTANDARD;
					boolean keepAdvancedContent = false;
					// A recognised header keeps the advanced content and takes the type from the
					// header. An undefined header type falls back to EDFSTANDARD.
					if (licenseString.startsWith(TEXTS[10])) {
						this.fileLicenseType = Distribution.fromHeader(licenseString);
						keepAdvancedContent = true;
						if (!Distribution.isDefined(this.fileLicenseType)) {
							this.fileLicenseType = Distribution.EDFSTANDARD;
							keepAdvancedContent = flowMarker != null;
						}
					}
					if (!keepAdvancedContent) {
						currentLicenseString = licenseString;
					}
					this.activeType = this.fileLicenseType;
					Log2.LOGGER.info(TEXTS[63] + this.activeType.getLabel() + TEXTS[0] + this.licenseSource);
					if (flowMarker != null) {
						break readFiles;
					}
				}
				this.fileLicenseType = Distribution.UNDEFINED;
				this.licenseSource = this.secondaryLicenseFile.getAbsolutePath();
				if (!this.secondaryLicenseFile.exists()) {
					break readFiles;
				}
				dataRead = true;
				licenseString = FileUtils.readFileToString(this.secondaryLicenseFile);
				if (licenseString.startsWith(TEXTS[33])) {
					this.fileLicenseType = Distribution.fromHeader(licenseString);
					// The body begins 4 characters after the last occurrence of the header text.
					// For example, if lastIndexOf returns 10, the body starts at 14, and a text of
					// length 14 or less yields an empty body.
					int licenseStartIdx = licenseString.lastIndexOf(TEXTS[33]);
					if (licenseString.length() > licenseStartIdx + 4) {
						currentLicenseString = licenseString.substring(licenseStartIdx + 4);
					} else {
						currentLicenseString = "";
					}
					// With a null marker the whole file text is used, header included.
					if (flowMarker == null) {
						currentLicenseString = licenseString;
					}
				} else {
					currentLicenseString = licenseString;
				}
				this.activeType = this.fileLicenseType;
				Log2.LOGGER.info(TEXTS[14] + this.activeType.getLabel() + TEXTS[56] + this.licenseSource);
			}
			if (dataRead) {
				if (currentLicenseString.startsWith("")) {
					// Splits on single spaces. With more than 4 tokens and a matching second
					// token, tokens 2 and 3 form the validity text. For example, the tokens a X c
					// d e give "c d".
					String[] licenseLines = currentLicenseString.split(" ");
					if ((licenseLines.length > 4) && (licenseLines[1].equals(TEXTS[47]))) {
						this.validityText = (licenseLines[2] + " " + licenseLines[3]);
					}
				}
				parse: {
					if (currentLicenseString.equals("")) {
						this.license = null;
						if (flowMarker != null) {
							break parse;
						}
					}
					this.license = new LicenseParser(currentLicenseString, this.productType).parse(false);
					// The checks are skipped for advanced licenses and when the parsed license
					// type already matches activeType.
					typeCheck: {
						if (advancedLicense) {
							break typeCheck;
						}
						Distribution fileType = LicenseParser.typeOf(this.license);
						if (fileType == this.activeType) {
							break typeCheck;
						}
						if (fileType != null) {
							Log2.LOGGER.error(TEXTS[18] + this.activeType.getLabel() + TEXTS[46] + fileType.getLabel() + "");
						}
						if (fileType == null || flowMarker == null) {
							Log2.LOGGER.error(TEXTS[58]);
						}
						if ((this.license == null) || (this.license.getLicenseText() == null)) {
							Log2.LOGGER.error(TEXTS[13] + currentLicenseString);
							if (flowMarker != null) {
								break typeCheck;
							}
						}
						// If BUILD_DATE cannot be parsed, buildDate stays at the current time for
						// the comparison.
						Long generationDateTime = this.license.getLicenseText().getLicenseGenerationDateTime();
						if (generationDateTime != null) {
							Date generationDate = new Date(generationDateTime.longValue());
							Log2.LOGGER.error(TEXTS[41] + generationDate);
							Date buildDate = new Date();
							try {
								buildDate = DateFormats.dateTimeFormat().parse(BUILD_DATE);
							} catch (ParseException e) {
								Log2.LOGGER.error(TEXTS[42] + BUILD_DATE);
							}
							this.hasGenerationDate = true;
							// Counts as outdated only when the license was generated after the
							// build date and the marker is non-null.
							this.licenseOutdated = (generationDate.compareTo(buildDate) > 0) && (flowMarker != null);
						}
						// An outdated license switches activeType to the parsed type and rewrites
						// the secondary file with that type's header.
						if (this.licenseOutdated) {
							String title = Localizer.translate(TEXTS[60]);
							JOptionPane.showMessageDialog(parent,
									MessageFormat.format(Localizer.translate(TEXTS[6]), new Object[] { this.activeType, fileType }),
									title, 2, dialogIcon);
							Log2.LOGGER.error(MessageFormat.format(TEXTS[8], new Object[] { this.activeType, fileType }));
							this.activeType = fileType;


							writeLicenseFile(this.secondaryLicenseFile, this.activeType.getLabel(), this.license.getLicenseString());

							if (flowMarker == null) {
								title = Localizer.translate(TEXTS[34]);
								JOptionPane.showMessageDialog(parent, Localizer.translate(TEXTS[26]), title, 1, dialogIcon);
							}
						} else {
							String title = Localizer.translate(TEXTS[34]);
							JOptionPane.showMessageDialog(parent, Localizer.translate(TEXTS[26]), title, 1, dialogIcon);
						}
					}
					// The primary file body is extracted whenever that file exists, whatever the
					// parse result.
					if (this.primaryLicenseFile.exists()) {
						this.decodedLicense = extractLicenseBody(FileUtils.readFileToString(this.primaryLicenseFile));
					}
				}
				applyResult: {
					// With no parsed license, an earlier advanced detection is cleared so the
					// status falls back to UNDEFINED. With a null marker, execution continues and
					// the status is set a second time.
					if (this.license == null) {
						setLicense((License) null);
						if (this.loadedType != Distribution.UNDEFINED) {
							this.loadedType = Distribution.UNDEFINED;
							this.activeType = Distribution.UNDEFINED;
						}
						setLicenseStatus(this.activeType);
						if (flowMarker != null) {
							break applyResult;
						}
					}
					setLicenseStatus(this.activeType);
					// Registration uses checkOnline.
					LicenseParser.register(this.license, this.checkOnline);
					setLicense(this.license);
				}
				return this.license;
			}
		} catch (IOException ioe) {
			Log2.LOGGER.warn(ioe);
		}
		// Fallback: reads the header type and body from the primary file and loads them with the
		// default key. If that file is missing, whatever license is already in the field is
		// returned.
		try {
			if (this.primaryLicenseFile.exists()) {
				String licenseString = FileUtils.readFileToString(this.primaryLicenseFile);
				this.fileLicenseType = Distribution.fromHeader(licenseString);
				this.activeType = this.fileLicenseType;

				this.decodedLicense = extractLicenseBody(licenseString);
				Log2.LOGGER.info(TEXTS[40] + this.activeType.getLabel() + TEXTS[56] + this.primaryLicenseFile);

				this.license = new LicenseParser(this.decodedLicense, 3, LicenseParser.DEFAULT_KEY, getProductType()).load();
				setLicenseStatus(this.activeType);
			}
			return this.license;
		} catch (IOException ioe) {
			Log2.LOGGER.error(ioe);
			return null;
		}
	}



	/**
	 * Sets all three type fields and the status to one value. It also blocks later file writes, so
	 * an applied license is never overwritten on disk.
	 */
	public void applyLicense(License license, Distribution stateCode){
		this.license = license;

		this.loadedType = stateCode;
		this.activeType = stateCode;
		this.fileLicenseType = stateCode;
		setLicenseStatus(stateCode);
		this.licenseApplied = true;
	}

	/**
	 * Overwrites the file with a marker line naming the type, followed by the license text, and
	 * returns true. On an I/O error it logs, shows an error dialog and returns false.
	 */
	public boolean writeLicenseFile(File destinationFile, String typeLabel, String licenseText) {
		if (this.licenseApplied) {
			return true;
		}
		try {
			try (FileWriter fwHead = new FileWriter(destinationFile, false)) {
				PrintWriter pwHead = new PrintWriter(fwHead);
				pwHead.println(wrapWithMarker(typeLabel));
				pwHead.print(licenseText);
				// Closing flushes the text to the file before success is logged.
				pwHead.close();
				Log2.LOGGER.info(TEXTS[49] + typeLabel + TEXTS[27] + destinationFile.getAbsolutePath());
				return true;
			}
		} catch (IOException ex) {
			Log2.LOGGER.error(TEXTS[4] + typeLabel + TEXTS[35] + destinationFile.getAbsolutePath());
			Log2.LOGGER.error(ex);

			String msg = Localizer.translate(TEXTS[24]) + "\n" + destinationFile.getAbsolutePath();
			JOptionPane.showMessageDialog(this.parentComponent, msg, Localizer.translate(TEXTS[50]), 0);
		}
		return false;
	}

	/**
	 * Builds the header line that writeLicenseFile places first in the file.
	 */
	public static String wrapWithMarker(String typeCode) {
		return TEXTS[59] + typeCode + TEXTS[48];
	}

	/**
	 * Returns the text between the end of the fixed prefix and the first closing text after it.
	 * The input must start with that prefix, and the closing text must be present; otherwise
	 * indexOf gives -1 and substring throws.
	 */
	public static String unwrapMarker(String markedText) {
		String markerPrefix = TEXTS[32];
		int startIndex = markerPrefix.length();
		int closeIndex = markedText.indexOf(TEXTS[19], startIndex);
		return markedText.substring(startIndex, closeIndex);
	}

	/**
	 * Null input gives "". Headed content gives the text that follows the header, or "" when
	 * nothing follows it. With a null marker, or when there is no header, the content is returned
	 * unchanged.
	 */
	public String extractLicenseBody(String licenseContent) {
		String flowMarker = AppInfo.getMarker();
		String licenseBody = "";
		if (licenseContent == null) {
			return "";
		}
		if (licenseContent.startsWith(TEXTS[33])) {
			int licenseStartIdx = licenseContent.lastIndexOf(TEXTS[33]);
			if (licenseContent.length() <= licenseStartIdx + 4) {
				return licenseBody;
			}
			licenseBody = licenseContent.substring(licenseStartIdx + 4);
			if (flowMarker != null) {
				return licenseBody;
			}
		}

		return licenseContent;
	}

	public boolean isOfflineMode() {
		return this.offlineMode;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	public String getContactEmail() {
		return this.contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhone() {
		return this.contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactAddress() {
		return this.contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getActivationKey() {
		return this.activationKey;
	}

	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	/**
	 * Returns "" when there is no license, no license text, a null field value, or any other field
	 * constant.
	 */
	public String getUserFieldValue(UserField field) {
		if (this.license == null) {
			return "";
		}
		LicenseText licenseText = this.license.getLicenseText();
		if (licenseText == null) {
			return "";
		}
		switch (field) {
		case USER_NAME:
			return licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
		case USER_MAIL:
			return licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
		case USER_COMPANY:
			return licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
		}
		return "";
	}

	/**
	 * Resets the generation-date flag and activeType, then loads the trimmed text. The result is
	 * returned but not stored in this.license.
	 */
	public License loadLicenseFromString(String licenseString) {
		this.hasGenerationDate = false;
		this.activeType = Distribution.UNDEFINED;
		String cleanedString = licenseString.trim();
		License loadedLicense = new LicenseParser(cleanedString, 3, LicenseParser.DEFAULT_KEY, getProductType()).load();
		return loadedLicense;
	}

	/**
	 * Does nothing without a license, or when activation is still required and not completed.
	 * Otherwise it stores the activated license, aligns activeType with that license's type, and
	 * updates the status. The secondary file gets the license string only when activation is
	 * completed, and a fixed text otherwise. Finally the license is registered.
	 */
	public void activateLicense() {
		License currentLic = getLicense();
		if (currentLic == null) {
			return;
		}
		License activatedLicense = LicenseValidator.autoActivate(currentLic);
		if ((!activatedLicense.isActivationCompleted()) && (activatedLicense.isActivationRequired())) {
			return;
		}
		setLicense(activatedLicense);
		Distribution newType = LicenseParser.typeOf(activatedLicense);
		if (newType != getActiveType()) {
			Log2.LOGGER.error(TEXTS[9] + getActiveType().getLabel() + TEXTS[53] + newType.getLabel() + "");
			Log2.LOGGER.error(TEXTS[54] + newType.getLabel());

			setActiveType(newType);
		}
		setLicenseStatus(getActiveType());
		String newLicenseString = TEXTS[7];
		if (activatedLicense.isActivationCompleted()) {
			newLicenseString = this.license.getLicenseString();
		}
		writeLicenseFile(getSecondaryLicenseFile(), getActiveType().getLabel(), newLicenseString);

		LicenseParser.register(this.license, this.checkOnline);
	}
}
