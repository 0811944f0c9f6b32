package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Point3;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The task used to import data to the active document from a table.
 */
public class TableImportTask extends BaseTask2 {
	
	
//Member variables
//------------------------------------------------------------------------------------------
	
	/** Contains project information, which may be set to null. */
	@Nullable private ConnectionConfig project;
	
	/** The step that is notified when the log text changes. */
	@NotNull private ImportStep currentStep;
	
	/** The task's progress reporter. */
	@NotNull private Reporter reporter;
	
	private StringBuilder log;
	
	
//Class constants
//------------------------------------------------------------------------------------------
	
	/** The header keys for rows with the short format. */
	public static String[] shortRowKeys;
	
	/** The header keys for rows with the full format. */
	public static String[] fullRowKeys;
	
	/** Used for parsing numbers. */
	public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	
	private ImportStep[] steps;
	
	
//Class strings
//------------------------------------------------------------------------------------------
	
	/**
	 * Summary label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String summaryLabel;
	
	/**
	 * Read progress label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String readingLabel;
	
	/**
	 * Read progress row caption.
	 * <p><em>Fields: none</em></p>
	 */
	private static String rowLabel;
	
	/**
	 * Load failure label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String failureTitle;
	
	/**
	 * Load failure details.
	 * <p><em>Fields: none</em></p>
	 */
	private static String failureDetail;
	
	/**
	 * Field error label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String fieldErrorLabel;
	
	/**
	 * Exception error label text.
	 * <p><em>Fields: none</em></p>
	 */
	private static String errorTitle;
	
	/**
	 * Error label detail text label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String emptyFileDetail;
	
	/**
	 * Final count label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String countLabel;
	
	/**
	 * Raw data label.
	 * <p><em>Fields: none</em></p>
	 */
	private static String dataLabel;
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[49];
		int count = decodeSegments(decoded, 0, "", 6, 14);
		decodeSegments(decoded, count, "", 28, 58);
		strings = decoded;
		
		shortRowKeys = new String[] {
			strings[36], strings[42], "", "", "", strings[7], strings[16], strings[33]
		};
		
		fullRowKeys = new String[] {
			strings[45], strings[20], strings[32], strings[13], strings[35], strings[18], strings[31],
			strings[3], strings[0], strings[23], strings[43], strings[28], strings[15], strings[46],
			strings[5], strings[17], strings[10], strings[4], strings[39], strings[24], strings[1]
		};
		
		summaryLabel = strings[25];
		readingLabel = strings[47];
		rowLabel = strings[22];
		failureTitle = strings[2];
		failureDetail = strings[40];
		fieldErrorLabel = strings[8];
		errorTitle = strings[48];
		emptyFileDetail = strings[37];
		countLabel = strings[38];
		dataLabel = strings[19];
	}
	
	
//Constructors
//------------------------------------------------------------------------------------------
	
	/**
	 * Initializes this instance.
	 */
	public TableImportTask(@Nullable ConnectionConfig project, @Nullable Reporter reporter) {
		
		// Invokes constructor from superclass
		super();
		
		// Initializes member variables
		{
			this.steps = new ImportStep[] {
				ItemBuilder.create(AxisPosition.PATH, strings[11], BaseTask2::getPath, BaseTask2::setPath, m -> ItemState.ENABLED),
				ItemBuilder.create(AxisPosition.STRING_LOG, strings[30], BaseTask2::getLog, TableImportTask::setLog, m -> ItemState.ENABLED)
			};
			
			this.project = project;
			this.log = new StringBuilder();
			this.currentStep = this.steps[1];
			
			// Sets up the task reporter
			if (reporter == null) {
				this.reporter = new Reporter();
			}
			else {
				this.reporter = reporter;
			}
		}
	}
	
	/**
	 * Initializes this instance.
	 */
	public TableImportTask() {
		this(null, null);
	}
	
	
