/*
 * Maps Record objects to rows of database tables reached through a named connection in
 * Database.connections, with every table name, column name, SQL fragment and log prefix taken by
 * index from a string table built once in the static initializer. Table setup, row writes, queries
 * and workbook import are passed on to QueryExecutor together with idColumn and columnNames. The
 * id-list statements in updateRecords and insertRecords build their own SQL and bind one id per
 * record. Record fields become a Placement row through toRow, or a single string through
 * fieldValue. Several methods read Database.getChecks(), and a null result changes how their loops
 * start.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ProjectDatabase {
   /**
    * Column list passed to the QueryExecutor calls; stringTable[2] appears at several positions in
    * it.
    */
   private static String[] columnNames;
   private static final String idColumn;
   /**
    * Same string as the first entry of columnNames and the column recordExists searches by id.
    */
   private static final String valueColumn;
   /**
    * Filled once by the static initializer; every index used in this class depends on the order in
    * which parts are decoded.
    */
   private static final String[] stringTable;

   static {
      // Decodes the obfuscated string table
      String[] decoded = new String[36];
      // Next free slot in decoded; each decoded part fills one slot, in order.
      int count = 0;
      String data = "";
      int dataLength = ""
         .length();
      // Length of the first part; each later length is read from the character that follows a
      // part.
      char partLength = '\b';
      int position = -1;
      // XOR key for the first pass; the second pass sets its own.
      int key = 66;
      // Set when the second pass begins, so the loop stops once that pass's data runs out.
      boolean lastPart = false;

      while (true) {
         // position rests on the length character of the previous part (or -1 at the start), so
         // one step lands on the first character of the next part.
         position++;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;
         // Parts of at most one char are decoded once before the length is checked
         boolean checkLength = chars.length > 1;

         while (!checkLength || index < chars.length) {
            checkLength = true;
            int mask;
            // The mask cycles with period seven over the character index and is combined with key.
            // For example, with key 66, index 0 is XORed with 66 ^ 10 = 72, and index 7 uses the
            // same value again.
            switch (index % 7) {
               case 0:
                  mask = 10;
                  break;
               case 1:
                  mask = 104;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 71;
                  break;
               case 4:
                  mask = 36;
                  break;
               case 5:
                  mask = 101;
                  break;
               default:
                  mask = 124;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }

         // Parts from both passes fill consecutive slots, so the second pass continues after the
         // last slot the first pass used.
         decoded[count++] = new String(chars).intern();
         // Step past the part; if data remains, the character there gives the next part's length.
         if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         // Start the second pass with its own data, first part length and key.
         data = "";
         dataLength = ""
            .length();
         partLength = '\r';
         position = -1;
         key = 11;
         lastPart = true;
      }

      stringTable = decoded;
      idColumn = stringTable[7];
      valueColumn = stringTable[16];
      columnNames = new String[]{
         stringTable[16],
         stringTable[20],
         stringTable[1],
         stringTable[9],
         stringTable[24],
         stringTable[2],
         stringTable[19],
         stringTable[34],
         stringTable[31],
         stringTable[2],
         stringTable[5],
         stringTable[17],
         stringTable[4],
         stringTable[10],
         stringTable[33],
         stringTable[32],
         stringTable[15],
         stringTable[2],
         stringTable[28],
         stringTable[2]
      };
   }

   /**
    * Calls QueryExecutor.createTable on table stringTable[22] with stringTable[16] as the key
    * list, then calls createIndex for stringTable[15] and then for stringTable[28]. Only the last
    * createIndex result is returned; the first two results are ignored.
    */
   public static boolean deleteAll(Database database, String connectionName) {
      QueryExecutor.createTable(database, connectionName, stringTable[22], idColumn, columnNames, new String[]{stringTable[16]});
      QueryExecutor.createIndex(database, connectionName, stringTable[22], idColumn, columnNames, stringTable[15]);
      return QueryExecutor.createIndex(database, connectionName, stringTable[22], idColumn, columnNames, stringTable[28]);
   }

   /**
    * Passes the same table and columns to QueryExecutor.createTableWithKey, keyed on
    * stringTable[16].
    */
   public static void truncate(Database database, String connectionName) {
      QueryExecutor.createTableWithKey(database, connectionName, stringTable[22], idColumn, columnNames, stringTable[16]);
   }

   /**
    * Wraps the record in a one-element list and runs insertRecords, so the returned count and
    * error handling match that method.
    */
   public static int deleteOne(Database database, String connectionName, Record record) {
      return insertRecords(database, connectionName, CollectionUtil.listOf(new Record[]{record}));
   }

   @Deprecated
   public static int updateRecords(Database database, String connectionName, List<Record> records) {
      Checks[] checks = Database.getChecks();
      if (CollectionUtil.isEmpty((Collection) records)) {
         return 0;
      }

      StringBuilder builder = new StringBuilder(stringTable[3]);
      List<String> ids = new ArrayList<>(records.size());
      boolean first = true;
      Iterator iterator = records.iterator();
      // Without checks the first element is read before hasNext() and appended twice
      boolean checkNext = checks != null;

      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         // Each element must be non-null, since getId() is called on it.
         String id = ((Record)iterator.next()).getId();
         if (first) {
            first = false;
            builder.append("?");
            ids.add(id);
            // With checks present, the first id is added once and the loop moves on; the lines
            // below add a ? and the id for each later record.
            if (checks != null) {
               continue;
            }
         }

         builder.append("" + "?");
         ids.add(id);
      }

      builder.append("");
      int updated = 0;
      String sql = builder.toString();
      Connection connection = database.connections.get(connectionName);

      try {
         try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int index = 0; index < ids.size(); index++) {
               statement.setString(index + 1, ids.get(index));
            }

            updated = statement.executeUpdate();
         }
      } catch (Exception e) {
         Logger logger = Log.logger;
         String message = e.getMessage();
         logger.fatal(stringTable[35] + message);
      }

      return updated;
   }

   /**
    * Creates one placeholder entry per non-null record, joins the entries with stringTable[29]
    * after the stringTable[13] prefix, and binds each non-null id in list order. Example: for [a,
    * null, b] there are two placeholders, with parameter 1 = a.getId() and parameter 2 =
    * b.getId(). Returns the executeUpdate count, or 0 for an empty list or when anything throws;
    * failures are logged at fatal level with the stringTable[8] prefix.
    */
   public static int insertRecords(Database database, String connectionName, List<Record> records) {
      if (CollectionUtil.isEmpty((Collection) records)) {
         return 0;
      }

      StringBuilder builder = new StringBuilder(stringTable[13]);
      List<String> placeholders = new ArrayList<>(records.size());
      Iterator iterator = records.iterator();

      while (iterator.hasNext()) {
         if ((Record)iterator.next() != null) {
            // Each entry is the empty string, so the joined text consists only of the separators
            // placed between entries.
            placeholders.add("");
         }
      }

      builder.append(String.join(stringTable[29], placeholders) + "");
      int updated = 0;
      String sql = builder.toString();
      Connection connection = database.connections.get(connectionName);

      try {
         try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Only non-null records have a placeholder
            int parameter = 1;
            for (int index = 0; index < records.size(); index++) {
               if (records.get(index) != null) {
                  statement.setString(parameter++, records.get(index).getId());
               }
            }

            updated = statement.executeUpdate();
         }
      } catch (Exception e) {
         Logger logger = Log.logger;
         String message = e.getMessage();
         logger.fatal(stringTable[8] + message);
      }

      return updated;
   }

   /**
    * Returns false for an empty list without touching the database. Otherwise copies the row's
    * keys and their String.valueOf values into parallel arrays by position, using keyAt, collects
    * every record id, and hands everything to QueryExecutor.writeRows for table stringTable[22]
    * with valueColumn.
    */
   public static boolean saveRecords(Database database, String connectionName, ArrayList<Record> records, Placement row) {
      Checks[] checks = Database.getChecks();
      if (CollectionUtil.isEmpty((Collection) records)) {
         return false;
      }

      String[] columns = new String[row.size()];
      String[] values = new String[row.size()];
      int index = 0;
      // Without checks the first column is read before the size is checked
      boolean checkSize = checks != null;

      while (!checkSize || index < row.size()) {
         checkSize = true;
         String column = (String)row.keyAt(index);
         String value = String.valueOf(row.get(column));
         columns[index] = column;
         values[index] = value;
         index++;
      }

      String[] ids = new String[records.size()];
      int position = 0;
      Iterator iterator = records.iterator();

      while (iterator.hasNext()) {
         // Concatenating with string literals turns a null id into the text "null" instead of
         // storing null.
         ids[position] = "" + ((Record)iterator.next()).getId() + "";
         position++;
      }

      return QueryExecutor.writeRows(database, connectionName, stringTable[22], idColumn, columnNames, columns, values, valueColumn, ids);
   }

   /**
    * Single-record form of saveRecords, using a raw ArrayList.
    */
   public static boolean saveRecord(Database database, String connectionName, Record record, Placement row) {
      ArrayList list = new ArrayList();
      list.add(record);
      return saveRecords(database, connectionName, list, row);
   }

   /**
    * Converts the record with toRow and inserts that row into table stringTable[21] through
    * insertRow.
    */
   public static boolean replaceRecord(Database database, String connectionName, Record record) {
      return insertRow(database, connectionName, toRow(record));
   }

   public static boolean insertRow(Database database, String connectionName, Placement row) {
      return QueryExecutor.insertRow(database, connectionName, stringTable[21], columnNames, valueColumn, row);
   }

   /**
    * Unlike insertRow, passes no table name; QueryExecutor.updateRow receives only idColumn,
    * columnNames and the row.
    */
   public static boolean updateRow(Database database, String connectionName, Placement row) {
      return QueryExecutor.updateRow(database, connectionName, idColumn, columnNames, row);
   }

   /**
    * Converts the record with toRow and sends it through the same QueryExecutor.updateRow call
    * that updateRow uses.
    */
   public static boolean deleteRow(Database database, String connectionName, Record record) {
      return QueryExecutor.updateRow(database, connectionName, idColumn, columnNames, toRow(record));
   }

   /**
    * Queries table stringTable[26]; queryRows makes the same call on stringTable[22]. The column,
    * value, type and flag arguments are passed through unchanged.
    */
   public static ResultSet queryByColumn(Database database, String connectionName, String column, Object value, ColumnType type, boolean flag) {
      String table = stringTable[26];
      return QueryExecutor.query(database, connectionName, table, idColumn, columnNames, column, value, type, flag, valueColumn);
   }

   public static ResultSet queryRows(Database database, String connectionName, String column, Object value, ColumnType type, boolean flag) {
      String table = stringTable[22];
      ResultSet rows = QueryExecutor.query(database, connectionName, table, idColumn, columnNames, column, value, type, flag, valueColumn);
      return rows;
   }

   /**
    * Queries stringTable[22] for rows whose stringTable[16] column matches the record's id, and
    * returns true when at least one row was counted. A null ResultSet gives false. An exception
    * thrown by next() is logged at debug level only, and the result then depends on how many rows
    * were counted before it.
    */
   public static boolean recordExists(Database database, String connectionName, Record record) {
      Checks[] checks = Database.getChecks();
      String column = stringTable[16];
      String id = record.getId();
      ColumnType type = ColumnType.STRING;
      ResultSet rows = queryRows(database, connectionName, column, id, type, false);
      int count = 0;

      if (rows != null) {
         try {
            // Without checks one row is counted before next() is called
            boolean checkNext = checks != null;
            while (!checkNext || rows.next()) {
               checkNext = true;
               count++;
            }
         } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
         }
      }

      if (count == 0) {
         return false;
      }

      return true;
   }

   /**
    * Reads from the ResultSet's current row, using columnNames, into a Placement.
    */
   public static Placement readRow(ResultSet rows) {
      return QueryExecutor.readRow(rows, columnNames);
   }

   /**
    * Switches on column.hashCode() and then confirms with equals, so a different name that shares
    * a hash falls through and returns null. Known columns yield the id, name, description,
    * comment, type, status, category label, version, modified date or document id. Most text
    * fields turn null into "", and any unknown column returns null.
    */
   public static String fieldValue(Record record, String column) {
      String value = null;
      // Fetched before the switch, so getContext() and getDocument() run for every column, not
      // only for the document-id case.
      Document3 document = record.getContext().getDocument();
      switch (column.hashCode()) {
         case -1528310836:
            if (!column.equals(stringTable[4])) {
               break;
            }
            // Timestamp.toString gives JDBC escape format, yyyy-mm-dd hh:mm:ss.fffffffff.
            value = new Timestamp(record.getModifiedDate().getTime()).toString();
            break;
         case -909688281:
            if (!column.equals(stringTable[5])) {
               break;
            }
            value = String.valueOf(record.getVersion());
            break;
         case -757077946:
            if (!column.equals(stringTable[31])) {
               break;
            }
            value = record.getDescription();
            if (value == null) {
               value = "";
            }
            break;
         case 2388619:
            if (!column.equals(stringTable[16])) {
               break;
            }
            value = record.getId();
            if (value == null) {
               value = "";
            }
            break;
         case 47858183:
            if (!column.equals(stringTable[15])) {
               break;
            }
            value = record.getStatus().toString();
            if (value == null) {
               value = "";
            }
            break;
         case 180211188:
            if (!column.equals(stringTable[19])) {
               break;
            }
            value = record.getName();
            if (value == null) {
               value = "";
            }
            break;
         case 332622639:
            if (!column.equals(stringTable[33])) {
               break;
            }
            value = record.getCategory().getLabel();
            if (value == null) {
               value = "";
            }
            break;
         case 460497107:
            if (!column.equals(stringTable[28])) {
               break;
            }
            value = record.getComment();
            if (value == null) {
               value = "";
            }
            break;
         case 759388801:
            if (!column.equals(stringTable[1])) {
               break;
            }
            value = record.getType().toString();
            if (value == null) {
               value = "";
            }
            break;
         case 1458602441:
            if (!column.equals(stringTable[24])) {
               break;
            }
            value = String.valueOf(document.getId());
            if (value == null) {
               value = "";
            }
            break;
         default:
            break;
      }

      return value;
   }

   /**
    * Makes ten put calls keyed by string-table names: id, the raw type object, document location
    * text, name, description, version as an Integer, modified date as a Timestamp, category label,
    * status text and comment. Only the category label is replaced with "" when null; the other
    * values go in as returned, nulls included.
    */
   public static Placement toRow(Record record) {
      Document3 document = record.getContext().getDocument();
      Placement row = new Placement();
      Checks[] checks = Database.getChecks();
      row.put((Object)stringTable[14], (Object)record.getId());
      row.put(stringTable[30], record.getType());
      row.put((Object)stringTable[25], (Object)document.getLocation().toString());
      row.put((Object)stringTable[0], (Object)record.getName());
      row.put((Object)stringTable[11], (Object)record.getDescription());
      row.put(stringTable[18], Integer.valueOf(record.getVersion()));
      row.put(stringTable[27], new Timestamp(record.getModifiedDate().getTime()));
      String category = record.getCategory().getLabel();
      if (category == null) {
         category = "";
      }

      row.put((Object)stringTable[6], (Object)category);
      row.put((Object)stringTable[23], (Object)record.getStatus().toString());
      row.put((Object)stringTable[12], (Object)record.getComment());
      if (checks == null) {
         Checks.init(new int[4]);
      }

      return row;
   }

   /**
    * Passes the workbook, with table stringTable[22], idColumn and columnNames, to
    * QueryExecutor.importWorkbook and returns its result.
    */
   public static boolean importWorkbook(Database database, String connectionName, XSSFWorkbook workbook) {
      return QueryExecutor.importWorkbook(database, connectionName, stringTable[22], idColumn, columnNames, workbook);
   }

   /**
    * Returns its argument unchanged.
    */
   private static Exception unwrap(Exception e) {
      return e;
   }
}
