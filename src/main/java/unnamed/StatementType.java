package unnamed;

/** The statement keys of the database classes. */
public enum StatementType implements StatementKey {
    /** The plain statement of a connection, for SQL built at the call. */
    SIMPLE,
    /** The prepared update of a row of the layer table, by id. */
    UPDATE_DE
}
