package unnamed;

/** What a file dialog asks for. */
public enum ChooserMode implements DialogMode {
    /** One existing file. */
    OPEN_ONE,
    /** One or more existing files. */
    OPEN_MULTIPLE,
    /** The name of a file to write. */
    SAVE_ONE
}
