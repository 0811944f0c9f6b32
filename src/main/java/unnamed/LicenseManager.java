package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.HardwareID;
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

public class LicenseManager implements LicenseRecord {

	public static final String LICENSE_FOLDER;
	public static final String LICENSE_FILE_NAME ;
	public static final String LICENSE_FILE_PREFIX;
	public static final String LICENSE_PATH;
	private static String licenseFileSuffix;
	private static String generationDateText;
	private static Icon dialogIcon;
	private Component parentComponent = null;
	public boolean autoActivate = true;
	private License license;
	private File licenseFile = null;
	private ProductType productType;
	Distribution status = Distribution.UNDEFINED;
	private boolean pathReady = false;
	private File licenseDataFile = null;
	private File activationFile = null;
	private String licenseFilePath = null;
	private String licenseHolder = "";
	private String currentLicensePath = "";
	private Distribution loadedStatus = null;
	private Distribution initialStatus = null;
	private Distribution currentStatus = null;
	private boolean generationDateChecked = false;
	private boolean licenseExpired = false;
	private String licenseContent;
	private boolean offline = false;
	private String fullName = null;
	private String userMail = null;
	private String userCompany = null;
	private String userAddress = null;
	private String licenseKey = null;
	private boolean licenseSaved;
	private static final String[] strings;

