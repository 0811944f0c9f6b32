package unnamed;

/** Where a scan is on its way into the project. */
public enum ScanState {
    /** A rough scan: only its source image is known; it is not converted into a picture yet. */
    UNCONVERTED,
    /** A placeholder of a scan that stands for a patch of another one; it has no files of its own. */
    PATCH,
    /** A raw locator: its files stay the source's; they are copied, never moved. */
    LOC_RAW,
    /** Its files were brought into the project folder. */
    PUBLISHED,
    /** Converted: its picture was made (or its point-of-interest photo exported). */
    DE
}
