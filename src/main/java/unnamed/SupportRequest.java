/*
 * Collects licensing, product, user and machine details into one support request and turns them
 * into a labelled text report. The first constructor pulls these values from the application
 * environment, its session info, the license settings and the host hardware ID. The report from
 * buildReport can go to the system clipboard, into a mailto link opened by the desktop, or into a
 * file. loadFromFile and parseReport read the same key/value lines back into the fields. The
 * fields are the only state these methods share, and reportFile links a request to the file it was
 * last saved to or loaded from.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class SupportRequest {
	
	/**
	 * Every label, separator, format pattern and message below is an entry in this table, looked
	 * up by a fixed index.
	 */
	private static final String[] strings;

	// Decodes the string table: length-prefixed chunks of two encoded sources, each XOR-masked with its own seed.
	static {
		String[] decoded = new String[53];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		int chunkLength = 2;
		int position = -1;
		int seed = 87;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask comes from the character's position modulo 7 and is combined with the
				// current seed before the XOR, so one character value decodes differently at
				// different offsets.
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 91;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are filled in the order they are decoded, so an entry's index is its place
			// in the chunk sequence.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = 10;
			position = -1;
			seed = 46;
			secondPart = true;
		}
		strings = decoded;
	}
	
	/**
	 * These initializers depend on the static block above having filled the table, which it has
	 * because Java runs static initializers in source order.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[18]);
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(strings[30]);
	
	private String licenseKey = "";
	private String productName = "";
	private String userName = "";
	private String userMail = "";
	private String userCompany = "";
	private String productEdition = "";
	private String version = "";
	private String build = "";
	/**
	 * Starts as null, unlike the other fields, so a request that never receives an activation key
	 * prints "null" on that report line.
	 */
	private String activationKey = null;
	private String hardwareId = "";
	private String timestamp = "";
	private String subject;
	private String recipient;
	// Transient fields used with license report files.
	private int recordCount = 0;
	private Date issueDate = null;
	private String licenseStatus = "";
	private String licenseType = "";
	private boolean active = false;
	private Component parentComponent;
	private String notes = "";
	private AppEnvironment settings;

	// Used in processing license report files. 
	private File reportFile = null;
	
	
	/**
	 * The second assignments of recipient and subject replace the first two, so entries 45 and 40
	 * are the values kept.
	 */
	public SupportRequest(Component parentComponent, AppEnvironment settings, String licenseKey, LicenseSettings licenseSettings) {
		this.subject = strings[21];
		this.recipient = strings[25];

		this.parentComponent = parentComponent;
		this.settings = settings;
		this.licenseKey = licenseKey;
		
		AppInfo session = settings.getAppInfo();
		
		this.productName = session.getProductName();
		this.userName = session.getValue(UserField.USER_NAME);
		this.userMail = session.getValue(UserField.USER_MAIL);
		this.userCompany = session.getValue(UserField.USER_COMPANY);
		this.productEdition = settings.getProductEdition();
		this.version = settings.getVersion();
		this.build = settings.getBuild();
		this.activationKey = licenseSettings.getActivationKey(true);
		// Computed on the current machine at construction, so a request built here reports this
		// host's ID.
		this.hardwareId = HardwareID.getHardwareIDFromHostName();
		this.timestamp = timestampFormat.format(new Date());
		this.recipient = strings[45];
		this.subject = strings[40];

	}

	/**
	 * Only recipient and subject are set, so every other field keeps its initializer default until
	 * a setter or parser changes it.
	 */
	public SupportRequest(Component parentComponent, AppEnvironment settings, String licenseKey) {
		this.recipient = strings[45];
		this.subject = strings[40];

	}
	
	public SupportRequest(Component parentComponent, AppEnvironment settings, String contents, File source) {
		this.recipient = strings[45];
		this.subject = strings[40];

		// Assigned before loading so that parseReport's error paths can name the file.
		this.reportFile = source;
		loadFromFile(source);
		
		
	}
	
	/**
	 * Each report line is a label from the table, the field value, then the separator in entry 17,
	 * all between a header and a closing entry.
	 */
	public String buildReport() {
		String requestString = "";
		requestString = requestString + strings[46];
		requestString = requestString + subject+ strings[17];

		String licenseCycle = "";
		// When recordCount is positive, issueDate must be set as well, because dateFormat.format
		// needs a date.
		if (recordCount>0) {
			licenseCycle = dateFormat.format(issueDate) + strings[5] + recordCount + "";
		}
		
		requestString = requestString + strings[15] + getLicenseKey() + strings[17];
		requestString = requestString + strings[32] + this.timestamp + strings[17];
		requestString = requestString + strings[33] + this.version + "" + this.build + "" + this.productEdition + strings[17];

		requestString = requestString + strings[9] + this.hardwareId + strings[17];
		requestString = requestString + strings[20] + this.productName + strings[17];
		requestString = requestString + strings[49] + userName + strings[35] + userCompany + strings[17];
		requestString = requestString + strings[27] + userMail + strings[17];
		requestString = requestString + strings[31] + activationKey + strings[17];
		
		// Append the transient fields used with license report files.
		requestString = requestString + strings[48] + licenseCycle + strings[17]; 
		requestString = requestString + strings[43] + this.licenseStatus + strings[17]; 
		requestString = requestString + strings[19] + this.licenseType + strings[17]; 
		// The boolean is written as true or false, which parseReport later compares in lower case.
		requestString = requestString + strings[51] + this.active + strings[17]; 
		
		requestString = requestString + strings[1];
		return requestString;
	}
	
	public void copyToClipboard() {
		String body = buildReport();
		StringSelection stringSelection = new StringSelection(body);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no callback when another program takes over the clipboard.
		clipboard.setContents(stringSelection, null);
	}
	
	public void sendMail()  throws IOException, URISyntaxException {

		String body = buildReport();
		openMailto(recipient, subject, body);
	}

	/**
	 * The format pattern in entry 24 receives the recipient unencoded and the subject and body
	 * URL-encoded, in that order; Desktop.browse throws an unchecked exception where desktop
	 * browsing is unsupported.
	 */
	public void openMailto(String recipient, String subject, String body)
			throws IOException, URISyntaxException {
		String uri = String.format(strings[24], recipient, urlEncode(subject), urlEncode(body));
		Desktop.getDesktop().browse(new URI(uri));
	}

	private static final String urlEncode(String string) {
		try {
			return URLEncoder.encode(string, strings[36]).replace("", strings[37]);
		} catch (UnsupportedEncodingException e) {
			// Wrapped as unchecked so that callers need not declare an exception for a charset
			// name fixed in the table.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns false and writes nothing when the directory is null; the file name is the edition,
	 * then the adjusted timestamp, then the suffix in entry 26.
	 */
	public boolean saveToFile(File targetDirectory) {
		boolean result = false;
		String filePath;
		if (targetDirectory!=null) {
			// Convert timestamp to form suitable for a file-name.
			String fileTimestamp = timestamp.replace(""  ,"").replace(" ", "");
			String fileName = this.productEdition + "" + fileTimestamp + strings[26];
			filePath = targetDirectory.getAbsolutePath() + File.separator + fileName; 
	
			// try-with-resources closes the FileWriter even if writing fails, and closing the
			// PrintWriter also flushes the text.
			try (FileWriter output = new FileWriter(filePath)) {
				PrintWriter writer = new PrintWriter(output);
				writer.println(buildReport());
				writer.close();
				// reportFile is updated only after a successful write, so a failed save keeps the
				// previous file reference.
				reportFile = new File(filePath);
				result = true;
			}
			catch (IOException ex) {
				// A failure is both shown to the user as a warning and written to the log, and the
				// method then returns false.
				JOptionPane.showMessageDialog(this.parentComponent, strings[34] + filePath, strings[39],
						JOptionPane.WARNING_MESSAGE);
				Log.logger.error(strings[8] + Log.formatException(ex));
				result = false;
			}
		}
		return result;
	}
	

	
	/**
	 * A missing file or a read error leaves the fields unchanged apart from whatever lines were
	 * parsed before the failure, and is reported to the logger or to stderr when no logger exists.
	 */
	public void loadFromFile(File inputFile) {
		String key = "";
		if (inputFile.exists()) {
			try (FileReader sr = new FileReader(inputFile)) {
				parseReport(new BufferedReader(sr));
			}
			catch (Exception ex){
				if (Log.logger != null) {
					// key is always empty here, because parseReport tracks the failing key
					// locally.
					Log.logger.error(strings[12] + key + strings[52] +  inputFile.getAbsolutePath());
					Log.logger.error(Log.formatException(ex));
				}
				else {
					System.err.println(strings[38] + key + strings[2] +  inputFile.getAbsolutePath());
					
				}
			}
		}
		else {
			if (Log.logger != null) {
				Log.logger.error(strings[23] + inputFile.getAbsolutePath());
			}
			else {
				System.err.println(strings[13] + inputFile.getAbsolutePath());
			}
		}
	}
	
	// Parses the key/value lines of a license report.
	public void parseReport(BufferedReader reader) {
		BufferedReader br = reader;
		String line;
		String key = "";
		String keyValue = "";
		
		try {
			if (br != null) {
				// Each line is split on the regular expression in entry 0; only the first two
				// fields are used, and a line with no separator gets an empty value.
				while ((line = reader.readLine()) != null)   {
					String[] fields;
					fields = line.split(strings[0]);
					// An empty line still yields one empty field, so it reaches the tag checks
					// with an empty key and matches none of them.
					if (fields.length>0) {
						key = fields[0];
						
						if (fields.length==1) {
							keyValue = "";
						}
						else {
							keyValue = fields[1].trim();
						}
						
						if (key.equals(strings[22])) {
							this.productName = keyValue;
						}
						else if (key.equals(strings[14])) {
							this.userMail = keyValue;
						}
						else if (key.equals(strings[42])) {
							this.activationKey = keyValue;
						}
						else if (key.equals(strings[47])) {
							// The value holds the version, then the build and edition, which the
							// inner split on entry 44 separates; missing parts leave the old
							// values in place.
							String[] fields2 = keyValue.split("");
							
							if (fields2.length>0) {
								this.version = fields2[0].trim();
							}
							if (fields2.length>1) {
								String[] parts = fields2[1].split(strings[44]);
								if (parts.length>0) {
									this.build = parts[0].trim();
								}
								if (parts.length>1) {
									this.productEdition = parts[1].trim();
								}
							}
						}
						else if (key.equals(strings[7])) {
							String[] fields3 = keyValue.split("");
							if (fields3.length>0) {
								this.userName = fields3[0].trim();
							}
							if (fields3.length>1) {
								this.userCompany = fields3[1].trim();
							}
						}
						else if (key.equals(strings[50])) {
							this.timestamp = keyValue;
						}
						else if (key.equals(strings[28])) {
							this.hardwareId = keyValue;
						}
						else if (key.equals(strings[10])) {
							// Value holds the issue date, optionally followed by the record count.
							String datePart = "";
							String[] fields5 = keyValue.split(" ");
							if (fields5.length>0) {
								datePart = fields5[0].trim();
							}
							if (fields5.length>1) {
								int leftPos = fields5[1].indexOf("");
								int rightPos = fields5[1].indexOf("");
								// A count that is not a number throws here, the outer catch
								// handles it, and no later lines of the report are read.
								this.recordCount = Integer.valueOf(fields5[1].substring(leftPos+1, rightPos).trim());
							}
							try {
								// Parse the issue date with the date-only format.
								this.issueDate = dateFormat.parse(datePart);
							}
							catch (Exception ex) {
								Log.logger.error(strings[11]);
							}
						}
						else if (key.equals(strings[29])) {
							this.licenseStatus = keyValue;
						}
						else if (key.equals(strings[16])) {
							this.licenseType = keyValue;
						}
						else if (key.equals(strings[6])) {
							// Any value other than the text in entry 3, compared in lower case,
							// sets the flag to false.
							this.active = keyValue.toLowerCase().equals(strings[3]);
						}
						else if (key.equals(strings[41])) {
							// Tag is recognised but ignored.
						}
						
					}
					
				}
				// The reader is closed only on this path; when it comes from loadFromFile, its
				// try-with-resources closes the underlying FileReader in every case.
				br.close();
			}
			else {
				if (Log.logger != null) {
					Log.logger.error(strings[13] + reportFile.getAbsolutePath());
				}
				else {
					System.err.println(strings[13] + reportFile.getAbsolutePath());
				}
			}
		}
		catch (Exception ex){
			Log.logger.error(strings[4] + key + strings[2] +  reportFile.getAbsolutePath());
			Log.logger.error(ex.getStackTrace());
		}

	}

	//#region Getters/Setters
	public int getRecordCount() {
		// Zero means no cycle line content in the report.
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		// Must be non-null whenever the record count is positive, or buildReport cannot format the
		// cycle.
		this.issueDate = issueDate;
	}
	
	public String getLicenseStatus() {
		return licenseStatus;
	}

	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	public File getReportFile() {
		return reportFile;
	}

	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getActivationKey() {
		// May be null for a request made by the two-argument-free constructor path that never
		// loads a key.
		return activationKey;
	}

	public String getProductName() {
		return productName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getProductEdition() {
		return productEdition;
	}

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}

	public String getLicenseKey() {
		// Read by buildReport, so a key set here appears in every later report.
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	//#endregion Getters/Setters

	
}
