/*
 * Maps a document object (Document2) to the rows of one database table and runs that table's
 * schema, count, insert, update, query, import and export work through QueryExecutor and Database.
 * A static initializer builds the text table strings and the column list columnNames once, at
 * class load. Most methods index into these two arrays for table, column, query and message text,
 * so both are ready before any method runs. Objects become rows through toValueMap (a keyed map),
 * getFieldValue (one column as text) or toFieldMap (attribute enum to typed value), and readRow
 * turns a result row back into a map using columnNames. The two attachment methods also copy a
 * file inside the attachment directory before writing the row.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Declares only static members; all shared state is the two arrays filled once by the static
 * initializer.
 */
public class SchemaQueries
{
    /**
     * Decoded text table of 99 entries, kept in decode order; methods refer to entries only by
     * index, so changing the encoded data's order shifts every use.
     */
    private static final String strings[];
    /**
     * Column list of 58 entries picked from strings by index; it is handed to the QueryExecutor
     * calls and to readRow as the table's column set.
     */
    private static String columnNames[];

    static {
        // Sized for both passes together; count keeps rising across the passes, so the second
        // pass's entries follow the first's, and more than 99 segments in total would overflow the
        // array.
        final String decoded[] = new String[99];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first segment has the fixed length 12; every later length is read from the
        // character that follows the previous segment.
        int segmentLength = 12;
        // Starts one before the data because the loop increments pos before reading. Example: the
        // first segment covers chars 0 to 11, pos then becomes 12 and the length is read there,
        // and the next increment starts the next segment at 13.
        int pos = -1;
        int key = 124;
        boolean lastPass = false;
        // Unpack the string table: each segment is XOR-masked with the pass key
        // and a seven-entry cycle; the first pass uses key 124, the second 85.
        for (;;)
        {
            pos++;
            // Copied into a char array so that each character can be rewritten in place.
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                // The mask depends on the position within the segment and restarts at 0 for each
                // new segment; for instance j = 8 gives 8 % 7 = 1 and takes the second case.
                switch (j % 7)
                {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 103;
                    break;
                }
                // Combining the pass key with the position mask first means each character is
                // XORed once, with one combined value.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);
            // Interned so that entries used as column names and map keys are the canonical String
            // instances.
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // While data remains, the character at pos is the next segment's length, taken as its
            // numeric char value.
            if (pos < dataLength)
            {
                segmentLength = data.charAt(pos);
                continue;
            }
            // The end of the first block switches to the second block; the end of the second block
            // ends the loop.
            if (lastPass)
            {
                break;
            }
            // Resets position and first length for the second block, while count carries on so the
            // new entries follow the old ones.
            data = "";
            dataLength = data.length();
            segmentLength = 12;
            pos = -1;
            key = 85;
            lastPass = true;
        }

        strings = decoded;
        // Each slot takes a table entry by index, and several slots share one entry; for example
        // slots 29, 31, 33, 35 and 41 all take strings[34].
        String names[] = new String[58];
        names[0] = strings[39];
        names[1] = strings[92];
        names[2] = strings[41];
        names[3] = strings[72];
        names[4] = strings[49];
        names[5] = strings[25];
        names[6] = strings[64];
        names[7] = strings[66];
        names[8] = strings[52];
        names[9] = strings[25];
        names[10] = strings[0];
        names[11] = strings[5];
        names[12] = strings[42];
        names[13] = strings[43];
        names[14] = strings[50];
        names[15] = strings[5];
        names[16] = strings[71];
        names[17] = strings[14];
        names[18] = strings[97];
        names[19] = strings[44];
        names[20] = strings[13];
        names[21] = strings[96];
        names[22] = strings[58];
        names[23] = strings[70];
        names[24] = strings[10];
        names[25] = strings[24];
        names[26] = strings[63];
        names[27] = strings[93];
        names[28] = strings[73];
        names[29] = strings[34];
        names[30] = strings[85];
        names[31] = strings[34];
        names[32] = strings[1];
        names[33] = strings[34];
        names[34] = strings[21];
        names[35] = strings[34];
        names[36] = strings[78];
        names[37] = strings[37];
        names[38] = strings[75];
        names[39] = strings[26];
        names[40] = strings[7];
        names[41] = strings[34];
        names[42] = strings[74];
        names[43] = strings[22];
        names[44] = strings[53];
        names[45] = strings[6];
        names[46] = strings[38];
        names[47] = strings[6];
        names[48] = strings[84];
        names[49] = strings[14];
        names[50] = strings[56];
        names[51] = strings[79];
        names[52] = strings[3];
        names[53] = strings[4];
        names[54] = strings[60];
        names[55] = strings[67];
        names[56] = strings[54];
        names[57] = strings[5];
        columnNames = names;
    }

