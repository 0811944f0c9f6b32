/*
 * Builds and runs the SQL for one table of document records, and turns a document into column
 * values. A static initializer rebuilds a string table first, and every later call reads its table
 * name, column names, SQL fragments and log prefixes from that table. Callers pass a
 * ConnectionManager and a connection name in str; the name picks the Connection from
 * connectionManager.connections or is handed on to DbOps, which does most of the work. Document2
 * objects become an Anchor map through toRecordMap, or single values through getFieldValue, before
 * they are written. Only executeUpdateSimple and executeUpdatePrepared build and run statements
 * here.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper {
    /**
     * Column list handed to every DbOps call here; the same table entry may appear more than once,
     * and the order is kept as written.
     */
    private static String[] columnNames;
    /**
     * Set from strings[8], but the methods below pass strings[8] directly rather than reading this
     * field.
     */
    private static final String tableName;
    /**
     * Set from strings[17], the entry that the methods below pass as the key column.
     */
    private static final String nameColumn;
    /**
     * Filled once by the static block and indexed by position everywhere else, so moving or
     * removing an entry changes every use of that index.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two packed lists of length-prefixed segments.
        String[] decoded = new String[36];
        // Next free slot in decoded; each decoded segment takes one slot, in order.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first segment of each packed list; every later length is read from the
        // char that comes just before its segment.
        char segmentLength = '\b';
        // Starts one before the data because each pass moves past a length char before reading.
        // With length 8, offset goes from -1 to 0, chars 0 to 7 are read, and offset then lands on
        // the next length char at 8.
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            // The two packed lists use different keys, so a segment gives the right text only when
            // read with the key of its own list.
            int key = secondPart ? 42 : 96;
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt repeats every seven chars of a segment, and its position count starts
                // again at zero for each segment.
                switch (index % 7) {
                    case 0:
                        salt = 78;
                        break;
                    case 1:
                        salt = 53;
                        break;
                    case 2:
                        salt = 44;
                        break;
                    case 3:
                        salt = 55;
                        break;
                    case 4:
                        salt = 41;
                        break;
                    case 5:
                        salt = 113;
                        break;
                    default:
                        salt = 88;
                        break;
                }
                // Each char is XORed with key ^ salt, so running the same step on the output gives
                // back the input.
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // When the current list has more data, offset now points at the next length char and
            // the loop reads the next segment.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            // Ends once the second list is done; the first list ending only switches to the
            // second.
            if (secondPart) {
                break;
            }
            // Resets length and offset as for the first list, so the second one is read the same
            // way.
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            offset = -1;
            secondPart = true;
        }
        strings = decoded;
        nameColumn = strings[17];
        tableName = strings[8];
        // Built after strings is assigned, since every entry is read from the decoded table.
        columnNames = new String[]{strings[17], strings[21], strings[31], strings[28], strings[35], strings[3], strings[1], strings[26], strings[15], strings[3], strings[20], strings[25], strings[24], strings[10], strings[9], strings[6], strings[34], strings[3], strings[5], strings[3]};
    }

    /**
     * Despite its name, calls DbOps.createTable with strings[17] as the key column, then
     * DbOps.createIndex twice on strings[34] and strings[5]. It returns only the result of the
     * last call; the first two results are dropped.
     */
    public static boolean deleteByName(ConnectionManager connectionManager, String str) {
        DbOps.createTable(connectionManager, str, strings[32], strings[8], columnNames, new String[]{strings[17]});
        DbOps.createIndex(connectionManager, str, strings[32], strings[8], columnNames, strings[34]);
        return DbOps.createIndex(connectionManager, str, strings[32], strings[8], columnNames, strings[5]);
    }

    /**
     * Hands the table definition and key column to DbOps.ensureTable and returns nothing to the
     * caller.
     */
    public static void executeUpdateVoid(ConnectionManager connectionManager, String str) {
        DbOps.ensureTable(connectionManager, str, strings[32], strings[8], columnNames, strings[17]);
    }

    /**
     * Wraps the one document in a list and returns executeUpdatePrepared's row count.
     */
    public static int executeUpdateSingle(ConnectionManager connectionManager, String str, Document2 document2) {
        return executeUpdatePrepared(connectionManager, str, Checks.toList(new Document2[]{document2}));
    }

    @Deprecated
    public static int executeUpdateSimple(ConnectionManager connectionManager, String str, List<Document2> list) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        if (Checks.isEmpty(list)) {
            return 0;
        }
        // strings[11] starts the statement text; a fragment is appended for each document before
        // the keys are bound by position.
        StringBuilder sb = new StringBuilder(strings[11]);
        List<String> keys = new ArrayList<>(list.size());
        boolean first = true;
        Iterator<Document2> it = list.iterator();
        // Unless frames is null, the first pass runs without the hasNext check.
        for (boolean checkNext = frames == null; !checkNext || it.hasNext(); checkNext = true) {
            // the key's parameter, as in executeUpdatePrepared; the keys are bound below
            keys.add(it.next().getKey());
            String value = "";
            if (first) {
                first = false;
                sb.append(value);
                if (frames == null) {
                    continue;
                }
            }
            sb.append("" + value);
        }
        sb.append("");
        int updated = 0;
        // Statement and Connection come from the named entry; the statement is closed on leaving
        // the try block.
        try (PreparedStatement statement = connectionManager.connections.get(str).prepareStatement(sb.toString())) {
            for (int index = 0; index < keys.size(); index++) {
                statement.setString(index + 1, keys.get(index));
            }
            updated = statement.executeUpdate();
        } catch (Exception e) {
            Logger logger = Log2.logger;
            String message = e.getMessage();
            // Any failure, including a missing connection, is logged as fatal and 0 is returned.
            logger.fatal(strings[19] + message);
        }
        return updated;
    }

    /**
     * Builds one statement with a placeholder per non-null document, binds each key as a string
     * and returns the affected row count. An empty list returns 0 without touching the connection.
     */
    public static int executeUpdatePrepared(ConnectionManager connectionManager, String str, List<Document2> list) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        if (Checks.isEmpty(list)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(strings[2]);
        List<String> placeholders = new ArrayList<>(list.size());
        Iterator<Document2> it = list.iterator();
        // Unless frames is null, the first pass runs without the hasNext check.
        for (boolean checkNext = frames == null; !checkNext || it.hasNext(); checkNext = true) {
            if (it.next() != null) {
                placeholders.add("");
            }
        }
        // The placeholders are joined with strings[12] as separator after the strings[2] prefix.
        sb.append(String.join(strings[12], placeholders) + "");
        int updated = 0;
        String sql = sb.toString();
        Connection connection = connectionManager.connections.get(str);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            int index = 0;
            // Unless frames is null, the first pass runs without the bound check.
            for (boolean checkBound = frames == null; !checkBound || index < list.size(); checkBound = true) {
                if (list.get(index) != null) {
                    // Parameters are numbered from 1 by list position, so document 0 binds to
                    // parameter 1.
                    statement.setString(index + 1, list.get(index).getKey());
                }
                index++;
            }
            updated = statement.executeUpdate();
        } catch (Exception e) {
            Logger logger = Log2.logger;
            String message = e.getMessage();
            // On any exception, including a failed prepare or bind, the error is logged as fatal
            // with strings[13] in front and 0 is returned.
            logger.fatal(strings[13] + message);
        }
        return updated;
    }

    /**
     * Updates the rows whose key column strings[17] matches any given document, setting each
     * column named in anchor to its value. An empty or null-checked empty list returns false
     * before anchor is read.
     */
    public static boolean updateRecords(ConnectionManager connectionManager, String str, ArrayList<Document2> arrayList, Anchor anchor) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        if (Checks.isEmpty(arrayList)) {
            return false;
        }
        String[] keys = new String[anchor.size()];
        String[] values = new String[anchor.size()];
        int count = 0;
        int index = 0;
        // Unless frames is null, the first pass runs without the bound check.
        for (boolean checkBound = frames == null; !checkBound || index < anchor.size(); checkBound = true) {
            String key = (String) anchor.keyAt(index);
            // String.valueOf turns a null map value into the text "null" rather than a SQL null.
            String value = String.valueOf(anchor.get(key));
            // keys and values stay parallel arrays in anchor's index order, so keys[i] is set to
            // values[i].
            keys[count] = key;
            values[count] = value;
            count++;
            index++;
        }
        String[] ids = new String[arrayList.size()];
        int position = 0;
        Iterator<Document2> it = arrayList.iterator();
        for (boolean checkNext = frames == null; !checkNext || it.hasNext(); checkNext = true) {
            // One id per document, in list order, taken from getKey.
            ids[position] = "" + it.next().getKey() + "";
            position++;
        }
        // Success or failure comes straight from DbOps.updateRows.
        return DbOps.updateRows(connectionManager, str, strings[32], strings[8], columnNames, keys, values, strings[17], ids);
    }

    /**
     * Single-document form of updateRecords, with the same return value and the same empty-list
     * rule.
     */
    public static boolean updateRecord(ConnectionManager connectionManager, String str, Document2 document2, Anchor anchor) {
        ArrayList<Document2> arrayList = new ArrayList<>();
        arrayList.add(document2);
        return updateRecords(connectionManager, str, arrayList, anchor);
    }

    /**
     * Maps the document to its column values and writes them through updateFields.
     */
    public static boolean saveRecord(ConnectionManager connectionManager, String str, Document2 document2) {
        return updateFields(connectionManager, str, toRecordMap(document2));
    }

    public static boolean updateFields(ConnectionManager connectionManager, String str, Anchor anchor) {
        // Upsert keyed on strings[17]; strings[33] is passed where the other calls pass the schema
        // entry strings[32].
        return DbOps.upsertRow(connectionManager, str, strings[33], columnNames, strings[17], anchor);
    }

    public static boolean deleteFields(ConnectionManager connectionManager, String str, Anchor anchor) {
        // Removes the row matching the column values in anchor, using the same column list as the
        // other calls.
        return DbOps.deleteRow(connectionManager, str, strings[8], columnNames, anchor);
    }

    public static boolean deleteRecord(ConnectionManager connectionManager, String str, Document2 document2) {
        // Same as deleteFields, with the match values built from the document by toRecordMap.
        return DbOps.deleteRow(connectionManager, str, strings[8], columnNames, toRecordMap(document2));
    }

    public static ResultSet queryRecords(ConnectionManager connectionManager, String str, String str2, Object obj, ColumnType columnType, boolean z) {
        // Passes exactly the same arguments to DbOps.query as queryResults, so the two return the
        // same kind of result.
        return DbOps.query(connectionManager, str, strings[32], strings[8], columnNames, str2, obj, columnType, z, strings[17]);
    }

    public static ResultSet queryResults(ConnectionManager connectionManager, String str, String str2, Object obj, ColumnType columnType, boolean z) {
        return DbOps.query(connectionManager, str, strings[32], strings[8], columnNames, str2, obj, columnType, z, strings[17]);
    }

    /**
     * True when a query on column strings[14] for this document's key returns at least one row.
     */
    public static boolean hasRecord(ConnectionManager connectionManager, String str, Document2 document2) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        // The key is matched as ColumnType.STRING with the flag false, as handed to DbOps.query.
        ResultSet queryResults = queryResults(connectionManager, str, strings[14], document2.getKey(), ColumnType.STRING, false);
        int i = 0;
        if (queryResults != null) {
            try {
                // Unless frames is null, the first row is counted without calling next().
                for (boolean checkNext = frames == null; !checkNext || queryResults.next(); checkNext = true) {
                    i++;
                }
            } catch (Exception e) {
                // A failure while stepping through rows is logged at debug level, and the rows
                // counted before it still decide the answer.
                Log2.logger.debug(Log2.stackTraceOf(e));
            }
        }
        // A null result set leaves the count at zero, so the answer is false.
        return i != 0;
    }

    public static Anchor readRow(ResultSet resultSet) {
        // Reads the current row using the same column list that was used to create and query the
        // table.
        return DbOps.readRow(resultSet, columnNames);
    }

    /**
     * Returns one field of the document as text, chosen by column name. A name that matches no
     * entry returns null.
     */
    public static String getFieldValue(Document2 document2, String str) {
        Entity entity = document2.getEntity();
        Photo photo = entity.getPhoto();
        int branch = -1;
        String value = null;
        // The hash picks a case, and equals confirms the name, since different strings can share a
        // hash.
        switch (str.hashCode()) {
            case -909688281:
                if (str.equals(strings[20])) {
                    branch = 3;
                    break;
                }
                break;
            case -757077946:
                if (str.equals(strings[15])) {
                    branch = 2;
                    break;
                }
                break;
            case 47858183:
                if (str.equals(strings[34])) {
                    branch = 6;
                    break;
                }
                break;
            case 180211188:
                if (str.equals(strings[1])) {
                    branch = 1;
                    break;
                }
                break;
            case 332622639:
                if (str.equals(strings[9])) {
                    branch = 4;
                    break;
                }
                break;
            case 460497107:
                if (str.equals(strings[5])) {
                    branch = 5;
                    break;
                }
                break;
            case 759388801:
                if (str.equals(strings[31])) {
                    branch = 7;
                    break;
                }
                break;
            case 1458602441:
                if (str.equals(strings[35])) {
                    branch = 8;
                    break;
                }
                break;
            case 2388619:
                if (str.equals(strings[17])) {
                    branch = 0;
                    break;
                }
                break;
            case -1528310836:
                if (str.equals(strings[24])) {
                    branch = 9;
                    break;
                }
                break;
        }
        // Text fields that are null become the empty string, so only an unmatched name gives null.
        switch (branch) {
            case 0:
                value = document2.getKey();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 1:
                value = document2.getTitle();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 2:
                value = document2.getDescription();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 3:
                // Count and date are never null as text, so they skip the empty-string step.
                value = String.valueOf(document2.getCount());
                break;
            case 4:
                value = document2.getOwner().getName();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 5:
                value = document2.getNote();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 6:
                value = document2.getStatus().toString();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 7:
                value = document2.getKind().toString();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 8:
                value = photo.getPath();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            case 9:
                // Converts the date through java.sql.Timestamp, so the text takes Timestamp's form
                // with fractional seconds.
                value = new Timestamp(document2.getDate().getTime()).toString();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Builds the column-to-value map that saveRecord and deleteRecord pass on. Kind, count and
     * date keep their types (Integer and Timestamp), while source and status are stored as
     * strings.
     */
    public static Anchor toRecordMap(Document2 document2) {
        Entity entity = document2.getEntity();
        ArrayUtil[] frames = ConnectionManager.getFrames();
        Photo photo = entity.getPhoto();
        Anchor anchor = new Anchor();
        anchor.put((Object) strings[17], (Object) document2.getKey());
        anchor.put(strings[18], document2.getKind());
        anchor.put((Object) strings[30], (Object) photo.getSource().toString());
        anchor.put((Object) strings[27], (Object) document2.getTitle());
        anchor.put((Object) strings[4], (Object) document2.getDescription());
        anchor.put(strings[7], Integer.valueOf(document2.getCount()));
        anchor.put(strings[16], new Timestamp(document2.getDate().getTime()));
        // Only the owner name is turned into an empty string when null; title, description and
        // note may be stored as null.
        String owner = document2.getOwner().getName();
        if (owner == null) {
            owner = "";
        }
        anchor.put((Object) strings[29], (Object) owner);
        anchor.put((Object) strings[0], (Object) document2.getStatus().toString());
        anchor.put((Object) strings[22], (Object) document2.getNote());
        // When getFrames returned a non-null array, a new five-slot array is set through
        // ArrayUtil.setFrames before the map is returned.
        if (frames != null) {
            ArrayUtil.setFrames(new ArrayUtil[5]);
        }
        return anchor;
    }

    public static boolean importWorkbook(ConnectionManager connectionManager, String str, XSSFWorkbook xSSFWorkbook) {
        // Hands the whole workbook to DbOps.importWorkbook with the table and column list;
        // strings[23] takes the place of the schema entry.
        return DbOps.importWorkbook(connectionManager, str, strings[23], strings[8], columnNames, xSSFWorkbook);
    }
}
