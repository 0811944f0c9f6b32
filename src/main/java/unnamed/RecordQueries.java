/*
 * Provides delete, existence check, insert, listing, update, lookup by id and spreadsheet import
 * for Placement records, using table and column strings from a string array that the static
 * initializer fills once when the class loads. Most operations pass these strings and the column
 * array to QueryExecutor, while findAll, findById and update work on statements and result sets
 * directly and turn each row into a Placement through mapRow. findAll, update, mapRow and findById
 * catch and log their failures, reporting them through a null, false or partly filled result
 * instead of throwing.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries {
    /**
     * Filled only by the static initializer, and methods read it by fixed index, so its order must
     * stay as built.
     */
    private static final String[] decodedStrings;
    private static final String tableName;
    /**
     * Holds six entries read as three pairs, and findById takes only positions 0, 2 and 4 as the
     * selected columns.
     */
    private static String[] columnNames;

    public static void delete(Database database, String key) {
        QueryExecutor.delete(database, key, decodedStrings[17], decodedStrings[7],
                columnNames, decodedStrings[19]);
    }

    /**
     * prepareTable runs before the check with the same two table strings, so the check works
     * against a prepared table.
     */
    public static boolean exists(Database database, String key) {
        QueryExecutor.prepareTable(database, key, decodedStrings[12], decodedStrings[16],
                columnNames, new String[] { decodedStrings[19] });
        return QueryExecutor.exists(database, key, decodedStrings[12], decodedStrings[16],
                columnNames, decodedStrings[10]);
    }

    public static boolean insert(Database database, String key, Placement obj) {
        return QueryExecutor.insert(database, key, decodedStrings[16], columnNames, obj);
    }

    /**
     * Returns null when select gives no result set; otherwise it returns a list that stays partial
     * if reading a row fails, since the error is logged and the rows already read are kept.
     */
    public static List<Placement> findAll(Database database, String key, boolean ascending) {
        List<Placement> list = null;
        ResultSet rs = QueryExecutor.select(database, key, decodedStrings[12], decodedStrings[16],
                columnNames, ascending, decodedStrings[19]);
        if (rs != null) {
            list = new ArrayList<Placement>();
            try {
                while (rs.next()) {
                    list.add(mapRow(rs));
                }
            } catch (Exception ex) {
                Log.logger.fatal(decodedStrings[6] + ex.getMessage());
            }
            // Runs whether or not iteration failed, so the result set is closed after a partial
            // read too.
            try {
                rs.close();
            } catch (Exception ex) {
                Log.logger.fatal(decodedStrings[1] + ex.getMessage());
            }
        }
        return list;
    }

    /**
     * Returns false if no statement could be created or if any bind or execution step throws.
     */
    public static boolean update(Database database, String key, LayerFactory factory) {
        boolean success = true;
        PreparedStatement ps = (PreparedStatement) database.createStatement(key,
                StatementType.UPDATE_DE);
        if (ps != null) {
            try {
                // A one-element array serves as the running parameter position: id at 1, name at
                // 2, bone id at 3, and id again at 4.
                final int[] index = { 1 };
                ps.setInt(index[0], factory.getId());
                index[0]++;
                ps.setString(index[0], factory.getName());
                index[0]++;
                // Stays 0 when the factory has no bone, so a missing bone binds 0 rather than
                // failing.
                int id = 0;
                Bone bone = factory.getBone(false);
                if (bone != null) {
                    id = (int) bone.getId();
                }
                ps.setInt(index[0], id);
                index[0]++;
                ps.setInt(index[0], factory.getId());
                index[0]++;
                ps.executeUpdate();
            } catch (Exception ex) {
                success = false;
                Log.logger.fatal(decodedStrings[8] + ex.getMessage());
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Reads columns 1 to 3 by position, so the select's column order must match. Returns null for
     * a null result set, and a partly set Placement if a read fails after construction.
     */
    public static Placement mapRow(ResultSet rs) {
        Placement obj = null;
        if (rs != null) {
            try {
                obj = new Placement();
                obj.set(decodedStrings[14], Integer.valueOf(rs.getInt(1)));
                obj.set((Object) decodedStrings[5], (Object) rs.getString(2));
                obj.set(decodedStrings[4], Integer.valueOf(rs.getInt(3)));
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        return obj;
    }

    public static Placement findById(Database database, String key, int id) {
        ResultSet rs = null;
        Statement statement = database.createStatement(key, StatementType.SIMPLE);
        // The query text is built by concatenation: the prefix, then columns 0, 2 and 4 joined by
        // the separator string, then the condition string with the id appended. With columnNames
        // of length 6 the loop runs for i = 0, 1 and 2.
        String query = decodedStrings[15];
        for (int i = 0; i < columnNames.length / 2; ++i) {
            if (i == 0) {
                query += columnNames[i * 2];
            } else {
                String colName = columnNames[i * 2];
                query += decodedStrings[18] + colName;
            }
        }
        query += decodedStrings[11] + id;
        // If the statement is null, the call throws NullPointerException, which is caught here, so
        // rs stays null and the method returns null.
        try {
            rs = statement.executeQuery(query);
        } catch (Exception ex) {
            Log.logger.fatal(decodedStrings[3] + ex.getMessage());
        }
        if (rs != null) {
            Placement obj = null;
            // The try-with-resources closes the result set on every path, including when mapping
            // throws.
            try (ResultSet closingResults = rs) {
                // With no matching rows, this empty Placement is returned instead of null; with
                // several rows, the last one mapped wins.
                obj = new Placement();
                while (rs.next()) {
                    obj = mapRow(rs);
                }
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
            return obj;
        }
        return null;
    }

    public static boolean importWorkbook(Database database, String key, XSSFWorkbook wb) {
        return QueryExecutor.importWorkbook(database, key, decodedStrings[12], decodedStrings[16], columnNames, wb);
    }

    static {
        // Decodes the string table: each segment is XORed with a per-table key and a 7-entry pad
        String[] dec = new String[20];
        // Counts the strings stored so far and is also the next free slot in dec.
        int count = 0;
        String enc = "";
        int encLen = "".length();
        // Length of the next segment; after each segment, the char at the following position
        // supplies the next length.
        char segLen = '\f';
        int idx = -1;
        decode:
        while (true) {
            int cKey = 120;
            ++idx;
            String substr = enc.substring(idx, idx + segLen);
            int nextTable = -1;
            while (true) {
                int table = nextTable;
                char[] cArray = substr.toCharArray();
                int cLen = cArray.length;
                int a = 0;
                int key = cKey;
                boolean flag = cLen > 1;
                while (true) {
                    if (flag) {
                        if (cLen <= a) {
                            String value = new String(cArray).intern();
                            // Segments of the first table reach the default branch and those of
                            // the second reach case 0, which publishes the arrays after the last
                            // segment and leaves the loop.
                            switch (table) {
                                case 0:
                                    dec[count++] = value;
                                    if ((idx += segLen) < encLen) {
                                        segLen = enc.charAt(idx);
                                        break;
                                    }
                                    decodedStrings = dec;
                                    tableName = decodedStrings[16];
                                    String[] s = decodedStrings;
                                    columnNames = new String[] {
                                        s[19],
                                        s[0],
                                        s[13],
                                        s[2],
                                        s[10],
                                        s[9]
                                    };
                                    break decode;
                                default:
                                    dec[count++] = value;
                                    if ((idx += segLen) < encLen) {
                                        segLen = enc.charAt(idx);
                                        continue decode;
                                    }
                                    // switch to the second table
                                    enc = "";
                                    encLen = "".length();
                                    segLen = 2;
                                    idx = -1;
                                    break;
                            }
                            // The second table uses its own key and starts again from the segment
                            // at index 0.
                            cKey = 54;
                            ++idx;
                            substr = enc.substring(idx, idx + segLen);
                            nextTable = 0;
                            break;
                        }
                        flag = false;
                        continue;
                    }
                    int i = a;
                    while (true) {
                        int n;
                        switch (a % 7) {
                            case 0 :
                                n = 11;
                                break;
                            case 1 :
                                n = 80;
                                break;
                            case 2 :
                                n = 17;
                                break;
                            case 3 :
                                n = 97;
                                break;
                            case 4 :
                                n = 118;
                                break;
                            case 5 :
                                n = 84;
                                break;
                            default:
                                n = 116;
                                break;
                        }
                        cArray[i] = (char) (cArray[i] ^ (key ^ n));
                        a++;
                        if (key != 0) {
                            flag = true;
                            break;
                        }
                        i = key;
                    }
                }
            }
        }
    }
}