    /**
     * Create the table.
     * 
     * @param db
     * @param modelName
     */
    public static void createSchema(final Database db, final String modelName)
    {
        // Creates the table with strings[39], the first column name, passed last as the key
        // column; the same entry is the key in inserts, bulk updates, queries and imports below.
        QueryExecutor.createTable(db, modelName, strings[18], strings[61], SchemaQueries.columnNames, strings[39]);
    }

    /**
     * Verify the table and its columns exist.
     * 
     * @param db
     * @param modelName
     * @return The result of the last column check.
     */
    public static boolean verifySchema(final Database db, final String modelName)
    {
        // Indexes the first column together with strings[49], the column that getFieldValue fills
        // from the context entity id, then makes sure five later columns exist, one call each.
        QueryExecutor.createIndex(db, modelName, strings[20], strings[59], SchemaQueries.columnNames,
                new String[] { strings[39], strings[49] });
        // These five are slots 48, 50, 52, 54 and 56 of columnNames.
        QueryExecutor.addColumn(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, strings[84]);
        QueryExecutor.addColumn(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, strings[56]);
        QueryExecutor.addColumn(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, strings[3]);
        QueryExecutor.addColumn(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, strings[60]);
        return QueryExecutor.addColumn(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, strings[54]);
    }

    /**
     * Load the values list and rewrite each row with the id resolved from its
     * name.
     * 
     * @param db
     * @param modelName
     */
    public static void loadValues(final Database db, final String modelName)
    {
        ResultSet rset = null;
        Statement stmt = db.createStatement(modelName, StatementMode.SIMPLE);
        String query = strings[28];
        try
        {
            // A failed query leaves rset null, so the two log lines are the only effect and no row
            // is touched.
            rset = stmt.executeQuery(query);
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            Logger LOG = Log.LOGGER;
            LOG.fatal(strings[19] + errMsg);
            Log.LOGGER.fatal(strings[2] + query);
        }
        if (rset != null)
        {
            try
            {
                // Each row gives its id in column 1 and a name in column 2. The name is resolved
                // to an id through PacketRegistry and written into the strings[54] column of that
                // row, the column that getFieldValue fills from getClassId. Example: row (7, n)
                // with idForName(n) = 3 sets that column to 3 on row 7.
                while (rset.next())
                {
                    final int id = rset.getInt(1);
                    String name = rset.getString(2);
                    int newid = PacketRegistry.idForName(name);
                    QueryExecutor.updateColumn(db, modelName, strings[59], SchemaQueries.columnNames, strings[54],
                            Integer.valueOf(newid), id);
                }
            }
            catch (Exception e)
            {
                // An exception on any row stops the remaining rows, but control still reaches the
                // close below.
                String errMsg = e.getMessage();
                Log.LOGGER.fatal(strings[36] + errMsg);
            }
            try
            {
                // Closed in its own try, so a failed loop still closes the result set and a close
                // failure is only logged.
                rset.close();
            }
            catch (Exception e)
            {
                String errMsg = e.getMessage();
                Log.LOGGER.fatal(strings[36] + errMsg);
            }

        }
    }

    /**
     * Count the records with passed id.
     * 
     * @param db
     * @param modelName
     * @param id
     * @return The number of records with value id.
     */
    public static int countById(final Database db, final String modelName, final int id)
    {
        // Wraps the single id in a one-element list so that both count paths share countByIds.
        return SchemaQueries.countByIds(db, modelName, CollectionUtil.listOf(new Integer[] { Integer.valueOf(id) }));
    }

    /**
     * Count the records with passed ids.
     * 
     * @return The number of records with one of the ids, 0 for no ids.
     */
    public static int countByIds(final Database db, final String modelName, final List<Integer> ids)
    {
        // An empty list returns 0 without a database call.
        if (CollectionUtil.isEmpty(ids)) return 0;
        // Hands the strings[46] column and the ids to Database.countMatching for the count.
        return Database.countMatching(db, modelName, strings[46], ids);
    }

