/*
 * Builds and runs the SQL for a table described by a flat list of name/type pairs: creating it,
 * adding columns and indexes, writing and replacing rows, reading rows, and copying a table to or
 * from a spreadsheet workbook. Each public method resolves the connection with connection(db, key)
 * and hands it to an overload that takes a Connection; those overloads return false, 0 or null at
 * once when it is null. Existence checks (hasTable, hasColumn, the index lookup) ask the database
 * metadata, after identifier and pattern have put each name in the case the database stores it.
 * Column names from rows and sheets are matched to the list ignoring case and then written as the
 * list spells them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The table helper of the database classes. Each table class passes the connection key, the
 * schema and table names and its column list: names and SQL types in turn
 * ({@code {"ID", "INTEGER", "NAME", "VARCHAR(64)", ...}}); the first column is the row id.
 * Values always go to the database as parameters. Each call looks up the connection registered
 * under the key in the {@link ConnectionManager} and does its work on it; a failure is logged and
 * answered with false (or null).
 */
public class QueryExecutor {

    /**
     * Protected rather than private, so that subclasses can be declared and reach the protected
     * fill; the class keeps no state of its own.
     */
    protected QueryExecutor() {
    }

    // --- tables ------------------------------------------------------------

    /** Creates the table unless it exists, with the given primary key columns. */
    public static boolean createTable(ConnectionManager db, String key, String schema, String table,
            String[] columns, String... keyColumns) {
        // connection(db, key) may give null; it has already logged that, and the overload then
        // returns false.
        return createTable(connection(db, key), schema, table, columns, keyColumns);
    }

    /** Same as {@link #createTable}. */
    public static boolean prepareTable(ConnectionManager db, String key, String schema, String table,
            String[] columns, String... keyColumns) {
        return createTable(db, key, schema, table, columns, keyColumns);
    }

    /** Drops the table with all its rows and creates it again, empty, keyed by {@code keyColumn}. */
    public static void createTableWithKey(ConnectionManager db, String key, String schema, String table,
            String[] columns, String keyColumn) {
        // The boolean from resetTable is not passed on, so a failure here shows only in the log.
        resetTable(connection(db, key), schema, table, columns, keyColumn);
    }

    /** Same as {@link #createTableWithKey}. */
    public static void delete(ConnectionManager db, String key, String schema, String table, String[] columns,
            String keyColumn) {
        // Despite its name this drops and recreates the table, exactly like createTableWithKey.
        createTableWithKey(db, key, schema, table, columns, keyColumn);
    }

    /** Creates an index on the given columns unless the table has it. */
    public static boolean createIndex(ConnectionManager db, String key, String schema, String table,
            String[] columns, String... indexColumns) {
        return createIndex(connection(db, key), schema, table, columns, indexColumns);
    }

    /** Adds the column (with its type from {@code columns}) unless the table has it. */
    public static boolean addColumn(ConnectionManager db, String key, String schema, String table,
            String[] columns, String column) {
        return addColumn(connection(db, key), schema, table, columns, column);
    }