	// Decodes the string table: two encoded segments made of chunks, each chunk
	// preceded by its length
	static {
		String[] decoded = new String[64];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '&';
		int position = -1;
		int key = 121;
		boolean secondSegment = false;
		while (true) {
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 60;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondSegment) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '*';
			position = -1;
			key = 127;
			secondSegment = true;
		}
		strings = decoded;
		LICENSE_PATH = strings[49];
		LICENSE_FILE_PREFIX = strings[16];
		LICENSE_FOLDER = strings[33];
		LICENSE_FILE_NAME = strings[35];
		licenseFileSuffix = strings[48];
		generationDateText = strings[50];
		dialogIcon = IconLoader.load(strings[21], strings[10], 24);
	}
	
	// -------------------------------------------------------------------------------
	// GETTERS SETTERS
	// -------------------------------------------------------------------------------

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
	/**
	 * Product may be MYSURVEYAPPLICATION, MYSURVEYPROJECT or MYSURVEYADMIN
	 */
	public ProductType getProductType() {
		return productType;
	}
	
	public Distribution getStatus() {
		return status;
	}

	public void setStatus(Distribution status) {
		this.status = status;
		LevelValidator.update(this.status);
	}
	public boolean isPathReady() {
		return pathReady;
	}
	public File getLicenseDataFile() {
		return licenseDataFile;
	}
	public File getActivationFile() {
		return activationFile;
	}
	
	public String getLicenseHolder() {
		return licenseHolder;
	}
	
	/**
	 * The current used license file path
	 */
	public String getCurrentLicensePath() {
		return currentLicensePath;
	}
	
	public Distribution getInitialStatus() {
		return initialStatus;
	}
	
	public Distribution getCurrentStatus() {
		return currentStatus;
	}
	
	public void setCurrentStatus(Distribution status) {
		currentStatus = status;
	}

	public boolean isGenerationDateChecked() {
		return generationDateChecked;
	}
	
	/**
	 * The loaded license content (without header)
	 */
	public String getLicenseContent() {
		return licenseContent;
	}

	// -------------------------------------------------------------------------------
	// CONSTRUCTOR
	// -------------------------------------------------------------------------------
	/**
	 * @param product
	 * @param license
	 * @param licenseFile
	 */
	public LicenseManager(ProductType product, License license, File licenseFile) {
		this.productType = product;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	public LicenseManager(ProductType product) {
		this.productType = product;
	}

	// -------------------------------------------------------------------------------
	// FONCTIONS DE LA CLASSE
	// -------------------------------------------------------------------------------

	/**
	 * @param force : if true, then the survey interface will be forced to pop up
	 * @return : true if a license status is defined and accepted by the session
	 */
	public boolean checkLicense(AppEnvironment ez, boolean force) {
		final JFrame parent = new JFrame();
		parentComponent = parent;
		boolean forceIt = force;
		String error;
		String title;
		//
		initialize(parent, ez);
		license = loadLicense(parent);
		if (license != null) {
			String str = license.getLicenseString();
			if (str == null)
				str = strings[5];
			else if (str.indexOf("") > -1) {
				str = str.substring(0, str.indexOf("") + 1);
			}
			Log.logger.info(strings[42] + str);
			if (!AppInfo.checkLaunch(ez.getLaunchInfo()))
				return false;
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
				if (license.isActivationRequired() || license.getLicenseActivationDaysRemaining(null) == 0) {
					forceIt = true;
					Log.logger.info(strings[61]);
					JOptionPane.showMessageDialog(parent, Messages2.getString(strings[44]), 
							Messages2.getString(strings[23]), JOptionPane.WARNING_MESSAGE);
				}
			} else if (license.getValidationStatus() == null) {
				Log.logger.info(strings[47]);
				JOptionPane.showMessageDialog(parent, Messages2.getString(strings[55]), 
						Messages2.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
				forceIt =true;
			} else if (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED || 
					license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
				SimpleDateFormat dt = new SimpleDateFormat(strings[26]);
				String expireString = dt.format(license.getLicenseText().getLicenseExpireDate());
				error = Messages2.getString(strings[57]) + " " + expireString + strings[17];
				title = Messages2.getString(strings[34]);
				Log.logger.info(strings[37] + expireString);
				Log.logger.info(strings[32]);
				JOptionPane.showMessageDialog(parent, error + Messages2.getString(strings[4]), title,
						JOptionPane.WARNING_MESSAGE);
				forceIt = true;
			} else {
				error = Messages2.getString(strings[31]) + license.getValidationStatus() + "";
				title = Messages2.getString(strings[20]);
				Log.logger.info(error);
				Log.logger.info(strings[32]);
				JOptionPane.showMessageDialog(parent, error + Messages2.getString(strings[4]), title,
						JOptionPane.WARNING_MESSAGE);
				forceIt = true;
			}
		} else {
			// No license has been loaded
			if (ez.isSurveyForced()) {
				forceIt = true;
			}
		}
		//
		if (forceIt) {
			LaunchMain.showSurveyWindow(parent, ez);
		}
		
		boolean lic = ez.getSession().isValid();
		if (getStatus() == null || getStatus() == Distribution.UNDEFINED || !lic) {
			lic = false;
			Log.logger.info(strings[38]);
		}
        return lic;
	}
	
	
	/**
	 * @param : comp to return (eventually) to transfer (passed through the
	 *          validator)
	 * @return : true if a place on the HD has been foud to store license and
	 *         activation data files
	 */
	public boolean initialize(Component comp, AppEnvironment ez) {
		parentComponent = comp;
		initialStatus = Distribution.UNDEFINED;
		//
		String nameBase;
		String licFolderStr = "";
		Path currentDataPath = Config2.dataPath;
		switch (getProductType()) {
		case MYSURVEYADMIN:
			nameBase = ProductType.MYSURVEYADMIN.getBaseName();
			currentDataPath = ez.getDataPath();
			break;
		default:
			nameBase = ez.getRootName();
			currentDataPath = ez.getDataPath();
			licFolderStr = hasAdvancedLicenseFile(ez) ? strings[60] : "";
			break;
		}
		File dataPath = currentDataPath.toFile();
		pathReady = true;
		if (!dataPath.exists()) {
			if (!dataPath.mkdirs()) {
				String error = Messages2.getString(strings[63]) + currentDataPath;
				String title = Messages2.getString(strings[18]);
				JOptionPane.showMessageDialog(parentComponent, error, title, JOptionPane.ERROR_MESSAGE);
				pathReady = false;
			}
			//
		}
		licenseDataFile = currentDataPath.resolve(nameBase + licFolderStr + strings[25]).toFile();
		activationFile = currentDataPath.resolve(nameBase + licFolderStr + strings[24]).toFile();
		//
		return isPathReady();
	}

	public boolean hasAdvancedLicenseFile(AppEnvironment ez) {
		this.licenseFilePath = ez.getInstallPath() + licenseFileSuffix;
		File fileFader = new File(licenseFilePath);
		if (fileFader.exists()) {
			this.initialStatus = Distribution.EDFAVANCEE;
			return true;
		}
		return false;
	}
	
	public License loadLicense(Component comp) {
		try {
			String licFromFile = "";
			boolean fileOK = false;// one of the files (activation or license) was loaded
			boolean isApplication = false; // the advanced license file was loaded
			//
			this.currentLicensePath = "";
			// 1) the advanced license file exists
			if (Distribution.isAdvanced(initialStatus)) {
				isApplication = true;
				fileOK = true;
				this.currentLicensePath = licenseFilePath;
				licFromFile = FileUtils.readFileToString(new File(licenseFilePath));
				this.currentStatus = initialStatus;
				if (activationFile.exists()) {
					String fileText = FileUtils.readFileToString(activationFile);
					// fall back to the standard status unless the header gives an advanced one
					loadedStatus = Distribution.EDFSTANDARD;
					if (fileText.startsWith(strings[51])) {
						loadedStatus = Distribution.fromHeader(fileText);
						if (!Distribution.isAdvanced(loadedStatus)) {
							loadedStatus = Distribution.EDFSTANDARD;
						}
					} else {
						// no header: the file holds the license itself
						licFromFile = fileText;
					}
					this.currentStatus = loadedStatus;
					Log.logger.info(strings[1] + this.currentStatus.getLabel() + strings[29] + this.currentLicensePath);
				}
			} else { // license file does not exist
				// 2) read the activation file
				loadedStatus = Distribution.UNDEFINED;
				this.currentLicensePath = activationFile.getAbsolutePath();
				if (activationFile.exists()) {
					fileOK = true;
					String fileText = FileUtils.readFileToString(activationFile);
					if (fileText.startsWith(strings[51])) {
						loadedStatus = Distribution.fromHeader(fileText);
						int index2 = fileText.lastIndexOf(strings[51]);
						if (fileText.length() > index2 + 4) {
							licFromFile = fileText.substring(index2 + 4);
						} else
							licFromFile = "";
					} else
						licFromFile = fileText;
					this.currentStatus = loadedStatus;
					Log.logger.info(strings[11] + this.currentStatus.getLabel() + 
							strings[56] + this.currentLicensePath);
				}
			}
			// a file was read: get the license holder
			if (fileOK) {
				if (licFromFile.startsWith("")) {
					String[] licTab = licFromFile.split(" ");
					if (licTab.length > 4 && licTab[1].equals(strings[36])) {
						licenseHolder = licTab[2] + " " + licTab[3];
					}
				}
				if (licFromFile.equals("")) {
					license = null;				
				} else {
					license = new LicenseParser(licFromFile, productType).parse(false);
					if (!isApplication) { // verify coherence between loaded file and license status
						Distribution loaded = LicenseParser.getStatus(license);
						if (loaded != this.currentStatus) {
							if (loaded != null) {
								Log.logger.error(strings[12] + this.currentStatus.getLabel() + 
										strings[62] + loaded.getLabel() + "");
								this.currentStatus = loaded;
							} else
								Log.logger.error(strings[59]);
						}
						if (license == null || license.getLicenseText() == null) {
							Log.logger.error(strings[41] + licFromFile);
						} else {
							// check license generation date
							Long generationDateInMillis = license.getLicenseText().getLicenseGenerationDateTime();
							if (generationDateInMillis != null) {
								Date generationDate = new Date(generationDateInMillis);
								Log.logger.error(strings[13] + generationDate);
								Date verifiedDate = new Date();
								try {
									verifiedDate = DateFormats.getDateFormat().parse(generationDateText);
								} catch (ParseException e) {
									Log.logger.error(strings[2] + generationDateText);
								}
								generationDateChecked = true;
								if (generationDate.compareTo(verifiedDate) > 0) {
									licenseExpired = true;
								} else {
									licenseExpired = false;
								}
							}
							if (licenseExpired) {
								String title = Messages2.getString(strings[8]);
								JOptionPane.showMessageDialog(comp, MessageFormat.format
										(Messages2.getString(strings[52]),this.currentStatus, loaded), 
										title, JOptionPane.WARNING_MESSAGE, dialogIcon);
								Log.logger.error(MessageFormat.format(strings[39],this.currentStatus,
										loaded));
								this.currentStatus = loaded;
								writeLicenseFile(activationFile, this.currentStatus.getLabel(), license
										.getLicenseString());
							} else {
								String title = Messages2.getString(strings[30]);
								String message = Messages2.getString(strings[9]);
								JOptionPane.showMessageDialog(comp, message, title, JOptionPane.INFORMATION_MESSAGE,
									dialogIcon);
							}
						}
					}
					if (licenseDataFile.exists()) { // keep the license content
						licenseContent = normalizeLicenseText(FileUtils.readFileToString(licenseDataFile));
					}
				}
				if (license == null) {
					setLicense(null);
					if (this.initialStatus != Distribution.UNDEFINED) {
						this.initialStatus = Distribution.UNDEFINED;
						this.currentStatus = Distribution.UNDEFINED;
					}
					setStatus(this.currentStatus);
				} else {
					setStatus(this.currentStatus);
					LicenseParser.register(license, autoActivate);
					setLicense(license);
				}
				return license;
			}
		} catch (IOException e) {
			Log.logger.warn(e);
		}
		// no license nor activation file read
		try {
			if (licenseDataFile.exists()) {
				String licFromFile = FileUtils.readFileToString(licenseDataFile);
				loadedStatus = Distribution.fromHeader(licFromFile);
				this.currentStatus = loadedStatus;
				licenseContent = normalizeLicenseText(licFromFile);
				Log.logger.info(strings[15] + 
						this.currentStatus.getLabel() + strings[56] + licenseDataFile);
				license = new LicenseParser(licenseContent, 3, LicenseParser.KEY, getProductType()).parse();
				if (license != null) {
					Distribution parsedStatus = LicenseParser.getStatus(license);
					if (parsedStatus != null) {
						this.currentStatus = parsedStatus;
					}
				}
				setStatus(this.currentStatus);
			}
			return license;
		} catch (IOException e) {
			Log.logger.error(e);
			return null;
		}
	}
	
	public void setLicenseWithStatus(License lic, Distribution status) {
		license = lic;
		loadedStatus = initialStatus = status;
		currentStatus = initialStatus;
		setStatus(status);
		licenseSaved = true;
	}

	public boolean writeLicenseFile(File licenseFile, String loadedStatusString, String additionalContent) {
		// nothing is written once a license has been set with its status
		if (this.licenseSaved)
			return true;
		try (FileWriter fileWriter = new FileWriter(licenseFile, false)) { // false to overwrite
			PrintWriter printWriter = new PrintWriter(fileWriter);
			printWriter.println(wrapInMarkers(loadedStatusString));
			printWriter.print(additionalContent);
			printWriter.close();
			Log.logger.info(strings[53] + loadedStatusString + strings[45] + licenseFile.getAbsolutePath());
		} catch (IOException e) {
			Log.logger.error(strings[14] + loadedStatusString + strings[40] + licenseFile.getAbsolutePath());
			Log.logger.error(e);
			String message = Messages2.getString(strings[22]) + "\n" + licenseFile.getAbsolutePath();
			JOptionPane.showMessageDialog(parentComponent, message, Messages2.getString(strings[58])
			, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public static String wrapInMarkers(String status) {
		return strings[27] + status + strings[54]; 
	}

	public static String stripMarkers(String content) {
		// content begins with markers
		String mstr = strings[43];
		int msize = mstr.length();
		int end = content.indexOf(strings[6],msize);
		return content.substring(msize,end);
	}

	public String normalizeLicenseText(String fileMarked) {
		String result = "";
		if (fileMarked == null)
			return result;
		if (fileMarked.startsWith(strings[19])) {
			int index = fileMarked.lastIndexOf(strings[51]);
			if (fileMarked.length() > index + 4) {
				result = fileMarked.substring(index + 4);
			} else
				result = "";
		} else {
			result = fileMarked;
		}
		return result;
	}
	
	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String text) {
		this.userCompany = text;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String text) {
		this.userAddress = text;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String text) {
		this.licenseKey = text;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String text) {
		this.userMail = text;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String text) {
		this.fullName = text;
	}

	/**
	 * @param infoField
	 *           : name, company or email
	 * @return the requested value from the license, or an empty string
	 */
	public String getUserInfo(UserField infoField) {
		String result = "";
		// Do the info exist in the license file
		if (license == null)
			return result;
		LicenseText text = license.getLicenseText();
		if (text == null)
			return result;
		switch (infoField) {
		case USER_NAME:
			result = text.getUserFullName() != null ? text.getUserFullName() : "";
			break;
		case USER_MAIL:
			result = text.getUserEMail() != null ? text.getUserEMail() : "";
			break;
		case USER_COMPANY:
			result = text.getUserCompany() != null ? text.getUserCompany() : "";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * License text must have the content of a file
	 * 
	 * @param licenseText
	 * @return license parsed from text
	 */
	public License parseLicense(String licenseText) {
		generationDateChecked = false; // reset status after possible previous steps
		currentStatus = Distribution.UNDEFINED;
		String licFromFile = licenseText.trim();
		return new LicenseParser(licFromFile, 3, LicenseParser.KEY, getProductType()).parse();
	}
	
	/**
	 * Prepares the licence store of the run's context, loads the licence and activation files and
	 * activates the loaded licence online when it needs it.
	 */
	public void activate() {
		if (initialize(null, AppEnvironment.getInstance())) {
			loadLicense(null);
			autoActivateLicense();
		}
	}

	public void autoActivateLicense() {
		License license = getLicense();
		if (license != null) {
			// Only store the license once activation is completed or not required
			license = LicenseValidator.autoActivate(license);
			if (license.isActivationCompleted() || !license.isActivationRequired()) {
				setLicense(license);
				Distribution status = LicenseParser.getStatus(license);
				if (status != getCurrentStatus()) {
					Log.logger.error(strings[7] + getCurrentStatus().getLabel()
							+ strings[28] + status.getLabel() + "");
					Log.logger.error(strings[46] + status.getLabel());
					setCurrentStatus(status);
				}
				setStatus(getCurrentStatus());
				String content = strings[3];
				if (license.isActivationCompleted())
					content = this.license.getLicenseString();
				writeLicenseFile(getActivationFile(), getCurrentStatus().getLabel(), content);
				LicenseParser.register(this.license, autoActivate);
			}
		}
	}

	// -------------------------------------------------------------------------------
	// LICENCE WINDOW
	// -------------------------------------------------------------------------------

	/** The last error of a licence operation of the licence window, or null. */
	private String errorMessage;
	/** Why the last licence file could not be used, or null. */
	private String licenseFileError;

	/** The product key: the name of the key that the product's licences are checked with. */
	public static String getProductKey() {
		return LicenseParser.KEY;
	}

	/** Whether the licence window has to be shown: there is no valid licence, or it awaits activation. */
	public boolean shouldShowDialog() {
		return !isLicenseValid() || (license.isActivationRequired() && !license.isActivationCompleted());
	}

	/** The loaded licence, or null when none is loaded. */
	public LicenseRecord getLicenseRecord() {
		return license == null ? null : this;
	}

	/** Whether a licence is loaded and the licence library finds it valid and not expired. */
	public boolean isLicenseValid() {
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID && !licenseExpired;
	}

	/** Whether a licence is loaded. */
	public boolean hasLicense() {
		return license != null;
	}

	/** The id of the product the licences are for. */
	public String getProductId() {
		return productType.name();
	}

	/** The name of the licensed program. */
	public String getProductName() {
		return BuildInfo.getProductName();
	}

	/** The validation status of the loaded licence as text, or an empty text. */
	public String getStatusText() {
		return license == null || license.getValidationStatus() == null ? "" : license.getValidationStatus().toString();
	}

	/** Why the licence cannot be used: the last error, else the licence's validation status. */
	public String getErrorMessage() {
		if (errorMessage != null) {
			return errorMessage;
		}
		return license == null ? "no licence loaded" : getStatusText();
	}

	/** Whether the status is shown with the offline mark: the licence was activated offline. */
	public boolean hasStatusSuffix() {
		return offline;
	}

	/** The code of this machine that licences are bound to. */
	public String getProductCode() {
		return HardwareID.getHardwareIDFromHostName();
	}

	/** The user data of the licence (the same as {@link #getUserInfo(UserField)}). */
	public String getUserField(UserField field) {
		return getUserInfo(field);
	}

	/** The end of the licence's validity as text, or an empty text when it has none. */
	public String getValidityText() {
		LicenseText text = license == null ? null : license.getLicenseText();
		Date expiry = text == null ? null : text.getLicenseExpireDate();
		return expiry == null ? "" : formatDate(expiry);
	}

	/** Whether the licence has expired (or its generation date is after this build's). */
	public boolean isExpired() {
		if (licenseExpired) {
			return true;
		}
		ValidationStatus validation = license == null ? null : license.getValidationStatus();
		return validation == ValidationStatus.LICENSE_EXPIRED || validation == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED;
	}

	/** Whether the loaded licence is activated. */
	public boolean isActivated() {
		return license != null && license.isActivationCompleted();
	}

	/** Whether the loaded licence needs no activation. */
	public boolean isActivationNotRequired() {
		return license != null && (!license.isActivationRequired()
				|| license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED);
	}

	/** Who protects the licences of this manager: the vendor of the run's licence session (licence files without one). */
	public LicenseVendor getProtectionType() {
		AppInfo session = AppContext2.getInstance().getSession();
		return session == null ? LicenseVendor.LICENSE_FILE : session.getVendor();
	}

	/** The date as text; no date stands for the end of the licence's activation period. */
	public String formatDate(Date date) {
		Date shown = date;
		if (shown == null) {
			int days = license == null ? 0 : license.getLicenseActivationDaysRemaining(new Date());
			shown = new Date(System.currentTimeMillis() + days * 86400000L);
		}
		return DateFormats.getDateFormat().format(shown);
	}

	/** Whether the action buttons show the plain texts of the online licence vendor. */
	public boolean usesPlainButtonText() {
		return getProtectionType() == LicenseVendor.CRYPTLEX;
	}

	/** Whether a licence can be requested offline: the licence folder can take the licence file. */
	public boolean isOfflineActivationEnabled() {
		return pathReady;
	}

	/** Whether the licence may not be deactivated here: an offline licence is returned by request only. */
	public boolean isDeactivationLocked() {
		return offline;
	}

	/** Whether an activated licence can be returned offline. */
	public boolean isOfflineDeactivationEnabled() {
		return pathReady && isActivated();
	}

	/** Whether a licence file can be loaded: the licence folder is ready. */
	public boolean isLicenseFileEnabled() {
		return pathReady;
	}

	/** Whether activating means choosing the edition of a loaded licence (else entering a key). */
	public boolean isModeSelectionRequired() {
		return hasLicense() && (status == null || status == Distribution.UNDEFINED);
	}

	/** Whether activation cannot be done: there is no place to keep the licence files. */
	public boolean isActivationDisabled() {
		return !pathReady;
	}

	/** The edition of the licence (the same as {@link #getStatus()}). */
	public Distribution getLicenseStatus() {
		return getStatus();
	}

	/** Sets the edition chosen for the loaded licence. */
	public void setLicenseStatus(Distribution status) {
		setCurrentStatus(status);
		setStatus(status);
	}

	/**
	 * Reads a licence key that the user entered; a valid one is taken, activated when it needs it and
	 * written to the activation file.
	 *
	 * @return whether the key gave a valid licence
	 */
	public boolean applyLicenseKey(String key) {
		errorMessage = null;
		License parsed = parseLicense(key);
		if (parsed == null || parsed.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			errorMessage = parsed == null ? "no licence loaded" : String.valueOf(parsed.getValidationStatus());
			return false;
		}
		setLicense(parsed);
		licenseKey = key;
		autoActivateLicense();
		return true;
	}

	/**
	 * Loads a licence file that the user chose: a licence that the licence library finds valid is
	 * taken; else {@link #getLicenseFileError()} tells why not.
	 */
	public void loadLicenseFile(File file) {
		licenseFileError = null;
		try {
			String text = FileUtils.readFileToString(file, java.nio.charset.StandardCharsets.UTF_8);
			Distribution header = Distribution.fromHeader(text);
			License parsed = parseLicense(normalizeLicenseText(text));
			if (parsed == null || parsed.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
				licenseFileError = parsed == null ? file.getName() : String.valueOf(parsed.getValidationStatus());
				return;
			}
			setLicenseFile(file);
			setLicense(parsed);
			Distribution parsedStatus = LicenseParser.getStatus(parsed);
			setLicenseStatus(parsedStatus != null ? parsedStatus : header);
			autoActivateLicense();
		} catch (IOException e) {
			licenseFileError = e.getMessage();
			Log.logger.error(e);
		}
	}

	/** Why the last licence file could not be used, or an empty text. */
	public String getLicenseFileError() {
		return licenseFileError == null ? "" : licenseFileError;
	}

	/**
	 * Gives the licence of this machine up, before it is returned to the licence vendor: the licence
	 * is released and no edition is in force any more.
	 *
	 * @param online whether the licence is returned online (else by a request)
	 * @return the activation file, which is no longer valid
	 */
	public Path prepareDeactivation(boolean online) {
		Log.logger.info((online ? "Online" : "Offline") + " deactivation of the licence of " + productType);
		LicenseParser.release(license, true);
		setLicense(null);
		setLicenseStatus(Distribution.UNDEFINED);
		return activationFile == null ? null : activationFile.toPath();
	}
}