    /**
     * Write the passed in field values to the records of the passed in objects.
     * 
     * @param db
     * @param modelName
     * @param objects
     * @param info
     * @return
     */
    public static boolean saveRecords(final Database db, final String modelName, final List<Document2> objects,
            final Placement info)
    {
        // Both arrays are sized from info.size() and filled from info's entries in its iteration
        // order, so fields[i] and values[i] always belong to the same entry.
        final String fields[] = new String[info.size()];
        final String values[] = new String[info.size()];
        int index = 0;
        for (final Object element : info.entrySet())
        {
            final Map.Entry entry = (Map.Entry) element;
            final String key = (String) entry.getKey();
            // Every value is sent as text: a null value becomes the text "null" and a Boolean
            // becomes "true" or "false".
            final String value = String.valueOf(entry.getValue());
            fields[index] = key;
            values[index] = value;
            index++;
        }

        // The objects are walked twice, once to count them and once to fill the ids, so the list
        // must not change between the two loops.
        int count = 0;
        for (final Document2 o : objects)
        {
            count++;
        }
        final String[] oids = new String[count];
        index = 0;
        for (final Document2 o : objects)
        {
            // Ids go out as text, one per object in list order. Example: info {a=1} with objects
            // whose ids are 7 and 9 gives fields [a], values [1] and oids [7, 9], so both records
            // get a = 1.
            oids[index] = String.valueOf(o.getId());
            index++;
        }
        // strings[39] is passed as the column that the oids are matched against.
        return QueryExecutor.updateRecords(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, fields,
                values, strings[39], oids);
    }

    /**
     * Write the passed in field values to the record of the passed in object.
     * 
     * @param db
     * @param modelName
     * @param document
     * @param fieldMap
     * @return
     */
    public static boolean saveRecordWithValues(final Database db, final String modelName,
            final Document2 document, final Placement fieldMap)
    {
        // A one-element list reuses the bulk update path for a single record.
        final List<Document2> list = new ArrayList<Document2>();
        list.add(document);
        return SchemaQueries.saveRecords(db, modelName, list, fieldMap);
    }

    /**
     * Insert the record of the passed in object.
     * 
     * @param db
     * @param modelName
     * @param object
     * @return
     */
    public static boolean saveRecord(final Database db, final String modelName, final Document2 object)
    {
        // toValueMap returns null for an item without context, and that null goes on to
        // insertValues as is.
        return SchemaQueries.insertValues(db, modelName, SchemaQueries.toValueMap(object));
    }

    /**
     * Insert the given values into the db.
     * 
     * @param db
     * @param modelName
     * @param valueMap
     */
    public static boolean insertValues(final Database db, final String modelName, final Placement valueMap)
    {
        // strings[39] is passed as the key column for the new row.
        return QueryExecutor.insertRow(db, modelName, strings[59], SchemaQueries.columnNames, strings[39], valueMap);
    }

    /**
     * Update the db with the given values.
     * 
     * @param db
     * @param modelName
     * @param valueMap
     */
    public static boolean updateValues(final Database db, final String modelName, final Placement valueMap)
    {
        // Unlike insertValues and queryRecords, no key column name is passed here.
        return QueryExecutor.updateRow(db, modelName, strings[59], SchemaQueries.columnNames, valueMap);
    }

    /**
     * Update the record of the passed in object in the db.
     * 
     * @param db
     * @param modelName
     * @param object
     * @return
     */
    public static boolean updateRecord(final Database db, final String modelName, final Document2 object)
    {
        // The object's full value map is rebuilt for the update; a null map from an item without
        // context is passed on unchanged.
        return QueryExecutor.updateRow(db, modelName, strings[59], SchemaQueries.columnNames,
                SchemaQueries.toValueMap(object));
    }

    /**
     * Query records given the passed in parameters.
     * 
     * @param db
     * @param modelName
     * @param value
     * @param id
     * @param cmp
     * @param reversed
     * @return
     */
    public static ResultSet queryRecords(final Database db, final String modelName, final String value, final Object id,
            final ColumnType cmp, boolean reversed)
    {
        // The caller's value, id, cmp and reversed flag are forwarded as given, with strings[39]
        // passed last, as in the other key-column calls.
        return QueryExecutor.query(db, modelName, strings[20], strings[59], SchemaQueries.columnNames, value, id, cmp,
                reversed, strings[39]);
    }

