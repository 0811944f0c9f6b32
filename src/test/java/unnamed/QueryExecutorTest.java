/*
 * Runs the table helpers against an in-memory embedded Derby database. Tables, indexes and columns
 * are created, and creating them again still succeeds; rows are inserted, replaced, updated,
 * queried, counted and deleted; a table is copied to an Excel workbook and back. Each test opens
 * its own named in-memory database, so no test sees another's tables. Results are checked by plain
 * JDBC reads as well as by the helpers' own return values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The table helper of the database classes on the embedded Derby database their code is written
 * for (the connection classes themselves stop at their hidden string tables when they load).
 */
class QueryExecutorTest {

    /**
     * Column names and SQL types in alternating pairs; the helpers get each column's name and type
     * from this array, and COLUMN names absent from it, like COLOUR, can not be indexed.
     */
    private static final String[] COLUMNS = { "ID", "INTEGER", "NAME", "VARCHAR(40)", "SEEN", "TIMESTAMP" };

    @Test
    void tablesRowsAndWorkbooksOnDerby() throws Exception {
        // Sends Derby's log to the build folder and not the working directory; it is set before
        // the first connection is opened.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        // The memory: URL with create=true builds a fresh database that exists only for this run.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:a6;create=true")) {
            assertTrue(QueryExecutor.createTable(c, "PRJ", "LAYERS", COLUMNS, "ID"));
            assertTrue(QueryExecutor.createTable(c, "PRJ", "LAYERS", COLUMNS, "ID"), "an existing table is kept");
            assertTrue(QueryExecutor.createIndex(c, "PRJ", "LAYERS", COLUMNS, "NAME"));
            assertTrue(QueryExecutor.createIndex(c, "PRJ", "LAYERS", COLUMNS, "NAME"), "an existing index is kept");
            assertFalse(QueryExecutor.createIndex(c, "PRJ", "LAYERS", COLUMNS, "COLOUR"));

            Timestamp seen = Timestamp.valueOf("2024-05-06 07:08:09");
            assertTrue(QueryExecutor.insertRow(c, "PRJ.LAYERS", COLUMNS, "ID", row(1, "walls", seen)));
            // insertRow with key column ID replaces the row that has the same key, so row 1
            // becomes doors instead of the call failing.
            assertTrue(QueryExecutor.insertRow(c, "PRJ.LAYERS", COLUMNS, "ID", row(1, "doors", seen)), "same id: replaced");
            assertTrue(QueryExecutor.insert(c, "PRJ.LAYERS", COLUMNS, row(2, "roof", seen)));
            // Plain insert has no key to replace by, so a second row with id 2 breaks the primary
            // key and the call returns false rather than throwing.
            assertFalse(QueryExecutor.insert(c, "PRJ.LAYERS", COLUMNS, row(2, "again", seen)), "duplicate key refused");
            assertEquals(List.of("1 doors", "2 roof"), read(c, "LAYERS"));

            // The value holds a quote, a semicolon and SQL text; it comes back verbatim below and
            // the table still exists, so it is stored as data and not run as a statement.
            assertTrue(QueryExecutor.writeRows(c, "PRJ", "LAYERS", COLUMNS, new String[] { "NAME" },
                    new String[] { "x'); DROP TABLE PRJ.LAYERS; --" }, "ID", new String[] { "2" }));
            Placement update = new Placement();
            update.put("ID", 1);
            update.put("NAME", "floor");
            // No key column is passed: the row is matched by the ID in the map, here 1, and its
            // NAME becomes floor.
            assertTrue(QueryExecutor.updateRow(c, "PRJ.LAYERS", COLUMNS, update));
            assertEquals(List.of("1 floor", "2 x'); DROP TABLE PRJ.LAYERS; --"), read(c, "LAYERS"));

            try (ResultSet rows = QueryExecutor.query(c, "PRJ", "LAYERS", COLUMNS, "NAME", "floor", ColumnType.STRING,
                    false, "ID")) {
                assertTrue(rows.next());
                Placement found = TableSupport.readRow(rows, COLUMNS);
                // The row map's keys follow the column order ID, NAME, SEEN, and the timestamp
                // equals the one inserted.
                assertEquals(List.of("ID", "NAME", "SEEN"), new ArrayList<>(found.keySet()));
                assertEquals(seen, found.get("SEEN"));
                assertFalse(rows.next());
            }
            assertTrue(QueryExecutor.hasRow(c, "PRJ.LAYERS", "ID", 2));
            // Ids 1 and 2 exist and 3 does not, so the count over the three ids is 2.
            assertEquals(2, QueryExecutor.countWhereIn(c, "SELECT COUNT(*) FROM PRJ.LAYERS WHERE ID", List.of(1, 2, 3)));

            try (XSSFWorkbook book = new XSSFWorkbook()) {
                assertTrue(QueryExecutor.writeWorkbook(c, "PRJ", "LAYERS", COLUMNS, book));
                // Emptying the table between export and import proves that the rows read
                // afterwards come from the workbook.
                assertTrue(QueryExecutor.resetTable(c, "PRJ", "LAYERS", COLUMNS, "ID"));
                assertEquals(List.of(), read(c, "LAYERS"));
                assertTrue(QueryExecutor.importWorkbook(c, "PRJ", "LAYERS", COLUMNS, book));
            }
            assertEquals(List.of("1 floor", "2 x'); DROP TABLE PRJ.LAYERS; --"), read(c, "LAYERS"));
            try (ResultSet rows = QueryExecutor.query(c, "PRJ", "LAYERS", COLUMNS, "ID", "2", ColumnType.INT, true, "ID")) {
                assertTrue(rows.next());
                assertEquals(seen, QueryExecutor.readRow(rows, COLUMNS).get("SEEN"), "dates survive the workbook");
            }

            String[] wider = { "ID", "INTEGER", "NAME", "VARCHAR(40)", "SEEN", "TIMESTAMP", "NOTE", "VARCHAR(80)" };
            assertTrue(QueryExecutor.addColumn(c, "PRJ", "LAYERS", wider, "NOTE"));
            assertTrue(QueryExecutor.addColumn(c, "PRJ", "LAYERS", wider, "NOTE"), "an existing column is kept");
            assertTrue(TableSupport.deleteWhere(c, "PRJ.LAYERS", "ID", 1));
            assertEquals(List.of("2 x'); DROP TABLE PRJ.LAYERS; --"), read(c, "LAYERS"));
        }
    }

    @Test
    void aReplacementThatFailsKeepsTheOldRow() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:a6replace;create=true")) {
            assertTrue(QueryExecutor.createTable(c, "PRJ", "LAYERS", COLUMNS, "ID"));
            Timestamp seen = Timestamp.valueOf("2024-05-06 07:08:09");
            assertTrue(QueryExecutor.insertRow(c, "PRJ.LAYERS", COLUMNS, "ID", row(1, "walls", seen)));
            String tooLong = "walls of the ground floor, east wing, second survey";
            // The 51-character name does not fit VARCHAR(40), so the replacement returns false,
            // and the read below shows the first row was not removed along the way.
            assertFalse(QueryExecutor.insertRow(c, "PRJ.LAYERS", COLUMNS, "ID", row(1, tooLong, seen)));
            assertEquals(List.of("1 walls"), read(c, "LAYERS"), "the old row stays");
        }
    }

    @Test
    void aWorkbookWrittenAgainHoldsOnlyTheTablesRows() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:a6sheet;create=true");
                XSSFWorkbook book = new XSSFWorkbook()) {
            assertTrue(QueryExecutor.createTable(c, "PRJ", "LAYERS", COLUMNS, "ID"));
            Timestamp seen = Timestamp.valueOf("2024-05-06 07:08:09");
            assertTrue(QueryExecutor.insert(c, "PRJ.LAYERS", COLUMNS, row(1, "walls", seen)));
            assertTrue(QueryExecutor.insert(c, "PRJ.LAYERS", COLUMNS, row(2, "roof", seen)));
            assertTrue(QueryExecutor.writeWorkbook(c, "PRJ", "LAYERS", COLUMNS, book));
            assertTrue(TableSupport.deleteWhere(c, "PRJ.LAYERS", "ID", 2));
            assertTrue(QueryExecutor.writeWorkbook(c, "PRJ", "LAYERS", COLUMNS, book));
            // getLastRowNum is zero-based: 1 means a header row and one data row, so the second
            // write replaced the sheet's rows instead of adding to them.
            assertEquals(1, book.getSheet("LAYERS").getLastRowNum(), "the header and the one row left");
        }
    }

    private static Placement row(int id, String name, Timestamp seen) {
        Placement row = new Placement();
        row.put("ID", id);
        row.put("NAME", name);
        row.put("SEEN", seen);
        return row;
    }

    /** The rows as "id name", read by plain JDBC. */
    private static List<String> read(Connection c, String table) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement statement = c.createStatement();
                ResultSet result = statement.executeQuery("SELECT ID, NAME FROM PRJ." + table + " ORDER BY ID")) {
            while (result.next()) {
                rows.add(result.getInt(1) + " " + result.getString(2));
            }
        }
        return rows;
    }
}
