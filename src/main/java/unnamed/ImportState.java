package unnamed;

/** Where a record of the import table stands against its copy in the import folder. */
public enum ImportState {
    /** The record has no copy yet: the import brings it in. */
    NEW,
    /** The copy is older than the record: the import replaces it. */
    OUTDATED,
    /** The record is gone from its source: the import takes the copy away. */
    DELETED,
    /** The copy is as new as the record: the import skips it. */
    UNCHANGED;

    /** The state's place in the counts of {@link ImportTable#countStates}. */
    public int index() {
        return ordinal();
    }
}
