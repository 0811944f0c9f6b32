package unnamed;

/** The kinds of scans a view can show or leave out (see {@link OptionsPanel2#setScanOption}). */
public enum ScanType {
    /** Plain scans. */
    SCAN,
    /** High-definition scans. */
    UHD,
    /** Scans that combine both. */
    SCANUHD
}
