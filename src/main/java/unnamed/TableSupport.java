package unnamed;

import java.sql.ResultSet;

/** Another name of {@link QueryExecutor}, with the method names and row type its callers use. */
public class TableSupport extends QueryExecutor {

    private TableSupport() {
    }

    /** Same as {@link QueryExecutor#createTable}. */
    public static boolean ensureTable(ConnectionManager db, String key, String schema, String table,
            String[] columns, String... keyColumns) {
        return createTable(db, key, schema, table, columns, keyColumns);
    }

    /** Same as {@link QueryExecutor#createIndex}. */
    public static boolean ensureIndex(ConnectionManager db, String key, String schema, String table,
            String[] columns, String... indexColumns) {
        return createIndex(db, key, schema, table, columns, indexColumns);
    }

    /** Same as {@link QueryExecutor#createTableWithKey}. */
    public static void clearTable(ConnectionManager db, String key, String schema, String table, String[] columns,
            String keyColumn) {
        createTableWithKey(db, key, schema, table, columns, keyColumn);
    }

    /** Whether the table has a row with the id (first column) of {@code row}. */
    public static boolean rowExists(ConnectionManager db, String key, String table, String[] columns, Anchor row) {
        return hasRow(db.getConnection(key), table, columns[0], row.get(columns[0]));
    }

    /** Deletes the rows whose {@code keyColumn} holds the value that {@code row} has there. */
    public static boolean deleteRow(ConnectionManager db, String key, String table, String[] columns,
            String keyColumn, Anchor row) {
        return deleteWhere(db.getConnection(key), table, keyColumn, row.get(keyColumn));
    }

    /** Same as {@link QueryExecutor#query}. */
    public static ResultSet selectRows(ConnectionManager db, String key, String schema, String table,
            String[] columns, String column, Object value, ColumnType type, boolean descending, String orderColumn) {
        return query(db, key, schema, table, columns, column, value, type, descending, orderColumn);
    }

    /** The row at the cursor, by column name. */
    public static Anchor readRow(ResultSet result, String[] columns) {
        return fill(new Anchor(), result, columns);
    }

    /** Same as {@link QueryExecutor#writeRows}. */
    public static boolean updateRows(ConnectionManager db, String key, String schema, String table, String[] columns,
            String[] fields, String[] values, String keyColumn, String[] ids) {
        return writeRows(db, key, schema, table, columns, fields, values, keyColumn, ids);
    }
}
