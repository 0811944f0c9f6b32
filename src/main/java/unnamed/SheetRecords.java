/*
 * Maps the rows of one database table to and from Bone records and Mapper values, passing each SQL
 * step to QueryExecutor or Database together with this table's column keys. A static initializer
 * decodes a shared string table and then builds columnKeys from it, and every other method reads
 * both arrays. Reads go through queryRows, readRow and fetchRows. Writes go through the insert
 * helpers, writeRecords for updates by id, updateInBatches for id lists split into batches, and
 * writeWorkbook for spreadsheet import. formatField turns one attribute of a Bone into the text
 * for a named column.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SheetRecords {

	// decoded string table of this class
	private static final String[] strings;

	/**
	 * Column names in the order given to every QueryExecutor call; it has 26 entries, and
	 * strings[0] and strings[27] each appear twice.
	 */
	private static String[] columnKeys;

	static {
		String[] decoded = new String[50];
		// The first block uses a first chunk length of 12 and key 17; the index it returns is
		// where the second block, with first length 13 and key 29, starts appending.
		int count = decode("", '\f', 17, decoded, 0);
		decode("", '\r', 29, decoded, count);
		strings = decoded;
		columnKeys = new String[] { 
				strings[20],
				strings[36], 
				strings[43], 
				strings[0],
				strings[29], 
				strings[0], 
				strings[31], 
				strings[10],
				strings[17], 
				strings[11], 
				strings[47], 
				strings[38],
				strings[35], 
				strings[5], 
				strings[16], 
				strings[9],
				strings[6], 
				strings[27], 
				strings[26], 
				strings[44],
				strings[39],
				strings[14], 
				strings[42],
				strings[24],
				strings[40],
				strings[27] };
	}

	/**
	 * Decodes the length-prefixed, xor-masked chunks of the given data into the
	 * output array, starting at the given index.
	 * 
	 * @return the index after the last decoded entry
	 */
	private static int decode(String data, char firstLength, int key, String[] out, int index) {
		// Each chunk after the first is preceded by one char holding its length, while the first
		// chunk's length comes from firstLength.
		int length = data.length();
		char chunkLength = firstLength;
		// Starting at -1 makes the pre-increment land on 0 for the first chunk and step past the
		// length char for later ones; for example, with a 12-char first chunk, pos ends at 12,
		// that char gives the next length, and the next pass reads from 13.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position within the chunk, and it is
				// xored with key, so the same chunk bytes give different text under the two keys.
				switch (j % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 112;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning makes equal decoded names share one instance.
			out[index++] = new String(chars).intern();
			pos += chunkLength;
			// Decoding stops only when the position reaches or passes the end of the data.
			if (pos >= length) {
				return index;
			}
			chunkLength = data.charAt(pos);
		}
	}

	/**
	 * Runs the reference checks of this table.
	 * 
	 * @return the result of the last reference check
	 */
	public static boolean refreshStatus(final Database db, final String tableName) {
		// The index is ensured before any reference check runs; then eight checks run, one per
		// column name, and only the eighth check's result is returned.
		QueryExecutor.ensureIndex(db, tableName, strings[32], strings[8], columnKeys, new String[] { strings[21] });
		Checks[] checks = Database.getChecks();
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[1]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[18]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[28]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[37]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[12]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[13]);
		QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[19]);
		boolean res = QueryExecutor.checkReference(db, tableName, strings[7], strings[22], columnKeys, strings[2]);
		// A one-slot Checks array is installed only when no current Checks exists.
		if (Checks.current() == null) {
			Database.setChecks(new Checks[1]);
		}
		return res;
	}
 
 
	public static void writeValue(final Database db, String tableName) {
		 QueryExecutor.refreshColumn(db, tableName, strings[7], strings[22], columnKeys, strings[21]);
	}
 
 	public static boolean saveRow(final Database db, final String tableName, Mapper valueMap) {
		return QueryExecutor.insertRow(db, tableName, strings[22], columnKeys, valueMap);
	}

	public static boolean saveRecord(final Database db, final String tableName, Bone n) {
		if (n == null)
			return false;
		
		return QueryExecutor.insertRow(db, tableName, strings[22], columnKeys, n.getValues());
	}

	public static int updateIdRange(final Database db, String tableName, int rootID, LayerFactory nr) {
		return updateInBatches(db, tableName, CollectionUtil.listOf(new Integer[] { Integer.valueOf(rootID) }), nr);
	}

	public static int updateInBatches(final Database db, String tableName, List<Integer> idList, LayerFactory nr) {
		Checks[] checks = Database.getChecks();
		int updated = 0;
		// An empty or missing id list returns 0 before nr is read.
		if (CollectionUtil.isEmpty(idList))
			return updated;

		int old_id = -1;
		if (nr.getRecord(false) != null) {
			old_id = (int) nr.getRecord(false).getId();
		}
		List<List<String>> updateBatchList = new ArrayList<List<String>>();
		List<String> idStrList = new ArrayList<String>();
		updateBatchList.add(idStrList);
		Iterator<Integer> it = idList.iterator();
		while (it.hasNext()) {
			int id = it.next();
			// If the list contains the id of nr's current record, that record is cleared through
			// setRecord(null, true).
			if (id == old_id) {
				nr.setRecord(null, true);
			}

			// start a new batch once the current one holds more than 10000 ids
			if (idStrList.size() > 10000) {
				idStrList = new ArrayList<String>();
				updateBatchList.add(idStrList);
			}

			// Because a new batch starts only after a batch exceeds 10000, each batch holds up to
			// 10001 ids; for example, 25000 ids give batches of 10001, 10001 and 4998.
			idStrList.add(String.valueOf(id));
		}

		for (List<String> list : updateBatchList) {
			// The return value adds up the counts that Database.applyBatch reports for each batch.
			updated += Database.applyBatch(db, tableName, strings[4], list);
		}
		// The log reports the number of ids supplied, not the number of rows updated.
		Log.logger.debug(strings[45] + idList.size() + strings[48]);
		return updated;
	}

	private static boolean writeRowStrict(final Database db, final String tableName, Mapper valueMap) {
		return QueryExecutor.insertRowChecked(db, tableName, strings[22], columnKeys, strings[21], valueMap);
	}

	public static boolean writeRecordChecked(final Database db, final String tableName, Bone n) {
		if (n == null)
			return false;
		// With assertions enabled, a record whose id is 1 fails here instead of being written.
		assert n.getId() != 1L;
		if (n.getId() == 1L) {
		}
		if (n.getId() == 1L) {
			assert Boolean.TRUE;
		}
		return writeRowStrict(db, tableName, n.getValues());
	}

	public static ResultSet queryRows(final Database db, final String tableName, int limit, boolean descending) {
		ResultSet rs = QueryExecutor.selectRows(db, tableName, strings[7], strings[22], columnKeys, strings[41],
				Integer.valueOf(limit), ColumnType.INT, descending, strings[21]);
		return rs;
	}

	public static List<Mapper> fetchRows(final Database db, final String tableName, int limit) {
		Checks[] checks = Database.getChecks();
		List<Mapper> doubleList = null;

		// Rows are always requested in descending order.
		ResultSet rs = queryRows(db, tableName, limit, true);
		if (rs != null) {
			doubleList = new ArrayList<Mapper>();
			try {
				// If an exception occurs partway through, the rows read so far stay in the list,
				// and the result set is still closed below.
				while (rs.next()) {

					Mapper rowArray = readRow(rs);
					Bone record = Bone.fromMapper(rowArray);
					Mapper objArray = new Mapper();
					objArray.put(strings[49], record);
					// Each entry pairs the Bone with the integer from the column that formatField
					// fills with the parent id; a non-Integer value there throws and ends the loop
					// through the catch.
					objArray.put(strings[15], ((Integer) rowArray.get(strings[1])).intValue());
					doubleList.add(objArray);
				}
			} catch (Exception e) {
				Log.logger.fatal(strings[33] + e.getMessage());
			}
			try {
				rs.close();
			} catch (Exception e) {
				Log.logger.fatal(strings[30] + e.getMessage());
			}
		}
		// The result is null only when queryRows gave no result set.
		return doubleList;
	}
 
	public static Mapper readRow(ResultSet rs) {
		return QueryExecutor.toMapper(rs, columnKeys);
	}

	public static String formatField(final Bone n, String key) {
		Checks[] checks = Database.getChecks();
		
		String item = null;

		// Without a context for the record, the method logs an error and returns null before it
		// looks at the key.
		Context App = AppContext2.forRecord(n);
		if (App == null) {
			Log.logger.error(strings[23] + n.getName() + strings[34]);
			return null;
		}

		if (key.equals(strings[12])) {
			item = (new Timestamp(n.getCreated().getTime())).toString();
		} else if (key.equals(strings[37])) {
			item = String.valueOf(n.getOrder());
		} else if (key.equals(strings[28])) {
			item = n.getReference();
			if (item == null) {
				item = "";
			}
		} else if (key.equals(strings[21])) {
			item = String.valueOf(n.getId());
		} else if (key.equals(strings[41])) {
			// This column's value comes from the context's model count, not from the record
			// itself.
			item = String.valueOf(App.getModel().getCount());
		} else if (key.equals(strings[3])) {
			item = n.getName();
			if (item == null) {
				item = "";
			}
		} else if (key.equals(strings[25])) {
			// Colour is written as space-separated components, for example "255 0 128".
			item = n.getColor().getRed() + " " + n.getColor().getGreen() + " " + n.getColor().getBlue();
		} else if (key.equals(strings[18])) {
			item = n.getDescription();
			if (item == null) {
				item = "";
			}
		} else if (key.equals(strings[13])) {
			item = n.getStyle().asText();
		} else if (key.equals(strings[1])) {
			// A record without a parent writes 0.
			item = String.valueOf(n.getParent() != null ? n.getParent().getId() : 0L);
		} else if (key.equals(strings[19])) {
			Timestamp stamp;
			// When the record has no modification time, its creation time is used.
			if (n.getModified() == null) {
				stamp = new Timestamp(n.getCreated().getTime());
			} else {
				stamp = new Timestamp(n.getModified().getTime());
			}
			item = stamp.toString();
		} else if (key.equals(strings[2])) {
			item = String.valueOf(n.getKind());
		} else if (key.equals(strings[46])) {
			item = String.valueOf(n.isEnabled() ? 1 : 0);
		}
		// A key that matches no branch returns null.
		return item;
	}

	public static boolean writeRecords(final Database db, final String tableName, List<Bone> recordList,
			Mapper valueMap) {
		Checks[] checks = Database.getChecks();
		// An empty or null list returns false before valueMap is read.
		if (recordList == null || recordList.size() == 0)
			return false;

		final String[] keys = new String[valueMap.size()];
		final String[] values = new String[valueMap.size()];
		int x = 0;
		Iterator it = valueMap.entries().iterator();
		while (it.hasNext()) {
			Map.Entry item = (Map.Entry) it.next();
			String key = (String) item.getKey();
			// Values are converted with String.valueOf, so a null value becomes the text "null".
			String value = String.valueOf(item.getValue());
			keys[x] = key;
			values[x] = value;
			x++;
		}

		// compile idList
		final String[] idList = new String[recordList.size()];
		int y = 0;
		Iterator<Bone> iter = recordList.iterator();
		while (iter.hasNext()) {
			Bone n = iter.next();
			idList[y] = String.valueOf(n.getId());
			y++;
		}

		// All listed ids receive the same key and value pairs in a single update.
		boolean success = QueryExecutor.updateRows(db, tableName, strings[7], strings[22], columnKeys, keys,
				values, strings[21], idList);
		return success;
	}

	public static boolean writeRecord(final Database db, final String tableName, Bone record, Mapper valueMap) {
		List<Bone> recordList = new ArrayList<Bone>();
		recordList.add(record);
		return writeRecords(db, tableName, recordList, valueMap);
	}

	public static boolean writeWorkbook(final Database db, final String tableName, XSSFWorkbook wb) {
		// The whole workbook is handed over at once, and the import result is returned unchanged.
		boolean success = QueryExecutor.importWorkbook(db, tableName, strings[7], strings[22], columnKeys, wb);
		return success;
	}
}
