package unnamed;

/**
 * The stored fields of an item that a change touches (see {@link Bone#fireChange}); the names are
 * those of the item table's columns.
 */
public enum ChangeField {
    /** The date of the item's last change: it is set to now. */
    datelastmodified
}
