/*
 * Builds a table of fixed strings when the class loads, then offers static helpers that run table
 * operations through TableSupport and ConnectionManager using entries of that table as table,
 * index and field arguments. The static initializer must finish before any method runs, since
 * every method reads the shared strings and columnNames arrays. Rows read back are turned into
 * Anchor maps and Document3 objects. formatValue turns one Document3 field into text. Updates send
 * ids in batches, and saves pair the keys and values of an Anchor with a list of document ids.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries2
{
  /**
   * Filled in the static block from chosen strings entries, some used twice (strings[37] and
   * strings[24] each appear twice), and passed to nearly every TableSupport call.
   */
  private static String[] columnNames;
  /**
   * Holds the 50 decoded entries; every method reads them by fixed index.
   */
  private static final String[] strings;
  
  static
  {
      // decode the string table: two blocks of length-prefixed chunks, each with its own key
      String[] decoded = new String[50];
      // Each decoded chunk fills the next slot, so the count of chunks across both blocks must not
      // exceed 50.
      int idx = 0;
      String data = "";
      int length = "".length();
      // Size of the chunk about to be decoded: the first chunk of a block has a fixed size, and
      // each later size is read from the char just before that chunk.
      int lengthMask = 2;
      // Starts at -1 because the loop increments offset first; on later passes that increment
      // steps past the length char.
      int offset = -1;
      // Per-block key passed to decodeElem for every char of that block.
      int key = 22;
      boolean secondBlock = false;
  
      while( true )
      {
          offset++;
          char[] chars = data.substring(offset, offset + lengthMask).toCharArray();
          int ki = 0;
          // The do-while reads chars[0] before checking the length, so every chunk must hold at
          // least one char.
          do {
              chars[ki] = decodeElem(chars[ki], ki, key);
              ki++;
          } while (ki < chars.length);
              
          // Interning lets equal entries share one instance; the methods below still compare with
          // equals.
          decoded[idx++] = new String(chars).intern();
                      
          // Moves past the chunk just decoded; if data remains, the char there gives the next
          // chunk's size.
          if( (offset += lengthMask) < length) {
              lengthMask = data.charAt(offset);
              continue;
          }
          // After the second block the table is complete; otherwise the loop restarts on the
          // second block with its own size and key.
          if (secondBlock)
              break;

          data = "";
          length = "".length();
          lengthMask = 8;
          offset = -1;
          key = 67;
          secondBlock = true;
      }

     strings = decoded;

      columnNames = new String[]{strings[0], strings[4], strings[5], strings[37], strings[12], strings[37], strings[17], strings[30], strings[21], strings[47], strings[20], strings[43], strings[25], strings[7], strings[29], strings[15], strings[33], strings[24], strings[11], strings[6], strings[36], strings[22], strings[42], strings[9], strings[10], strings[24]};
  }
  
  /**
   * Creates the table, then eight indexes in order; b is overwritten by each ensureIndex call, so
   * only the last call's result is returned.
   */
  public static boolean ensureSetup(final ConnectionManager cm, final String msg) {
      boolean b=false;
      
      TableSupport.ensureTable(cm, msg, RecordQueries2.strings[2], RecordQueries2.strings[40], columnNames, new String[]{RecordQueries2.strings[3]});
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[48]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[28]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[14]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[38]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[34]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[35]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[23]);
      b = TableSupport.ensureIndex(cm, msg, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[44]);
      return b;
    }
  
  public static void clearRecords(final ConnectionManager cm, final String tableName) {
    TableSupport.clearTable(cm, tableName, RecordQueries2.strings[41], RecordQueries2.strings[45], columnNames, RecordQueries2.strings[0]);
  }
  
  public static boolean exists(final ConnectionManager cm, final String tableName, final Anchor r3) {
    return TableSupport.rowExists(cm, tableName, RecordQueries2.strings[45], RecordQueries2.columnNames, r3);
  }
  
  /**
   * A null document returns false without touching the database.
   */
  public static boolean existsFor(final ConnectionManager cm, final String tableName, final Document3 d) {
    if (d == null) {
      return false;
    }
    return TableSupport.rowExists(cm, tableName, RecordQueries2.strings[45], RecordQueries2.columnNames, d.getAnchor());
  }
  
  /**
   * Wraps one id in a list so both overloads share the batching path below.
   */
  public static int updateRows(final ConnectionManager cm, final String msg, final int n, final Callback cb) {
    return updateRows(cm, msg, Checks.listOf(new Integer[]{Integer.valueOf(n)}), cb);
  }
  
  /**
   * An empty list returns 0 before the callback is read. If the callback's selected item has an id
   * in the list, that selection is cleared before the update.
   */
  public static int updateRows(final ConnectionManager cm, final String table, final List<Integer> list, final Callback cb) {
	    if (Checks.isEmpty(list)) {
	      return 0;
	    }
	    // Stays -1 when nothing is selected, so a list containing -1 also clears the selection.
	    int intValue_try = -1;
	    if (cb.getSelected(false) != null) {
	      intValue_try = (int)cb.getSelected(false).getId();
	    }
	    // ids are sent in batches of at most 10001 values
	    final List<List<String>> batches = new ArrayList<List<String>>();
	    List<String> e = new ArrayList<String>();
	    batches.add(e);
	    String value;
	    for (final Integer n : list) {
	      if (n.intValue() == intValue_try) {
	        cb.setSelected(null, true);
	      }
	      // A new batch starts once the current one holds more than 10000 ids, so 25000 ids go out
	      // as 10001, 10001 and 4998.
	      if (e.size() > 10000) {
	        e = new ArrayList<String>();
	        batches.add(e);
	      }
	      value = String.valueOf(n);
	      e.add(value);
	    }
	    int updated = 0;
	    for (final List<String> batch : batches) {
	      // The return value sums the counts reported for all batches.
	      updated += ConnectionManager.updateWhereIn(cm, table, RecordQueries2.strings[19], batch);
	    }
	    Logger v1 = Log2.log;
	    int size = list.size();
	    final String msg = RecordQueries2.strings[13];
	    // The debug line reports how many ids were requested, not how many rows changed.
	    String s = msg + size;
	    final String msg2 = RecordQueries2.strings[27];
	    final String s2 = s + msg2;
	    v1.debug(s2);
	    return updated;
	  }

	  private static boolean deleteRow(final ConnectionManager cm, final String tableName, final Anchor r3) {
	    // Rows are matched on strings[0], the same entry that starts columnNames.
	    return TableSupport.deleteRow(cm, tableName, RecordQueries2.strings[45], RecordQueries2.columnNames, RecordQueries2.strings[0], r3);
	  }
	  
	  public static boolean deleteRecord(final ConnectionManager cm, final String tableName, final Document3 d) {
	    if (d == null) {
	      return false;
	    }
	    // With assertions enabled (-ea), id 1 throws AssertionError; without them the delete goes
	    // ahead.
	    assert d.getId() != 1L;
	    if (d.getId() == 1L) {}
	    if (d.getId() == 1L) {
	      assert Boolean.TRUE;
	    }
	    return deleteRow(cm, tableName, d.getAnchor());
	  }
	  
	  public static ResultSet queryRows(final ConnectionManager cm, final String table, final int n, final boolean b) {
	    final String msg = RecordQueries2.strings[5], s = RecordQueries2.strings[0];
	    Object int1 = n;
	    // n is boxed and tagged ColumnType.INT for the filter on strings[5]; b and strings[0] are
	    // passed through unchanged.
	    return TableSupport.selectRows(cm, table, strings[41], strings[45], columnNames, msg, int1, ColumnType.INT, b, s);
	  }

  /**
   * Returns null when the query gives no ResultSet. Otherwise each row becomes a new Anchor
   * holding the Document3 built from it and the Integer read under strings[20]. An exception,
   * including a ClassCastException if that value is not an Integer, is logged as fatal and the
   * rows read so far are still returned.
   */
  public static List<Anchor> loadRecords(final ConnectionManager cm, final String tableName, final int limit) {
    final List<Anchor> list = null;
    final ResultSet queryRows = queryRows(cm, tableName, limit, true);
    if (queryRows != null) {
      final List<Anchor> records = new ArrayList<Anchor>();
      try {
        Document3 r1;
        while (queryRows.next()) {
          final Anchor readRow = readRow(queryRows);
          r1 = Document3.fromAnchor(readRow);
          final Anchor e = new Anchor();
          e.put(RecordQueries2.strings[26], r1);
          e.put(RecordQueries2.strings[32], ((Integer)readRow.get(RecordQueries2.strings[20])).intValue());
          records.add(e);
        }
      }
      catch (Exception x) {
        Logger v = Log2.log;
        String msg = RecordQueries2.strings[18];
        final String string = msg + x.getMessage();
        v.fatal(string);
      }
      // Reached after both normal and failed reads, so the ResultSet is closed in either case; a
      // close failure is only logged.
      try {
        queryRows.close();
      }
      catch (Exception x) {
        Logger v3 = Log2.log;
        String msg2 = RecordQueries2.strings[49];
        final String message = msg2 + x.getMessage();
        v3.fatal(message);
      }
      return records;
    }
    return list;
  }
  
  /**
   * Reads the row the cursor is on, so callers must call next() first.
   */
  public static Anchor readRow(final ResultSet set) {
      return TableSupport.readRow(set, RecordQueries2.columnNames);
  }
  
  /**
   * Settings are looked up first; if there are none, the error is logged with the document name
   * and null is returned. Otherwise s picks the field, and an unmatched s also gives null.
   */
  public static String formatValue(final Document3 document3, final String s) {
      AppSettings setting = null;

      setting = AppContext4.settingsFor(document3);
      if (setting == null) {
          final Logger v = Log2.log;
          String name = null;
          name = document3.getName();
          final String msg = RecordQueries2.strings[16];
          final String string = msg + name;
          final String msg2 = RecordQueries2.strings[1];
          final String message = string + msg2;
          v.error(message);
          return null;
      }
      else {
    	  String rv = null;
    	    
          if (s.equals(RecordQueries2.strings[11])) {
              // Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff.
              rv = new Timestamp(document3.getCreationDate().getTime()).toString();
          }
          else if (s.equals(RecordQueries2.strings[33])) {
              rv = String.valueOf(document3.getPrimaryValue());
          }
          else if (s.equals(RecordQueries2.strings[29])) {
              rv = document3.getLabel();
              if(rv==null)
              	rv = "";
          }
          else if (s.equals(RecordQueries2.strings[0])) {
              rv = String.valueOf(document3.getId());
          }
          else if (s.equals(RecordQueries2.strings[39])) {
              // This value comes from the owner in the settings, not from the document.
              rv = String.valueOf(setting.getOwner().getId());
          }
          else if (s.equals(RecordQueries2.strings[46])) {
              rv = document3.getName();
              if(rv==null)
               	rv = "";
          }
          else if (s.equals(RecordQueries2.strings[8])) {
              // Components are joined by single spaces, so red 255, green 128, blue 0 gives "255
              // 128 0".
              rv = document3.getColor().getRed() + " " + document3.getColor().getGreen() + " " + document3.getColor().getBlue();
          }
          else if (s.equals(RecordQueries2.strings[25])) {
              rv = document3.getText();
              if(rv==null)
              	rv = "";
          }
          else if (s.equals(RecordQueries2.strings[36])) {
              rv = (document3.getType().getName());
          }
          else if (s.equals(RecordQueries2.strings[20])) {
              // A document with no parent is written as "0".
              rv = String.valueOf((document3.getParent() != null) ? document3.getParent().getId() : 0L);
          }
          else if (s.equals(RecordQueries2.strings[42])) {
              // Falls back to the creation date when the document has never been modified.
              if(document3.getModificationDate()== null) { 
                  rv = new Timestamp(document3.getCreationDate().getTime()).toString();
              }
              else {
                  rv = new Timestamp(document3.getModificationDate().getTime()).toString();
              }
          }
          else if (s.equals(RecordQueries2.strings[10])) {
              rv = String.valueOf(document3.getSecondaryValue());
          }
          else if (s.equals(RecordQueries2.strings[31])) {
              // Written as "1" or "0" rather than true or false.
              rv = String.valueOf(document3.isMarked() ? 1 : 0);
          }
        return rv;
      }
  }
  
  /**
   * A null or empty list returns false without any database call. Each Anchor entry becomes a key
   * in fieldNames and its value as text in values, matched by position, so a null value becomes
   * "null". Keys must be Strings or the cast throws. Each document id becomes one condition value
   * for strings[0].
   */
  public static boolean saveRecords(final ConnectionManager cm, final String table, final List<Document3> list, final Anchor r11) {
	    if (list == null || list.size() == 0) {
	      return false;
	    }
	    // Both arrays are sized by r11.size(), so entries() must yield exactly that many entries
	    // or the loop overruns or leaves nulls.
	    final String[] fieldNames = new String[r11.size()];
	    final String[] values = new String[r11.size()];
	    int n = 0;
	    for (final Object item : r11.entries()) {
	      final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
	      final String key = (String) entry.getKey();
	      final String pos = String.valueOf(entry.getValue());
	      fieldNames[n] = key;
	      values[n] = pos;
	      ++n;
	    }
	    final String[] conditionValues = new String[list.size()];
	    int conditionIndex = 0;
	    for (Document3 doc : list) {
	      final String cond = String.valueOf(doc.getId());
	      conditionValues[conditionIndex] = cond;
	      ++conditionIndex;
	    }
	    return TableSupport.updateRows(cm, table, RecordQueries2.strings[41],
	                        RecordQueries2.strings[45],
	                        RecordQueries2.columnNames,
	                        fieldNames, 
	                        values,
	                        RecordQueries2.strings[0],
	                        conditionValues);
	  }
  
  /**
   * Single-document form of saveRecords; a null doc is added to the list as is.
   */
  public static boolean saveRecord(final ConnectionManager cm, final String tableName, final Document3 doc, final Anchor map) {
    final ArrayList<Document3> list = new ArrayList<Document3>();
    list.add(doc);
    return saveRecords(cm, tableName, list, map);
  }
  
  public static boolean importWorkbook(final ConnectionManager cm, final String tableName, final XSSFWorkbook xssfWorkbook) {
    return TableSupport.importWorkbook(cm, tableName, RecordQueries2.strings[41], RecordQueries2.strings[45], RecordQueries2.columnNames, xssfWorkbook);
  }
  
    // string table decoder
	private static char decodeElem(char obChar, int ind, int key) {
        // Each char is XORed with the key mixed with one of seven constants chosen by position mod
        // 7 (index 9 uses key ^ 127). XOR undoes itself, so applying the same function twice
        // returns the input.
        switch (ind % 7) {
		    case 0: return (char) (obChar ^ (key ^ 7));
		    case 1: return (char) (obChar ^ (key ^ 69));
		    case 2: return (char) (obChar ^ (key ^ 127));
		    case 3: return (char) (obChar ^ (key ^ 105));
		    case 4: return (char) (obChar ^ (key ^ 91));
		    case 5: return (char) (obChar ^ (key ^ 20));
		    default : return (char) (obChar ^ (key ^ 98));
	    }
	}
}