//Methods
//------------------------------------------------------------------------------------------
	
	/**
	 * Decodes the length-prefixed segments of the specified data into the specified array.
	 * @return the number of entries filled in the array so far
	 */
	private static int decodeSegments(String[] target, int count, String data, int firstLength, int key) {
		int length = data.length();
		int segmentLength = firstLength;
		int index = -1;
		
		while (true) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
			}
			
			target[count++] = new String(chars).intern();
			
			// The length of the next segment precedes it
			index += segmentLength;
			if (index >= length) {
				return count;
			}
			segmentLength = data.charAt(index);
		}
	}
	
	/**
	 * Returns the decoding value for the specified character position.
	 */
	private static int keyAt(int position) {
		switch (position % 7) {
			case 0:
				return 86;
			case 1:
				return 32;
			case 2:
				return 60;
			case 3:
				return 109;
			case 4:
				return 2;
			case 5:
				return 106;
			default:
				return 25;
		}
	}
	
	/**
	 * Imports all rows from the specified table.
	 * @param rows the list of rows representing the rows to import
	 * @param data an empty list to append loaded records to
	 * @throws ParseException if a row could not be successfully read
	 */
	private void parseRowsInto(ConnectionConfig currentProject, String[][] rows, List<ImportedRecord> data) throws ParseException {
		
		// For each row in the specified list
		for (String[] rowValues : rows) {
			ImportedRecord current_record = this.parseRow(currentProject, rowValues);
			
			// Tests for valid import result
			if (current_record != null) {
				data.add(current_record);
			}
		}
	}
	
	/**
	 * Saves each of the specified loaded records to the active document.
	 * @param data a list of loaded records to add to the active document
	 */
	private void saveRecords(ConnectionConfig currentProject, List<ImportedRecord> data) {
		
		Document3 currentDocument = (currentProject != null ? currentProject.getDocuments() : new OpenDocuments(App2.getInstance())).getActiveDocument();
		ModelSource documentSource = (currentDocument != null) ? currentDocument.getRootSource() : null;
		
		// Saves each record in the specified list
		for (ImportedRecord rec : data) {
			
			// Reads the owner ID attribute
			String ownerID = (String)rec.getAttribute(strings[41]);
			String[] sourceIDs = (Checks.isEmpty(ownerID)) ? new String[0] : ownerID.split("");
			
			// Retrieves the source based on the specified ID and document source structure
			ModelSource treeOwner = (documentSource != null) ? documentSource.findSource(sourceIDs,
				true, true, true, true) : null;
			
			// Removes the now-redundant ID key
			rec.removeAttribute(strings[41], false);
			
			// Sets up the owner document
			rec.setOwner(this.resolveOwner(documentSource, treeOwner), (String) null);
		}
		
		// Indicates that the document itself was updated
		if (documentSource != null) {
			documentSource.getChangeNotifier().fire(ChangeType.STRUCTURE_MODIFIED, documentSource, false, null);
		}
	}
	
	/**
	 * Determines the owner document of the source indicated by the specified source.
	 * @param d_source the root document source of the active document model
	 * @param t_source the source indicated by the record
	 * @return the document corresponding to the indicated source, or null if the
	 * owning document is unknown
	 */
	@Nullable
	private Document3 resolveOwner(@Nullable ModelSource d_source, @Nullable ModelSource t_source) {
		
		// Checks for trivial input
		if (d_source == null) {
			return null;
		}
		
		// Returns the requested document
		else {
			return ((t_source != null) ? t_source.getDocument() : d_source.getDocument());
		}
	}
	
	/**
	 * Attempts to parse a single record from the specified list of row values. <code>null</code>
	 * is returned if the row has neither 8 nor 21 values.
	 * @param rowValues the list of row data
	 * @return the loaded record represented by the specified row, which may be null
	 * @throws ParseException if the row could not be successfully read
	 */
	private ImportedRecord parseRow(ConnectionConfig currentProject, String[] rowValues) throws ParseException {
		
		// Allocates space for the record data, initializing with default values
		ImportedRecord newRecord = null;
		String treeNumber = "", observerID = "";
		double locationX = 0, locationY = 0, qBarkLengths = 0;
		StringBuilder rowNotes = new StringBuilder();
		Point3 location = null;
		String picturePath = "";
		String treeHeight = "";
		
		// Determines how to read the line based on 8- or 21-item structure
		
		// For short rows
		if (rowValues.length == 8) {
			String[] sequence = rowValues[0].trim().split("");
			treeNumber = sequence[sequence.length - 1];
			observerID = rowValues[1].trim();
			locationX = this.parseDouble(rowValues[2].trim());
			locationY = this.parseDouble(rowValues[3].trim());
			qBarkLengths = this.parseDouble(rowValues[4].trim());
			treeHeight = rowValues[5].trim();
			picturePath = rowValues[6].trim();
			rowNotes.append(rowValues[7].trim());
		}
		
		// For full rows
		else if (rowValues.length == 21) {
			treeNumber = rowValues[0].trim();
			observerID = rowValues[2].trim();
			rowNotes.append(rowValues[16].trim());
			picturePath = rowValues[17].trim();
			locationX = this.parseDouble(rowValues[3].trim());
			locationY = this.parseDouble(rowValues[4].trim());
			qBarkLengths = this.parseDouble(rowValues[5].trim());
			treeHeight = rowValues[19].trim();
		}
		
		// For all other rows
		else {
			
			// Adds the line to the troubled line log
			this.logRowError(rowValues);
			
			// Returns null since no record was loaded
			return null;
		}
		
		// Sets up the new record based on the task's current importing state
		if (currentProject != null) {
			location = currentProject.toPoint(locationX, locationY, qBarkLengths, true);
			newRecord = new ImportedRecord(App2.getInstance(), currentProject);
		}
		else {
			location = new Point3(locationX, locationY, qBarkLengths);
			newRecord = new ImportedRecord();
		}
		
		// Sets the record's dates to the current date
		Date today = new Date();
		newRecord.setCreated(today);
		newRecord.setModified(today);
		
		// Sets various record properties
		newRecord.setName(treeNumber, false);
		newRecord.setLocation(location, null, false);
		newRecord.setNotes(rowNotes.toString(), false, false);
		newRecord.setPicture(new ImageRef(picturePath), false);
		newRecord.setHeight(treeHeight, false, true);
		
		newRecord.setAttribute(strings[34], observerID, false);
		
		// Returns the new record
		return newRecord;
	}
	
	/**
	 * Parses a record from the specified line of data without a project.
	 * @param values the array of values from the line of data
	 * @return the record loaded from these values
	 * @exception ParseException if the row could not be successfully read
	 */
	public ImportedRecord parseDetachedRow(String[] values) throws ParseException {
		return this.parseRow(null, values);
	}
	
	/**
	 * Logs a troublesome line to this task's log.
	 * @param rowValues the list of raw row string values
	 */
	private void logRowError(String[] rowValues) {
		
		String rawValue = String.join("", rowValues);
		
		// Fills log message
		StringBuilder message = new StringBuilder("\n");
		message.append(Messages.format(rowLabel)).append(
			rowValues[0].trim()).append("\n");
		message.append(Messages.format(dataLabel)).append("\n").append(
			rawValue).append("\n");
		
		// Adds to troublesome lines log
		this.log.append(message);
	}
	
	/**
	 * Attempts to parse and return a floating point value from the specified string.
	 * @param value the string to parse
	 * @return the parsed value, or zero if the value could not be successfully parsed
	 */
	private double parseDouble(@Nullable String value) {
		return NumberParser.parse(value, Double.valueOf(0.0)).doubleValue();
	}
	
	@Override
	public boolean setLog(String current) {
		
		// Stores the previous log text
		String last = super.log;
		
		// Updates the log text
		super.setLog(current);
		
		// Notifies of the step change
		this.fireChanged(this.currentStep, last);
		
		return true;
	}
	
	/**
	 * Imports the file specified by the user.
	 * @return true if the process succeeded
	 */
	@SneakyThrows
	private boolean importFile() {
		
		// Prepares data structures
		Path selectedPath = this.getPath();
		TableReader table = TableReader.open(selectedPath);
		this.reporter.report(Messages.format(readingLabel), selectedPath.toString());
		List<ImportedRecord> data = new ArrayList<>();
		
		// Tests for empty table
		if (this.rejectEmptyTable(table)) {
			return false;
		}
		
		// Retrieves table rows and header keys
		String[][] rows = table.getRows();
		List<String> rawKeys = table.getHeaders();
		
		// Checks the header row in the file
		if (!this.checkHeaders(rawKeys, shortRowKeys, fullRowKeys, this.reporter)) {
			return false;
		}
		
		// Adds all rows to the data list
		try {
			this.parseRowsInto(this.project, rows, data);
		}
		catch (ParseException exc2) {
			this.reporter.report(Messages.format(errorTitle), exc2.toString());
			exc2.printStackTrace();
		}
		
		// Adds each record to the active document
		if (!data.isEmpty()) {
			this.saveRecords(this.project, data);
		}
		
		// Prints information to the reporter
		this.reporter.report(Messages.format(countLabel), Integer.toString(data.size()));
		
		// Logs summary information
		if (!Checks.isBlank(this.log)) {
			this.reporter.report(Messages.format(summaryLabel), this.log.toString());
			this.reporter.report(Messages.format(failureTitle),
				Messages.format(failureDetail));
		}
		
		return true;
	}
	
	/**
	 * Tests for the names of the specified array of header keys. Note that each array's keys
	 * should be specified in the correct order.
	 * @param rawKeys the array of keys to test
	 * @param targetKeys the first option set of header values to test
	 * @param altKeys the second option set of header values to test
	 * @param reporter the error reporter
	 * @return true if either of the specified key arrays match the row header keys
	 */
	public boolean checkHeaders(List<String> rawKeys, String[] targetKeys, String[] altKeys, Reporter reporter) {
		
		// Compares the array length
		if (rawKeys.size() == shortRowKeys.length) {
			return this.checkCells(rawKeys, targetKeys, reporter);
		}
		
		// Compares the alternate key set
		else if (rawKeys.size() == fullRowKeys.length) {
			String[] USEDKEYS = new String[altKeys.length];
			
			// Copies the keys present in the header to the array
			for (int i = 0; i < altKeys.length; i++) {
				if (rawKeys.contains(altKeys[i])) {
					USEDKEYS[i] = rawKeys.get(i);
				}
			}
			
			return this.checkCells(Arrays.asList(USEDKEYS), altKeys, reporter);
		}
		
		// Prints warning to reporter on failure
		else {
			reporter.report(Messages.format(failureTitle), Messages.format(failureDetail));
		}
		
		return false;
	}
	
	/**
	 * Tests for the specified observed rows against the specified target values and logs
	 * each test result to the specified reporter.
	 * @param rawKeys the list of raw keys to test
	 * @param targetKeys the list of target keys
	 * @param reporter the error reporter
	 * @return true if each observed key matches its target value
	 */
	private boolean checkCells(List<String> rawKeys, String[] targetKeys, Reporter reporter) {
		
		boolean success = true;
		
		// Performs test on each received value
		for (int i = 0; i < targetKeys.length; i++) {
			
			// Prints warning on match fail
			if (!Checks.matches(rawKeys.get(i), targetKeys[i], true)) {
				reporter.report(Messages.format(fieldErrorLabel),
					targetKeys[i]);
				success = false;
			}
		}
		
		// Indicates success
		if (success) {
			return true;
		}
		
		// Indicates failure
		reporter.report(Messages.format(failureTitle), Messages.format(failureDetail));
		return false;
	}
	
	/**
	 * Determines if the specified data table is empty and subsequently logs it to this task's
	 * reporter. Empty tables are data tables which have no data rows beyond the header row.
	 * @param data the data table to test
	 * @return <code>true</code> if the specified reader is empty
	 */
	private boolean rejectEmptyTable(TableReader data) {
		boolean isRejected = Checks.isEmpty(data.getRows());
		
		// Logs task failure
		if (isRejected) {
			this.reporter.report(Messages.format(errorTitle), Messages.format(emptyFileDetail));
		}
		
		return isRejected;
	}
	
	@Override
	protected boolean execute() {
		
		this.reporter.clear();
		
		// Imports all data, recording success
		boolean success = this.importFile();
		
		// Notifies of task completion via message dialog
		this.notifyImported();
		
		return success;
	}
	
	/**
	 * Notifies the user that the import process is complete, passing the reporter's status.
	 */
	private void notifyImported() {
		Messages title = new Messages(strings[9]);
		Messages message = new Messages(strings[44]);
		App2.getInstance().showMessage(title, message, this.reporter.getStatus());
	}
	
	@Override
	protected void updateStatus() {
		
		Path targetPath = this.getPath();
		List<Messages> path_rows = new ArrayList<>();
		
		// Shows a single notice while running
		if (this.isRunning()) {
			path_rows.add(new Messages(strings[6]));
		}
		else {
			
			// Handles an invalid path
			if (!this.pathExists()) {
				path_rows.add(new Messages(strings[12], targetPath));
			}
			
			// Handles an unaccepted path
			else if (!ReportExporter.lengthValueType.accepts(targetPath)) {
				path_rows.add(new Messages(strings[21], targetPath));
			}
			
			// Lists pre-import warnings
			path_rows.add(new Messages(strings[29]));
		}
		
		// Displays all warnings on line breaks
		this.setLog(path_rows.stream().map(Messages::toString).collect(
			Collectors.joining("\n")));
	}
	
	@Override
	public Stream<ImportStep> getItems() {
		return Stream.of(this.steps);
	}
	
	@Override
	public String getTitle() {
		return strings[14];
	}
	
	@Override
	protected String getDescription() {
		return strings[27];
	}
	
	@Override
	protected String getHint() {
		return strings[26];
	}
}
