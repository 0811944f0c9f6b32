/*
 * Builds export file names from a settings record kept in a FileStore2. The constructor opens that
 * store on the destination file and keeps the id as the lookup key, which getSettings then uses to
 * fetch a Settings3. buildFileName joins the optional title, timestamp, checksum and page suffix
 * with underscores, then can cut the result around a label. formatPageSuffix supplies the
 * zero-padded page part.
 */
package unnamed;

import java.io.File;

public class ExportTask extends ResourceUtil {

  public Settings3 getSettings() {
    // Depends on the store and key set in the constructor.
    return store.get(key);
  }

  /**
   * Construct the output filename for the export based on user selections
   */
  public String buildFileName(int pageNumber, boolean addTitle, boolean addTimestamp,
                              boolean addChecksum, boolean addPageNumber, int trim,
                              String startTrimLabel) {
    // Each optional part starts as "_" so that, once filled, it carries its own separator; a part
    // left at "_" is blanked below.
    String timestamp = "_";
    String checksum = "_";
    String pageString = "_";
    String title = "";
    String label = ResourceUtil.getLabel();

    // Get file properties
    boolean hasSystemDate = ExportUtils.gbMassFlowType.equals(getType());

    // Add timestamp and checksum for this type only
    if (hasSystemDate) {
      // Timestamp and checksum are added only when getType() equals ExportUtils.gbMassFlowType;
      // for other types they stay blank.
      Settings3 settings = getSettings();
      if (addTimestamp) {
        timestamp += settings.getTimestamp();
      }
      if (addChecksum) {
        checksum += settings.getChecksum();
      }
    }

    // Append name and page number if instructed
    if (addTitle) {
      title = getName();
    }
    if (addPageNumber) {
      pageString += formatPageSuffix(pageNumber);
    }

    // Trim _ if there is nothing appended
    title = title.equals("_") ? "" : title;
    timestamp = timestamp.equals("_") ? "" : timestamp;
    checksum = checksum.equals("_") ? "" : checksum;
    pageString = pageString.equals("_") ? "" : pageString;
    String filename = title + timestamp + checksum + pageString;
    // With no title, the first filled part still starts with "_". For example, timestamp "T1" with
    // no title or checksum gives "_T1..." and becomes "T1...".
    if (filename.startsWith("_")) {
      filename = filename.substring(1);
    }
    // Trim the filename around the start trim label
    if (trim != 0) {
      int startIndex = filename.indexOf(startTrimLabel);
      if (startIndex > -1) {
        if (trim < 0) {
          // A negative trim keeps only the text after the label, and returns it at once when
          // getLabel() is null.
          filename = filename.substring(startIndex + startTrimLabel.length());
          if (label == null) {
            return filename;
          }
        }
        // Keeps the text before the label, minus the one character just ahead of it (normally the
        // "_" separator). For "Report_T1_x" with label "T1" (index 7), this gives "Report".
        // Math.max stops a label at index 0 from giving a negative end.
        filename = filename.substring(0, Math.max(0, startIndex - 1));
      }
    }
    return filename;
  }

  /**
   * Format a page number to an append-able filename ending, padded to three digits
   */
  public String formatPageSuffix(int pageNumber) {
    String pageString = String.valueOf(pageNumber);
    StringBuilder builder = new StringBuilder(pageString);
    // Pads to three digits: 7 gives "007" and 42 gives "042". Four or more digits get no padding,
    // so 1234 stays "1234".
    int neededZeroes = Math.max(0, 3 - builder.length());
    char[] zeroes = new char[neededZeroes];
    // A new char array is all '\0', so replacing '\0' turns it into a run of '0' characters.
    String zeroString = new String(zeroes).replace('\0', '0');
    return ExportTask.prefix + zeroString + pageString;
  }

  public ExportTask(Project project, File dest, String id, String nmName, int imageCount, boolean deleteOnEviction) {
    // Fixed arguments go to the superclass: colour mode E57RGBBW, -1 and an empty string.
    super(project, dest, ColorMode.E57RGBBW, nmName, imageCount, -1, "");
    this.key = id;
    this.file = dest;
    this.store = FileStore2.open(file, deleteOnEviction);
  }

  private String key;
  private File file;
  private FileStore2 store;

  /**
   * Computed once when the class loads and interned, so every call to formatPageSuffix shares the
   * same instance.
   */
  private static final String prefix;

  static {
    char[] chars = "".toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 110;
          break;
        case 1:
          mask = 27;
          break;
        case 2:
          mask = 73;
          break;
        case 3:
          mask = 71;
          break;
        case 4:
          mask = 8;
          break;
        case 5:
          mask = 75;
          break;
        default:
          mask = 83;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (20 ^ mask));
      pos++;
    } while (pos < chars.length);
    prefix = new String(chars).intern();
  }
}