    /** Whether the table has the column. */
    public static boolean exists(ConnectionManager db, String key, String schema, String table, String[] columns,
            String column) {
        Connection connection = connection(db, key);
        try {
            // A null connection short-circuits to false before any metadata call is made.
            return connection != null && hasColumn(connection, schema, table, column);
        } catch (SQLException e) {
            Log.logger.fatal("Can't read the columns of " + qualified(schema, table) + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true for an existing table without comparing its columns to the list, so repeated
     * calls are harmless but cannot change the layout of a table that already exists.
     */
    static boolean createTable(Connection connection, String schema, String table, String[] columns,
            String... keyColumns) {
        if (connection == null) {
            return false;
        }
        try {
            if (hasTable(connection, schema, table)) {
                return true;
            }
        } catch (SQLException e) {
            Log.logger.fatal("Can't read the tables: " + e.getMessage());
            return false;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualified(schema, table)).append(" (");
        // Walks the list in pairs, so an odd trailing name without a type is ignored;
        // {"ID","INTEGER","NAME","VARCHAR(64)"} gives "ID INTEGER, NAME VARCHAR(64)".
        for (int i = 0; i + 1 < columns.length; i += 2) {
            sql.append(i == 0 ? "" : ", ").append(columns[i]).append(' ').append(columns[i + 1]);
        }
        // With keyColumns {"ID"} this appends ", PRIMARY KEY (ID)"; a null or empty array leaves
        // the table without a key clause.
        if (keyColumns != null && keyColumns.length > 0) {
            sql.append(", PRIMARY KEY (").append(String.join(", ", keyColumns)).append(')');
        }
        // The closing parenthesis is added only now, so that the key clause lands inside the
        // column list.
        return execute(connection, sql.append(')').toString());
    }

    /**
     * Drops only a table that exists, then rebuilds it; all rows are lost.
     */
    static boolean resetTable(Connection connection, String schema, String table, String[] columns,
            String keyColumn) {
        if (connection == null) {
            return false;
        }
        try {
            // A failed DROP returns false before the CREATE is tried, so the old table stays in
            // place rather than being half replaced.
            if (hasTable(connection, schema, table) && !execute(connection, "DROP TABLE " + qualified(schema, table))) {
                return false;
            }
        } catch (SQLException e) {
            Log.logger.fatal("Can't read the tables: " + e.getMessage());
            return false;
        }
        // The single keyColumn goes to createTable as a one-element varargs array; the table is
        // gone by now, so createTable builds it instead of returning early.
        return createTable(connection, schema, table, columns, keyColumn);
    }

    static boolean createIndex(Connection connection, String schema, String table, String[] columns,
            String... indexColumns) {
        if (connection == null) {
            return false;
        }
        // Every index column must be in the column list; one unknown name stops the method before
        // the database is touched.
        for (String column : indexColumns) {
            if (typeOf(columns, column) == null) {
                Log.logger.error("No column " + column + " in " + qualified(schema, table));
                return false;
            }
        }
        // The index name comes from the table and its columns: table ORDERS on CUSTOMER and DAY
        // gives ORDERS_CUSTOMER_DAY_IDX, so asking again for the same index finds it by name.
        String name = table + "_" + String.join("_", indexColumns) + "_IDX";
        try {
            DatabaseMetaData meta = connection.getMetaData();
            // getIndexInfo takes exact names rather than search patterns, so identifier is used
            // here instead of pattern; unique=false lists every index of the table.
            try (ResultSet indexes = meta.getIndexInfo(null, identifier(meta, schema), identifier(meta, table),
                    false, false)) {
                while (indexes.next()) {
                    // Compared ignoring case because the database may report the name upper- or
                    // lower-cased.
                    if (name.equalsIgnoreCase(indexes.getString("INDEX_NAME"))) {
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            Log.logger.fatal("Can't read the indexes of " + qualified(schema, table) + ": " + e.getMessage());
            return false;
        }
        // The index is created in the table's schema, via qualified(schema, name).
        return execute(connection, "CREATE INDEX " + qualified(schema, name) + " ON " + qualified(schema, table)
                + " (" + String.join(", ", indexColumns) + ")");
    }

    static boolean addColumn(Connection connection, String schema, String table, String[] columns, String column) {
        if (connection == null) {
            return false;
        }
        // The type comes from the column list, so the new column must already be in the list the
        // caller passes.
        String type = typeOf(columns, column);
        if (type == null) {
            Log.logger.error("No column " + column + " in " + qualified(schema, table));
            return false;
        }
        try {
            // An existing column counts as success; its type is not compared to the list.
            if (hasColumn(connection, schema, table, column)) {
                return true;
            }
        } catch (SQLException e) {
            Log.logger.fatal("Can't read the columns of " + qualified(schema, table) + ": " + e.getMessage());
            return false;
        }
        return execute(connection, "ALTER TABLE " + qualified(schema, table) + " ADD COLUMN " + column + " " + type);
    }

    // --- rows --------------------------------------------------------------

    /** Inserts the row (its entries whose keys are columns of the table). */
    public static boolean insert(ConnectionManager db, String key, String table, String[] columns, Placement row) {
        return insert(connection(db, key), table, columns, row);
    }

    /** Inserts the row in place of the row that has the same value in {@code keyColumn}, if any. */
    public static boolean insertRow(ConnectionManager db, String key, String table, String[] columns,
            String keyColumn, Placement row) {
        return insertRow(connection(db, key), table, columns, keyColumn, row);
    }

    /** Writes the row's values to the row with the same id (the first column). */
    public static boolean updateRow(ConnectionManager db, String key, String table, String[] columns,
            Placement row) {
        return updateRow(connection(db, key), table, columns, row);
    }

    /** Sets the given columns to the given values in every row whose {@code keyColumn} is one of {@code ids}. */
    public static boolean writeRows(ConnectionManager db, String key, String schema, String table, String[] columns,
            String[] fields, String[] values, String keyColumn, String[] ids) {
        return writeRows(connection(db, key), schema, table, columns, fields, values, keyColumn, ids);
    }

    /** Same as {@link #writeRows}. */
    public static boolean updateRecords(ConnectionManager db, String key, String schema, String table,
            String[] columns, String[] fields, String[] values, String keyColumn, String[] ids) {
        return writeRows(db, key, schema, table, columns, fields, values, keyColumn, ids);
    }

    /**
     * The table name is used as given, without a schema; importWorkbook passes an already
     * qualified name.
     */
    static boolean insert(Connection connection, String table, String[] columns, Placement row) {
        if (connection == null) {
            return false;
        }
        // Only row entries whose keys name a listed column go in; others are dropped silently, and
        // the placeholders follow the map's order.
        Map<String, Object> values = byColumn(columns, row);
        String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
        // update returns -1 on failure, so any row count of zero or more counts as success.
        return update(connection, sql, new ArrayList<>(values.values())) >= 0;
    }

    /**
     * Replaces by deleting then inserting, so the new row takes every column from row and none
     * from the old one.
     */
    static boolean insertRow(Connection connection, String table, String[] columns, String keyColumn,
            Placement row) {
        if (connection == null) {
            return false;
        }
        // The key value is looked up in the row by name, ignoring case; keyColumn need not be in
        // the column list.
        Object id = valueOf(row, keyColumn);
        try {
            // Without an id there is nothing to replace and the row is simply inserted. If
            // auto-commit is already off, the caller owns the transaction, so delete and insert
            // run in it and nothing is committed here.
            if (id == null || !connection.getAutoCommit()) {
                if (id != null && !deleteWhere(connection, table, keyColumn, id)) {
                    return false;
                }
                return insert(connection, table, columns, row);
            }
            // With auto-commit on, it is switched off so the delete and insert are committed
            // together or not at all.
            connection.setAutoCommit(false);
            boolean committed = false;
            try {
                if (deleteWhere(connection, table, keyColumn, id) && insert(connection, table, columns, row)) {
                    connection.commit();
                    committed = true;
                }
            } finally {
                // Rolls back whenever the commit did not happen, also when an exception left the
                // try block.
                try {
                    if (!committed) {
                        connection.rollback();
                    }
                } finally {
                    // Restores auto-commit even if the rollback throws, so the connection returns
                    // to its usual mode.
                    connection.setAutoCommit(true);
                }
            }
            return committed;
        } catch (SQLException e) {
            Log.logger.fatal("Can't replace the row in " + table + ": " + e.getMessage());
            return false;
        }
    }

    /** Deletes the rows whose {@code column} holds {@code value}. */
    static boolean deleteWhere(Connection connection, String table, String column, Object value) {
        // A delete that matches no row still returns 0 and so counts as success.
        return connection != null
                && update(connection, "DELETE FROM " + table + " WHERE " + column + " = ?",
                        Collections.singletonList(value)) >= 0;
    }

    /** Whether a row's {@code column} holds {@code value}. */
    static boolean hasRow(Connection connection, String table, String column, Object value) {
        if (connection == null) {
            return false;
        }
        String sql = "SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, value);
            try (ResultSet result = statement.executeQuery()) {
                // COUNT(*) gives a single row; any count above zero means the value is present.
                return result.next() && result.getInt(1) > 0;
            }
        } catch (SQLException e) {
            Log.logger.fatal("Query failed: " + e.getMessage() + " in " + sql);
            return false;
        }
    }

    /**
     * The id is the value for the first column of the list and only appears in the WHERE clause.
     */
    static boolean updateRow(Connection connection, String table, String[] columns, Placement row) {
        if (connection == null) {
            return false;
        }
        Map<String, Object> byColumn = byColumn(columns, row);
        // Taking the id out of the map keeps it out of SET; a row without it binds null, which SQL
        // equality matches to no row, so nothing changes and the call still returns true.
        Object id = byColumn.remove(columns[0]);
        List<String> sets = new ArrayList<>();
        for (String column : byColumn.keySet()) {
            sets.add(column + " = ?");
        }
        List<Object> values = new ArrayList<>(byColumn.values());
        // The id is added after the SET values so it fills the last placeholder: row {ID=7,
        // NAME="A"} gives "UPDATE T SET NAME = ? WHERE ID = ?" with ["A", 7].
        values.add(id);
        String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + columns[0] + " = ?";
        return update(connection, sql, values) >= 0;
    }

    static boolean writeRows(Connection connection, String schema, String table, String[] columns, String[] fields,
            String[] values, String keyColumn, String[] ids) {
        // No ids means no query at all and a false result; a list would otherwise give "IN ()".
        if (connection == null || ids.length == 0) {
            return false;
        }
        List<String> sets = new ArrayList<>();
        List<Object> parameters = new ArrayList<>();
        // fields and values are parallel arrays: values[i] goes to fields[i], and an unknown field
        // stops the method before any SQL runs.
        for (int i = 0; i < fields.length; i++) {
            String column = nameOf(columns, fields[i]);
            if (column == null) {
                Log.logger.error("No column " + fields[i] + " in " + qualified(schema, table));
                return false;
            }
            sets.add(column + " = ?");
            parameters.add(values[i]);
        }
        // The ids follow the SET values in the parameters: fields {"NAME"}, values {"x"}, ids
        // {"1","2"} give "SET NAME = ? WHERE ID IN (?, ?)" bound to ["x","1","2"].
        Collections.addAll(parameters, (Object[]) ids);
        String sql = "UPDATE " + qualified(schema, table) + " SET " + String.join(", ", sets) + " WHERE " + keyColumn
                + " IN (" + String.join(", ", Collections.nCopies(ids.length, "?")) + ")";
        return update(connection, sql, parameters) >= 0;
    }

    /**
     * Runs {@code sqlPrefix + " IN (?, ...)"} with the ids as parameters (a count query, e.g.
     * {@code SELECT COUNT(*) FROM T WHERE ID}) and returns the number in its first column.
     */
    static int countWhereIn(Connection connection, String sqlPrefix, List<Integer> ids) {
        // An empty id list answers 0 without a query, since it would produce "IN ()".
        if (connection == null || ids.isEmpty()) {
            return 0;
        }
        String sql = sqlPrefix + " IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                // JDBC parameter positions start at 1, hence i + 1.
                statement.setInt(i + 1, ids.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getInt(1) : 0;
            }
        } catch (SQLException e) {
            Log.logger.fatal("Count failed: " + e.getMessage() + " in " + sql);
            return 0;
        }
    }

    // --- queries -----------------------------------------------------------

    /** All rows, ordered by {@code orderColumn}; the caller closes the result. */
    public static ResultSet select(ConnectionManager db, String key, String schema, String table, String[] columns,
            boolean ascending, String orderColumn) {
        // Passing a null type to query binds nothing, which fits a statement without placeholders.
        return query(connection(db, key), "SELECT " + String.join(", ", names(columns)) + " FROM "
                + qualified(schema, table) + " ORDER BY " + orderColumn + (ascending ? " ASC" : " DESC"),
                null, null);
    }

    /**
     * The rows whose {@code column} equals {@code value} (bound as {@code type}), ordered by
     * {@code orderColumn}, last first if {@code descending}; the caller closes the result.
     */
    public static ResultSet query(ConnectionManager db, String key, String schema, String table, String[] columns,
            String column, Object value, ColumnType type, boolean descending, String orderColumn) {
        return query(connection(db, key), schema, table, columns, column, value, type, descending, orderColumn);
    }

    static ResultSet query(Connection connection, String schema, String table, String[] columns, String column,
            Object value, ColumnType type, boolean descending, String orderColumn) {
        // The single placeholder is bound by type.bind in the private query.
        return query(connection, "SELECT " + String.join(", ", names(columns)) + " FROM " + qualified(schema, table)
                + " WHERE " + column + " = ? ORDER BY " + orderColumn + (descending ? " DESC" : " ASC"), value, type);
    }

    /** The row at the cursor, by column name. */
    public static Placement readRow(ResultSet result, String[] columns) {
        return fill(new Placement(), result, columns);
    }

    /** Reads the row at the cursor into {@code row}, by column name; returns {@code row}. */
    protected static <T extends Placement> T fill(T row, ResultSet result, String[] columns) {
        // Each column is read separately; a column that fails is logged and left out of the row
        // while the others are still read.
        for (String name : names(columns)) {
            try {
                row.put(name, result.getObject(name));
            } catch (SQLException e) {
                Log.logger.fatal("Can't read column " + name + ": " + e.getMessage());
            }
        }
        return row;
    }

    /**
     * Returns an open result set whose statement the caller releases by closing it.
     */
    private static ResultSet query(Connection connection, String sql, Object value, ColumnType type) {
        if (connection == null) {
            return null;
        }
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            // closeOnCompletion makes closing the result set close the statement too; the callers
            // hold only the ResultSet.
            statement.closeOnCompletion();
            // A null type means the SQL has no placeholder to bind.
            if (type != null) {
                type.bind(statement, 1, value);
            }
            return statement.executeQuery();
        } catch (SQLException e) {
            // On failure the statement is closed here, since no caller will ever see it; an error
            // from closing is attached to the first one.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException closing) {
                    e.addSuppressed(closing);
                }
            }
            Log.logger.fatal("Query failed: " + e.getMessage() + " in " + sql);
            return null;
        }
    }

    // --- workbooks ---------------------------------------------------------

    /**
     * Inserts the rows of the workbook's sheet named after the table (else its first sheet): the
     * first row names the columns, the others hold the values; cells under other names are skipped.
     *
     * @return whether every row went in
     */
    public static boolean importWorkbook(ConnectionManager db, String key, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        return importWorkbook(connection(db, key), schema, table, columns, workbook);
    }

    /** Writes the table to a sheet named after it: a row of column names, then the rows by id. */
    public static boolean writeWorkbook(ConnectionManager db, String key, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        return writeWorkbook(connection(db, key), schema, table, columns, workbook);
    }

    static boolean importWorkbook(Connection connection, String schema, String table, String[] columns,
            XSSFWorkbook workbook) {
        // A workbook with no sheets would make getSheetAt(0) throw, so it is turned away first.
        if (connection == null || workbook.getNumberOfSheets() == 0) {
            return false;
        }
        // Looks for the sheet under the same safe name writeWorkbook gives it, so an exported
        // workbook reads back into its table.
        Sheet sheet = workbook.getSheet(WorkbookUtil.createSafeSheetName(table));
        if (sheet == null) {
            sheet = workbook.getSheetAt(0);
        }
        // The first physical row of the sheet is the header, wherever it starts.
        org.apache.poi.ss.usermodel.Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null) {
            return false;
        }
        boolean done = true;
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            org.apache.poi.ss.usermodel.Row cells = sheet.getRow(r);
            // Rows absent from the sheet are skipped rather than inserted as empty rows.
            if (cells == null) {
                continue;
            }
            Placement row = new Placement();
            for (Cell name : header) {
                String column = nameOf(columns, name.getStringCellValue());
                if (column != null) {
                    // An empty cell under a known header still puts the column with null, so the
                    // insert names that column explicitly.
                    row.put(column, cellValue(cells.getCell(name.getColumnIndex())));
                }
            }
            // Uses &= so a failed row does not stop the rest; the result is false if any insert
            // failed.
            done &= insert(connection, qualified(schema, table), columns, row);
        }
        return done;
    }

    /**
     * A null connection needs no check here: query then returns null, try-with-resources accepts a
     * null resource, and the method returns false.
     */
    static boolean writeWorkbook(Connection connection, String schema, String table, String[] columns,
            XSSFWorkbook workbook) {
        List<String> names = names(columns);
        try (ResultSet result = query(connection, "SELECT " + String.join(", ", names) + " FROM "
                + qualified(schema, table) + " ORDER BY " + columns[0], null, null)) {
            if (result == null) {
                return false;
            }
            String sheetName = WorkbookUtil.createSafeSheetName(table);
            Sheet sheet = workbook.getSheet(sheetName);
            // An existing sheet of that name is reused and overwritten from row 0; otherwise a new
            // one is added.
            if (sheet == null) {
                sheet = workbook.createSheet(sheetName);
            }
            // One date style per call, shared by every date cell, to avoid a new workbook style
            // per cell.
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            org.apache.poi.ss.usermodel.Row header = sheet.createRow(0);
            for (int c = 0; c < names.size(); c++) {
                header.createCell(c).setCellValue(names.get(c));
            }
            int r = 1;
            while (result.next()) {
                org.apache.poi.ss.usermodel.Row cells = sheet.createRow(r++);
                for (int c = 0; c < names.size(); c++) {
                    // Read by position, which matches the order of names in the SELECT.
                    Object value = result.getObject(c + 1);
                    Cell cell = cells.createCell(c);
                    if (value instanceof Number) {
                        cell.setCellValue(((Number) value).doubleValue());
                    } else if (value instanceof java.util.Date) {
                        cell.setCellValue((java.util.Date) value);
                        cell.setCellStyle(dateStyle);
                    } else if (value instanceof Boolean) {
                        cell.setCellValue((Boolean) value);
                    } else if (value != null) {
                        cell.setCellValue(value.toString());
                    }
                }
            }
            // Removes rows left from an earlier, longer export: if the sheet held rows 0 to 10 and
            // three rows were written, r is 4 and rows 10 down to 4 go.
            for (int i = sheet.getLastRowNum(); i >= r; i--) {
                org.apache.poi.ss.usermodel.Row old = sheet.getRow(i);
                if (old != null) {
                    sheet.removeRow(old);
                }
            }
            return true;
        } catch (SQLException e) {
            Log.logger.fatal("Can't export " + qualified(schema, table) + ": " + e.getMessage());
            return false;
        }
    }

    private static Object cellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        // For a formula the cached result is read, so the value is what the sheet last showed, not
        // the formula text.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    // Date-formatted numbers become a Timestamp for the database.
                    return new Timestamp(cell.getDateCellValue().getTime());
                }
                double number = cell.getNumericCellValue();
                // Whole numbers come back as long, so 3.0 becomes 3 while 2.5 stays a double.
                if (number == Math.rint(number) && Math.abs(number) <= Long.MAX_VALUE) {
                    return (long) number;
                }
                return number;
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            // Blank, error and other cell types give null.
            default:
                return null;
        }
    }

    // --- support -----------------------------------------------------------

    private static Connection connection(ConnectionManager db, String key) {
        // A missing connection is logged once here; each caller then returns its null-connection
        // result.
        Connection connection = db.getConnection(key);
        if (connection == null) {
            Log.logger.error("No database connection " + key);
        }
        return connection;
    }

    static String qualified(String schema, String name) {
        // qualified("APP", "T") gives "APP.T"; a null or empty schema leaves just "T".
        return schema == null || schema.isEmpty() ? name : schema + "." + name;
    }

    /** The column names (the even places of the column list). */
    static List<String> names(String[] columns) {
        List<String> names = new ArrayList<>(columns.length / 2);
        // The names sit at the even places; an odd trailing name without a type is left out, as in
        // createTable.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            names.add(columns[i]);
        }
        return names;
    }

    /** The column of that name as the column list writes it, or null. */
    private static String nameOf(String[] columns, String name) {
        // The first name matching regardless of case wins, and the list's own spelling is
        // returned.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (columns[i].equalsIgnoreCase(name)) {
                return columns[i];
            }
        }
        return null;
    }

    /** The SQL type of the column, or null if the list has no such column. */
    private static String typeOf(String[] columns, String name) {
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (columns[i].equalsIgnoreCase(name)) {
                return columns[i + 1];
            }
        }
        return null;
    }

    /** The row's entries whose keys are columns, by column name as the column list writes it, in row order. */
    private static Map<String, Object> byColumn(String[] columns, Placement row) {
        // A LinkedHashMap keeps the row's iteration order so keySet and values stay aligned for
        // the placeholders; two row keys that differ only in case land on the same column, the
        // later one winning.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : row.entrySet()) {
            String column = nameOf(columns, String.valueOf(entry.getKey()));
            if (column != null) {
                values.put(column, entry.getValue());
            }
        }
        return values;
    }

    private static Object valueOf(Placement row, String column) {
        // Searches the row itself rather than the column list, ignoring case.
        for (Map.Entry<Object, Object> entry : row.entrySet()) {
            if (column.equalsIgnoreCase(String.valueOf(entry.getKey()))) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * For DDL, which takes no parameters; failures are logged and give false.
     */
    private static boolean execute(Connection connection, String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            return true;
        } catch (SQLException e) {
            Log.logger.fatal("Statement failed: " + e.getMessage() + " in " + sql);
            return false;
        }
    }

    /** Runs an update with the values as parameters; the row count, or -1 on failure. */
    private static int update(Connection connection, String sql, List<Object> values) {
        // Parameters are bound by position in list order, so the list must follow the placeholders
        // of sql.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            return statement.executeUpdate();
        } catch (SQLException e) {
            Log.logger.fatal("Update failed: " + e.getMessage() + " in " + sql);
            return -1;
        }
    }

    private static boolean hasTable(Connection connection, String schema, String table) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        // A null table-type filter lets any kind of table or view with that name count.
        try (ResultSet tables = meta.getTables(null, pattern(meta, schema), pattern(meta, table), null)) {
            return tables.next();
        }
    }

    private static boolean hasColumn(Connection connection, String schema, String table, String column)
            throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        // All three names go through pattern, so a name holding an underscore does not match other
        // names.
        try (ResultSet found = meta.getColumns(null, pattern(meta, schema), pattern(meta, table),
                pattern(meta, column))) {
            return found.next();
        }
    }

    /** The name as the database stores an unquoted identifier, or null for none. */
    private static String identifier(DatabaseMetaData meta, String name) throws SQLException {
        // Null or empty means no restriction in the metadata calls; "orders" becomes "ORDERS" on a
        // database that stores identifiers upper-cased, and a mixed-case store keeps the name as
        // it is.
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (meta.storesUpperCaseIdentifiers()) {
            // Locale.ROOT keeps the case change independent of the user's locale rules.
            return name.toUpperCase(Locale.ROOT);
        }
        return meta.storesLowerCaseIdentifiers() ? name.toLowerCase(Locale.ROOT) : name;
    }

    /** {@link #identifier} as a metadata search pattern that matches only that name. */
    private static String pattern(DatabaseMetaData meta, String name) throws SQLException {
        String id = identifier(meta, name);
        if (id == null) {
            return null;
        }
        String escape = meta.getSearchStringEscape();
        // The escape string is doubled first, so escapes added next are not themselves doubled;
        // with escape "\" the name MY_TABLE becomes MY\_TABLE and matches only itself.
        return id.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
    }
}
