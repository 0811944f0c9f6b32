package unnamed;

/** A form in which the program stores items (a file format of its own). */
public interface StorageItem {

    /** The form the program stores items in by default: its own model archives. */
    StorageItem DEFAULT = FileFormat.MSZ;
}
