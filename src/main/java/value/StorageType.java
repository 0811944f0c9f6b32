package value;

/** Where a property's value is kept. */
public enum StorageType {
    /** In memory only: the value is held by the property itself. */
    RAM,
    /** In a file that the property reads on demand. */
    FILE
}