    /**
     * Store the row at the cursor of rset under toId, remapping its referenced
     * ids, and copy its attached file.
     * 
     * @param db
     * @param modelName
     * @param rset
     * @param toId
     * @param from
     * @param info
     * @param idMap
     * @param attachmentDir
     * @return
     */
    public static boolean importAttachment(final Database db, final String modelName, final ResultSet rset,
            final int toId, final int from, final Placement info, final Placement idMap, String attachmentDir)
    {
        // Reads the row under the cursor, so the caller must already have moved rset onto a row.
        final Placement values = SchemaQueries.readRow(rset);
        int newid;
        // The record is stored under toId, whatever id it had in the source.
        values.put(strings[39], Integer.valueOf(toId));

        // A positive strings[64] value is remapped through idMap, and zero or negative becomes -1.
        // Every positive value needs an entry in idMap, because a missing one unboxes null and
        // throws. Example: 5 with idMap {5=17} is stored as 17, and 0 is stored as -1.
        if (((Integer) values.get(strings[64])).intValue() > 0)
        {
            newid = (Integer) idMap.get(Integer.valueOf(((Integer) values.get(strings[64])).intValue()));
        }
        else
        {
            newid = -1;
        }
        values.put(strings[64], Integer.valueOf(newid));

        // The strings[52] value, the one getFieldValue fills from the reference id, is remapped
        // through info with no sign check, so info needs an entry for every value that occurs, 0
        // included.
        newid = (Integer) info.get(Integer.valueOf(((Integer) values.get(strings[52])).intValue()));
        values.put(strings[52], Integer.valueOf(newid));
        // Only a non-empty file name triggers a copy; the new file sits in the same directory and
        // is named from toId plus strings[12].
        final String file = (String) values.get(strings[53]);
        if (!CollectionUtil.isNullOrEmpty(file))
        {
            try
            {
                final Path source = Paths.get(attachmentDir, file);
                final Path target = Paths.get(attachmentDir, toId + strings[12]);
                // REPLACE_EXISTING lets a repeated import overwrite an earlier copy instead of
                // failing, and COPY_ATTRIBUTES carries the source file's attributes over.
                final CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES };
                Files.copy(source, target, options);
            }
            catch (IOException e)
            {
                // A failed copy is only logged; the row is still written below.
                final Logger log = Log.LOGGER;
                log.error(Log.describe(e));
            }
        }
        // The returned result reflects only the row write, not the file copy.
        return SchemaQueries.updateValues(db, modelName, values);
    }

    /**
     * Store the record of the passed in object under attachmentId and copy its
     * attached file.
     * 
     * @param db
     * @param modelName
     * @param object
     * @param attachmentId
     * @param attachmentDir
     * @return
     */
    public static boolean copyAttachment(final Database db, final String modelName, final Document2 object,
            final int attachmentId, final String attachmentDir)
    {
        // toValueMap returns null for an item without context, so the item must have one here or
        // the put below throws.
        final Placement values = SchemaQueries.toValueMap(object);
        // The record is stored under attachmentId in the strings[39] entry, whatever the object's
        // own id is.
        values.put(strings[39], Integer.valueOf(attachmentId));
        final String file = (String) values.get(strings[53]);
        if (!CollectionUtil.isNullOrEmpty(file))
        {
            try
            {
                final Path source = Paths.get(attachmentDir, file);
                // The copy is named from attachmentId plus strings[77], a different suffix entry
                // from the one importAttachment uses.
                final Path target = Paths.get(attachmentDir, attachmentId + strings[77]);
                final CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES };
                Files.copy(source, target, options);
            }
            catch (IOException e)
            {
                final Logger log = Log.LOGGER;
                log.error(Log.describe(e));
            }
        }
        // As in importAttachment, a failed copy does not stop the row write, and the result
        // reflects only that write.
        return SchemaQueries.updateValues(db, modelName, values);
    }

    /**
     * Count the rows for the passed in object.
     * 
     * @param db
     * @param modelName
     * @param objectId
     * @return
     */
    public static int countRows(final Database db, final String modelName, final int objectId)
    {
        // Passing -1 as tableId leaves out the table restriction, because only a positive tableId
        // adds one.
        return SchemaQueries.countRowsWhere(db, modelName, -1, objectId);
    }

    /**
     * Count the rows for the passed in object, restricted to tableId when it is
     * positive.
     * 
     * @param db
     * @param modelName
     * @param tableId
     * @param objectId
     * @return
     */
    public static int countRowsWhere(final Database db, final String modelName, final int tableId,
            final int objectId)
    {
        int count = 0;
        ResultSet rset = null;
        final Statement stmt = db.createStatement(modelName, StatementMode.SIMPLE);
        // A positive tableId appends strings[98] and the number; zero or a negative value adds
        // nothing. Example: objectId 12 and tableId 3 give strings[27] + 12 + strings[98] + 3,
        // while tableId -1 gives strings[27] + 12.
        final String item1 = tableId > 0 ? strings[98] + tableId : "";
        final String query = strings[27] + objectId + item1;
        try
        {
            // On failure rset stays null and the method returns 0, the same as for an empty
            // result.
            rset = stmt.executeQuery(query);
        }
        catch (Exception e)
        {
            final String errMsg = e.getMessage();
            final Logger LOG = Log.LOGGER;
            LOG.fatal(strings[30] + errMsg);
            Log.LOGGER.fatal(strings[33] + query);
        }
        if (rset != null)
        {
            try
            {
                // Only the first column of the first row is read; with no row, count stays 0.
                if (rset.next())
                {
                    count = rset.getInt(1);
                }
            }
            catch (Exception e)
            {
                final String errMsg = e.getMessage();
                final Logger log = Log.LOGGER;
                log.fatal(strings[91] + errMsg);
            }
            try
            {
                // Closed even when reading failed; a close failure is logged and does not change
                // count.
                rset.close();
            }
            catch (Exception e)
            {
                final String errMsg = e.getMessage();
                final Logger log = Log.LOGGER;
                log.fatal(strings[55] + errMsg);
            }
        }
        return count;
    }

    /**
     * Read the row that the cursor ptr is located at.
     * 
     * @param rset
     * @return
     */
    public static Placement readRow(final ResultSet rset)
    {
        // Reads the current row using columnNames as the column list, the same list that the
        // writes use.
        return QueryExecutor.readRow(rset, columnNames);
    }

    /**
     * Return the string representation of the field value
     * 
     * @param item
     * @param att
     * @return The string representation of the field value, or null when the
     *         item has no context.
     */
    public static String getFieldValue(final Document2 item, final String att)
    {
        // The context is checked first, so every attribute, even one that does not use the
        // context, gives null for an item without one.
        final Context context = AppContext2.contextOf(item);
        if (context == null)
        {
            Log.LOGGER.error(strings[89] + item.getName() + strings[81]);
            return null;
        }
        String fieldValue = null;
        String attValue2 = att;
        int tempValue = 0;
        // Switching on hashCode and then confirming with equals picks a case; a text with the same
        // hash but different content fails equals and yields null, as does any attribute with no
        // case. att must not be null, because hashCode is called on it.
        switch (attValue2.hashCode())
        {
        case -2080517778:
            if (attValue2.equals(strings[38]))
            {
                fieldValue = item.getSiteNodePath();
                if (fieldValue == null)
                {
                    // Text fields turn null into empty text, so a null result comes only from an
                    // unmatched attribute or a missing context.
                    fieldValue = "";
                }
            }
            break;
        case -1843731212:
            if (attValue2.equals(strings[73]))
            {
                // Boolean flags become "1" or "0". Example: an item shown in the top view gives
                // "1" for strings[73].
                tempValue = item.isDisplayedInTopView() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case -1829521267:
            if (attValue2.equals(strings[97]))
            {
                // java.sql.Date prints only the date part, as yyyy-mm-dd; the item's creation date
                // must be set.
                fieldValue = new java.sql.Date(item.getCreationDate().getTime()).toString();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case -1696704951:
            if (attValue2.equals(strings[1]))
            {
                tempValue = item.isDisplayedByDefault() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case -1528310836:
            if (attValue2.equals(strings[56]))
            {
                // Timestamp prints date and time with fractional seconds, unlike the Date-based
                // columns.
                fieldValue = new Timestamp(item.getCreationDate().getTime()).toString();
            }
            break;
        case -1517307933:
            if (attValue2.equals(strings[41]))
            {
                // Uses the item's runtime class name, so each subclass gives its own name.
                fieldValue = item.getClass().getName();
            }
            break;
        case -1093237514:
            if (attValue2.equals(strings[85]))
            {
                tempValue = item.isDisplayedInPovView() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case -909688281:
            if (attValue2.equals(strings[50]))
            {
                fieldValue = String.valueOf(item.getCreatorId());
            }
            break;
        case -757077946:
            if (attValue2.equals(strings[75]))
            {
                fieldValue = item.getHyperlink();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 2331:
            if (attValue2.equals(strings[39]))
            {
                fieldValue = String.valueOf(item.getId());
            }
            break;
        case 2242268:
            if (attValue2.equals(strings[49]))
            {
                // Taken from the context's entity, not from the item itself.
                fieldValue = String.valueOf(context.getEntity().getId());
            }
            break;
        case 2388619:
            if (attValue2.equals(strings[58]))
            {
                fieldValue = item.getName();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 180211188:
            if (attValue2.equals(strings[78]))
            {
                fieldValue = item.getComments();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 273118746:
            if (attValue2.equals(strings[21]))
            {
                tempValue = item.isPickingContributor() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case 332622639:
            if (attValue2.equals(strings[60]))
            {
                fieldValue = item.getMetadata().serialize();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 479484429:
            if (attValue2.equals(strings[13]))
            {
                // Falls back to the creation date when no modification date is set, so this column
                // always gets a date.
                if (item.getLastModifiedDate() == null)
                {
                    fieldValue = new java.sql.Date(item.getCreationDate().getTime()).toString();
                }
                else
                {
                    fieldValue = new java.sql.Date(item.getLastModifiedDate().getTime()).toString();
                }
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 546553149:
            if (attValue2.equals(strings[10]))
            {
                // This entry, strings[84] and strings[0] are always written as empty text.
                fieldValue = "";
            }
            break;
        case 652994848:
            if (attValue2.equals(strings[53]))
            {
                fieldValue = item.getAttachedFile();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 1011411898:
            if (attValue2.equals(strings[52]))
            {
                // The cast narrows the reference id to an int.
                fieldValue = String.valueOf((int) item.getReferenceId());
            }
            break;
        case 1112594396:
            if (attValue2.equals(strings[74]))
            {
                fieldValue = item.getSpecificData();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 1223038284:
            if (attValue2.equals(strings[3]))
            {
                // Same fallback to the creation date, printed as a full Timestamp.
                final Timestamp timestamp = item.getLastModifiedDate() == null
                        ? new Timestamp(item.getCreationDate().getTime())
                        : new Timestamp(item.getLastModifiedDate().getTime());

                fieldValue = timestamp.toString();
            }
            break;
        case 1342532541:
            if (attValue2.equals(strings[42]))
            {
                fieldValue = item.getSrcLocatorName();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 1360216514:
            if (attValue2.equals(strings[7]))
            {
                tempValue = item.isCommentEditingAllowed() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case 1511673444:
            if (attValue2.equals(strings[84]))
            {
                fieldValue = "";
            }
            break;
        case 1571603571:
            if (attValue2.equals(strings[54]))
            {
                fieldValue = String.valueOf(item.getClassId());
            }
            break;
        case 1807097495:
            if (attValue2.equals(strings[63]))
            {
                tempValue = item.isDisplayedIn3D() ? 1 : 0;
                fieldValue = String.valueOf(tempValue);
            }
            break;
        case 1963038871:
            if (attValue2.equals(strings[71]))
            {
                fieldValue = item.getCreatorName();
                if (fieldValue == null)
                {
                    fieldValue = "";
                }
            }
            break;
        case 2110891725:
            if (attValue2.equals(strings[0]))
            {
                fieldValue = "";
            }
            break;
        }
        return fieldValue;
    }

    /**
     * Return the Value map which represents the data field values for a single
     * row in the database for the passed in object.
     * 
     * @param item
     * @return The Value map which represents the data field values for a single
     *         row in the database for the passed in object, or null when the
     *         item has no context.
     */
    public static Placement toValueMap(final Document2 item)
    {
        final Placement fieldMap = new Placement();
        // The id is narrowed to int before boxing.
        final int id = (int) item.getId();
        fieldMap.put(strings[86], Integer.valueOf(id));
        final String classname = item.getClass().getName();
        fieldMap.put((Object) strings[65], (Object) classname);
        // The id and class name are put before this check, but a missing context throws that
        // partial map away by returning null.
        final Context context = AppContext2.contextOf(item);
        if (context == null)
        {
            Log.LOGGER.error(strings[23] + item.getName() + strings[11]);
            return null;
        }
        fieldMap.put(strings[76], Integer.valueOf(context.getEntity().getId()));
        // Fixed values, -1 here and 0 for strings[35], the same constants that toFieldMap gives
        // CONSTITUANTID and SRCLOCATORID.
        fieldMap.put(strings[57], Integer.valueOf(-1));
        int val = (int) item.getGroupId();
        fieldMap.put(strings[88], Integer.valueOf(val));
        fieldMap.put(strings[35], Integer.valueOf(0));

        // Text fields are stored as returned, so null stays null here, unlike getFieldValue, which
        // turns it into empty text.
        final String srcLocatorName = item.getSrcLocatorName();
        fieldMap.put((Object) strings[51], (Object) srcLocatorName);

        final int creatorId = item.getCreatorId();
        fieldMap.put(strings[90], Integer.valueOf(creatorId));

        final String creatorName = item.getCreatorName();
        fieldMap.put((Object) strings[8], (Object) creatorName);

        final java.sql.Date dateCreation = new java.sql.Date(item.getCreationDate().getTime());
        fieldMap.put(strings[32], dateCreation);

        // the two branches write to different keys
        if (item.getLastModifiedDate() == null)
        {
            fieldMap.put(strings[17], new java.sql.Date(item.getCreationDate().getTime()));
        }
        else
        {
            fieldMap.put(strings[13], new java.sql.Date(item.getLastModifiedDate().getTime()));
        }

        final String name = item.getName();
        fieldMap.put((Object) strings[87], (Object) name);

        fieldMap.put((Object) strings[9], (Object) "");

        // Flags are stored as Integer 1 or 0, with val reused for each one.
        val = item.isDisplayedIn3D() ? 1 : 0;
        fieldMap.put(strings[40], Integer.valueOf(val));

        val = item.isDisplayedInTopView() ? 1 : 0;
        fieldMap.put(strings[80], Integer.valueOf(val));

        val = item.isDisplayedInPovView() ? 1 : 0;
        fieldMap.put(strings[15], Integer.valueOf(val));

        val = item.isDisplayedByDefault() ? 1 : 0;
        fieldMap.put(strings[47], Integer.valueOf(val));

        val = item.isPickingContributor() ? 1 : 0;
        fieldMap.put(strings[48], Integer.valueOf(val));

        final String comments = item.getComments();
        fieldMap.put((Object) strings[29], (Object) comments);

        final String hyperlink = item.getHyperlink();
        fieldMap.put((Object) strings[31], (Object) hyperlink);

        val = item.isCommentEditingAllowed() ? 1 : 0;
        fieldMap.put(strings[45], Integer.valueOf(val));

        final String specificData = item.getSpecificData();
        fieldMap.put((Object) strings[83], (Object) specificData);

        final String attachedFile = item.getAttachedFile();
        fieldMap.put((Object) strings[62], (Object) attachedFile);

        final String siteNodePath = item.getSiteNodePath();
        fieldMap.put((Object) strings[82], (Object) siteNodePath);

        fieldMap.put((Object) strings[94], (Object) "");

        java.sql.Timestamp tdate = new java.sql.Timestamp(item.getCreationDate().getTime());
        fieldMap.put(strings[69], tdate);

        // the two branches write to different keys
        if (item.getLastModifiedDate() == null)
        {
            fieldMap.put(strings[68], new java.sql.Timestamp(item.getCreationDate().getTime()));
        }
        else
        {
            fieldMap.put(strings[3], new java.sql.Timestamp(item.getLastModifiedDate().getTime()));
        }

        // The metadata is loaded into a fresh PropertyMap and serialized; a null result is stored
        // as empty text, the only text field in this map given that fallback.
        final PropertyMap props = new PropertyMap();
        props.load(item.getMetadata());
        String xml = props.serialize();
        if (xml == null)
        {
            xml = "";
        }
        fieldMap.put((Object) strings[95], (Object) xml);

        fieldMap.put(strings[16], Integer.valueOf(item.getClassId()));

        return fieldMap;
    }

    /**
     * Return the map which represents the requested data field values for a
     * single row in the database for the passed in object.
     * 
     * @param item
     * @param attrList
     * @return The map of the requested field values; empty for a null item or
     *         no attributes, null when IDDE is requested and the item has no
     *         context.
     */
    public static Map<Attribute, Object> toFieldMap(final Document2 item, final Set<Attribute> attrList)
    {
        // EnumMap keeps entries in Attribute declaration order, whatever order attrList iterates
        // in.
        final Map<Attribute, Object> fieldMap = new EnumMap<>(Attribute.class);
        // A null item or an empty attribute set returns the empty map, not null.
        if (item != null && !CollectionUtil.isEmpty(attrList))
        {
            for (final Attribute att : attrList)
            {
                switch (att)
                {
                case ID:
                    fieldMap.put(att, item.getId());
                    break;
                case CLASSNAME:
                    fieldMap.put(att, item.getClass().getName());
                    break;
                case IDDE:
                {
                    // A missing context returns null at once, discarding the entries already added
                    // for other attributes.
                    final Context context = AppContext2.contextOf(item);
                    if (context == null)
                    {
                        Log.LOGGER.error(strings[89] + item.getName() + strings[81]);
                        return null;
                    }
                    fieldMap.put(Attribute.IDDE, context.getEntity().getId());
                    break;
                }
                case CONSTITUANTID:
                    // Fixed values that are not read from the item: -1 here, 0 for SRCLOCATORID
                    // and empty text for the two grouped cases below.
                    fieldMap.put(Attribute.CONSTITUANTID, -1);
                    break;
                case GROUPID:
                    fieldMap.put(Attribute.GROUPID, (int) item.getGroupId());
                    break;
                case SRCLOCATORID:
                    fieldMap.put(att, 0);
                    break;
                case SRCLOCATORNAME:
                    fieldMap.put(att, item.getSrcLocatorName());
                    break;
                case CREATORID:
                    fieldMap.put(att, item.getCreatorId());
                    break;
                case CREATORNAME:
                    fieldMap.put(att, item.getCreatorName());
                    break;
                case DATECREATION:
                    fieldMap.put(att, new java.sql.Date(item.getCreationDate().getTime()));
                    break;
                case DATELASTMODIFIED:
                    fieldMap.put(att,
                            item.getLastModifiedDate() == null ? new java.sql.Date(item.getCreationDate().getTime())
                                    : new java.sql.Date(item.getLastModifiedDate().getTime()));
                    break;
                case NAME:
                    fieldMap.put(att, item.getName());
                    break;
                case STATIONDRAWORDERS:
                case SRCLOCATORACQUISITIONKEY:
                    fieldMap.put(att, "");
                    break;
                case DISPLAYEDIN3D:
                    // Flags stay Boolean here, while getFieldValue gives "1" or "0" and toValueMap
                    // gives Integer 1 or 0.
                    fieldMap.put(att, item.isDisplayedIn3D());
                    break;
                case DISPLAYEDINTOPVIEW:
                    fieldMap.put(att, item.isDisplayedInTopView());
                    break;
                case DISPLAYEDINPOVVIEW:
                    fieldMap.put(att, item.isDisplayedInPovView());
                    break;
                case DISPLAYEDBYDEFAULT:
                    fieldMap.put(att, item.isDisplayedByDefault());
                    break;
                case PICKINGCONTRIBUTOR:
                    fieldMap.put(att, item.isPickingContributor());
                    break;
                case COMMENTS:
                    fieldMap.put(att, item.getComments());
                    break;
                case HYPERLINK:
                    fieldMap.put(att, item.getHyperlink());
                    break;
                case ALLOWCOMMENTEDITING:
                    fieldMap.put(att, item.isCommentEditingAllowed());
                    break;
                case SPECIFICDATA:
                    fieldMap.put(att, item.getSpecificData());
                    break;
                case ATTACHEDFILE:
                    fieldMap.put(att, item.getAttachedFile());
                    break;
                case SITENODEPATH:
                    fieldMap.put(att, item.getSiteNodePath());
                    break;
                case DATECREATIONTS:
                    fieldMap.put(att, new java.sql.Timestamp(item.getCreationDate().getTime()));
                    break;
                case DATELASTMODIFIEDTS:
                    fieldMap.put(att,
                            item.getLastModifiedDate() == null
                                    ? new java.sql.Timestamp(item.getCreationDate().getTime())
                                    : new java.sql.Timestamp(item.getLastModifiedDate().getTime()));
                    break;
                case METADATA:
                {
                    final PropertyMap props = new PropertyMap();
                    props.load(item.getMetadata());
                    // Unlike toValueMap, a null serialization is stored as null.
                    fieldMap.put(att, props.serialize());
                    break;
                }
                case CLASSID:
                    fieldMap.put(att, item.getClassId());
                    break;
                // Attributes with no case are left out of the map.
                default:
                    break;
                }
            }
        }
        return fieldMap;
    }

    /**
     * Return the value maps of the passed in objects, skipping null entries.
     * 
     * @param item
     * @return
     */
    public static List<Placement> toValueMaps(final List<Document2> item)
    {
        // Sized for the whole input even though null items are skipped.
        final List<Placement> list = new ArrayList<>(item.size());
        for (final Document2 o : item)
        {
            if (o != null)
            {
                // An item without context makes toValueMap return null, and that null is added to
                // the list.
                list.add(SchemaQueries.toValueMap(o));
            }
        }
        return list;
    }

    /**
     * Write the table data to the workbook.
     * 
     * @param db
     * @param modelName
     * @param workBook
     * @return
     */
    public static boolean writeWorkbook(final Database db, final String modelName, final XSSFWorkbook workBook)
    {
        // Hands the same table entries used by verifySchema, together with columnNames and the
        // workbook, to QueryExecutor.
        return QueryExecutor.writeWorkbook(db, modelName, strings[20], strings[59], SchemaQueries.columnNames,
                workBook);
    }
}
