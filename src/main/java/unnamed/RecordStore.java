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
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore {
    private static String[] fieldNames;
    private static final String[] stringTable;

    // Decodes the obfuscated string table and builds the column name list from it.
    static {
        String[] strings = new String[99];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                                  .length();
        char shift = '\u0003';
        int pos = -1;
        l1:
        while (true) {
            int seed = 121;
            pos++;
            String chunk = encoded.substring(pos, pos + shift);
            int state = -1;
            while (true) {
                int stateA = state;
                int stateB = state;
                char[] chars = chunk.toCharArray();
                int len = chars.length;
                int k = 0;
                int remaining = len;
                char[] chars1 = chars;
                int seed1 = seed;
                int flag;
                if (len <= 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                while (true) {
                    if (flag != 0) {
                        int left = remaining;
                        char[] chars2 = chars1;
                        int seed2 = seed1;
                        remaining = left;
                        if (left <= k) {
                            String piece = new String(chars1).intern();
                            int cnt = remaining;
                            switch (stateA) {
                                case 0:
                                    {
                                        strings[index++] = piece;
                                        if ((pos += shift) < encodedLength) {
                                            shift = encoded.charAt(pos);
                                            break;
                                        }
                                        stringTable = strings;
                                        String[] names = new String[58];
                                        String[] table = RecordStore.stringTable;
                                        names[0] = table[25];
                                        names[1] = table[93];
                                        names[2] = table[59];
                                        names[3] = table[16];
                                        names[4] = table[29];
                                        names[5] = table[44];
                                        names[6] = table[19];
                                        names[7] = table[88];
                                        names[8] = table[71];
                                        names[9] = table[44];
                                        names[10] = table[48];
                                        names[11] = table[0];
                                        names[12] = table[57];
                                        names[13] = table[46];
                                        names[14] = table[30];
                                        names[15] = table[0];
                                        names[16] = table[6];
                                        names[17] = table[94];
                                        names[18] = table[28];
                                        names[19] = table[2];
                                        names[20] = table[18];
                                        names[21] = table[11];
                                        names[22] = table[36];
                                        names[23] = table[76];
                                        names[24] = table[79];
                                        names[25] = table[64];
                                        names[26] = table[24];
                                        names[27] = table[58];
                                        names[28] = table[55];
                                        names[29] = table[90];
                                        names[30] = table[65];
                                        names[31] = table[90];
                                        names[32] = table[26];
                                        names[33] = table[90];
                                        names[34] = table[33];
                                        names[35] = table[90];
                                        names[36] = table[47];
                                        names[37] = table[37];
                                        names[38] = table[45];
                                        names[39] = table[9];
                                        names[40] = table[31];
                                        names[41] = table[90];
                                        names[42] = table[43];
                                        names[43] = table[4];
                                        names[44] = table[20];
                                        names[45] = table[39];
                                        names[46] = table[15];
                                        names[47] = table[39];
                                        names[48] = table[85];
                                        names[49] = table[94];
                                        names[50] = table[80];
                                        names[51] = table[89];
                                        names[52] = table[72];
                                        names[53] = table[41];
                                        names[54] = table[98];
                                        names[55] = table[52];
                                        names[56] = table[21];
                                        names[57] = table[0];
                                        fieldNames = names;
                                        break l1;
                                    }
                                default:
                                    strings[index++] = piece;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    shift = '\f';
                                    pos = -1;
                                    break;
                            }
                            seed = 70;
                            pos++;
                            chunk = encoded.substring(pos, pos + shift);
                            state = 0;
                            break;
                        }
                        flag = 0;
                        continue;
                    }
                    int seed3 = seed1;
                    char[] chars3 = chars1;
                    int idx = k;
                    while (true) {
                        char[] chars4 = chars3;
                        int idx2 = idx;
                        int seed4 = seed3;
                        char c2 = chars3[idx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 57;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 66;
                                break;
                            case 3:
                                mask = 67;
                                break;
                            case 4:
                                mask = 29;
                                break;
                            case 5:
                                mask = 52;
                                break;
                            default:
                                mask = 48;
                                break;
                        }
                        chars4[idx2] = (char) (c2 ^ (seed4 ^ mask));
                        k++;
                        if (seed1 != 0) {
                            flag = 1;
                            break;
                        }
                        idx = seed1;
                        seed3 = seed1;
                        chars3 = chars1;
                    }
                }
            }
        }
    }

    public static void prepareTable(ConnectionManager connection, String dbName) {
        String[] table = RecordStore.stringTable;
        DbHelper.insert(connection, dbName, table[97], table[61], fieldNames, table[25]);
    }

    public static boolean checkRecord(ConnectionManager connection, String dbName) {
        String[] table = RecordStore.stringTable;
        DbHelper.insert(connection, dbName, table[83], table[61], RecordStore.fieldNames, new String[]{table[25], table[29]});
        DbHelper.update(connection, dbName, table[83], table[61], RecordStore.fieldNames, table[85]);
        DbHelper.update(connection, dbName, table[83], table[61], RecordStore.fieldNames, table[80]);
        DbHelper.update(connection, dbName, table[83], table[61], RecordStore.fieldNames, table[72]);
        DbHelper.update(connection, dbName, table[83], table[61], RecordStore.fieldNames, table[98]);
        return DbHelper.update(connection, dbName, table[83], table[61], RecordStore.fieldNames, table[21]);
    }

    public static void syncRecordIds(ConnectionManager connection, String dbName) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        ResultSet rs = null;
        Statement statement = connection.createStatement(dbName, (StatementKey) StatementType.SIMPLE);
        String query = RecordStore.stringTable[50];
        try {
            rs = statement.executeQuery(query);
        } catch (Exception e) {
            Logger log = Log2.logger;
            String message = e.getMessage();
            String[] table = RecordStore.stringTable;
            log.fatal(table[54] + message);
            Log2.logger.fatal(table[73] + query);
        }
        if (rs != null) {
            try {
                while (rs.next()) {
                    int id = rs.getInt(1);
                    int value = IntParser.parse(rs.getString(2));
                    String[] table = RecordStore.stringTable;
                    DbHelper.insert(connection, dbName, table[10], RecordStore.fieldNames, table[68], Integer.valueOf(value), id);
                }
            } catch (Exception e) {
                Logger log = Log2.logger;
                String message = e.getMessage();
                log.fatal(RecordStore.stringTable[91] + message);
            }
            try {
                rs.close();
            } catch (Exception e) {
                Logger log = Log2.logger;
                String message = e.getMessage();
                log.fatal(RecordStore.stringTable[91] + message);
            }
        }
    }

    public static int findIdByValue(ConnectionManager connection, String dbName, int value) {
        return findIdFromList(connection, dbName, Checks.listOf(new Integer[]{Integer.valueOf(value)}));
    }

    public static int findIdFromList(ConnectionManager connection, String dbName, List<Integer> ids) {
        if (Checks.isEmpty((Collection) ids)) {
            return 0;
        }
        return ConnectionManager.updateByIds(connection, dbName, stringTable[40], ids);
    }

    public static boolean insertRecords(ConnectionManager connection, String dbName, List<Entity> entities, Anchor values) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        String[] keys = new String[values.count()];
        String[] valueStrings = new String[values.count()];
        int fieldIndex = 0;
        Iterator it = values.entries().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String text = String.valueOf(entry.getValue());
            keys[fieldIndex] = key;
            valueStrings[fieldIndex] = text;
            fieldIndex++;
        }
        int count = 0;
        Iterator it2 = entities.iterator();
        while (it2.hasNext()) {
            Entity entity = (Entity) it2.next();
            count++;
        }
        String[] ids = new String[count];
        int idIndex = 0;
        Iterator it3 = entities.iterator();
        while (it3.hasNext()) {
            ids[idIndex] = String.valueOf(((Entity) it3.next()).getId());
            idIndex++;
        }
        String[] table = RecordStore.stringTable;
        return DbHelper.insert(connection, dbName, table[83], table[61], fieldNames, keys, valueStrings, table[25], ids);
    }

    public static boolean insertSingleRecord(ConnectionManager connection, String dbName, Entity entity, Anchor values) {
        ArrayList list = new ArrayList();
        list.add(entity);
        return insertRecords(connection, dbName, list, values);
    }

    public static boolean insertItem(ConnectionManager connection, String dbName, Entity entity) {
        return insertValues(connection, dbName, toValueMap(entity));
    }

    public static boolean insertValues(ConnectionManager connection, String dbName, Anchor values) {
        String[] table = RecordStore.stringTable;
        return DbHelper.insert(connection, dbName, table[61], fieldNames, table[25], values);
    }

    public static boolean updateValues(ConnectionManager connection, String dbName, Anchor values) {
        return DbHelper.update(connection, dbName, stringTable[61], fieldNames, values);
    }

    public static boolean updateItem(ConnectionManager connection, String dbName, Entity entity) {
        return DbHelper.update(connection, dbName, stringTable[61], fieldNames, toValueMap(entity));
    }

    public static ResultSet queryRows(ConnectionManager connection, String dbName, String fieldName, Object value, ColumnType type, boolean flag) {
        String[] table = RecordStore.stringTable;
        return DbHelper.query(connection, dbName, table[83], table[61], fieldNames, fieldName, value, type, flag, table[25]);
    }

    public static boolean importAttachment(ConnectionManager connection, String dbName, ResultSet row, int newId, int position, Anchor groupIdMap, Anchor constituantIdMap, String directory) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        Anchor values = readRecord(row);
        String[] table = RecordStore.stringTable;
        values.putValue(table[63], Integer.valueOf(newId));
        int intValue = ((Integer) values.getValue(table[34])).intValue() > 0 ? ((Integer) constituantIdMap.getValue(Integer.valueOf(((Integer) values.getValue(table[19])).intValue()))).intValue() : -1;
        String[] table2 = RecordStore.stringTable;
        values.putValue(table2[19], Integer.valueOf(intValue));
        values.putValue(table2[71], Integer.valueOf(((Integer) groupIdMap.getValue(Integer.valueOf(((Integer) values.getValue(table2[60])).intValue()))).intValue()));
        String fileName = (String) values.getValue(table2[22]);
        if (!Checks.isNullOrEmpty(fileName)) {
            Path source = Paths.get(directory, fileName);
            Path target = Paths.get(directory, Integer.toString(newId) + table2[27]);
            CopyOption[] options = {StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES};
            try {
                Files.copy(source, target, options);
            } catch (IOException e) {
                Log2.logger.error(Log2.stackTraceOf(e));
            }
        }
        return updateValues(connection, dbName, values);
    }

    public static boolean importItemFile(ConnectionManager connection, String dbName, Entity entity, int newId, String directory) {
        Anchor values = toValueMap(entity);
        String[] table = RecordStore.stringTable;
        values.putValue(table[25], Integer.valueOf(newId));
        String fileName = (String) values.getValue(table[20]);
        if (!Checks.isNullOrEmpty(fileName)) {
            Path source = Paths.get(directory, fileName);
            Path target = Paths.get(directory, Integer.toString(newId) + table[14]);
            CopyOption[] options = {StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES};
            try {
                Files.copy(source, target, options);
            } catch (IOException e) {
                Log2.logger.error(Log2.stackTraceOf(e));
            }
        }
        return updateValues(connection, dbName, values);
    }

    public static int countByParent(ConnectionManager connection, String dbName, int parentId) {
        return countMatching(connection, dbName, -1, parentId);
    }

    public static int countMatching(ConnectionManager connection, String dbName, int otherId, int parentId) {
        int count = 0;
        ResultSet rs = null;
        Statement statement = connection.createStatement(dbName, (StatementKey) StatementType.SIMPLE);
        String filter = otherId > 0 ? RecordStore.stringTable[5] + otherId : "";
        String query = RecordStore.stringTable[81] + parentId + filter;
        try {
            rs = statement.executeQuery(query);
        } catch (Exception e) {
            Logger log = Log2.logger;
            String message = e.getMessage();
            String[] table = RecordStore.stringTable;
            log.fatal(table[66] + message);
            Log2.logger.fatal(table[95] + query);
        }
        if (rs != null) {
            try {
                if (rs.next()) {
                    count = rs.getInt(1);
                }
            } catch (Exception e) {
                Logger log = Log2.logger;
                String message = e.getMessage();
                log.fatal(RecordStore.stringTable[17] + message);
            }
            try {
                rs.close();
            } catch (Exception e) {
                Logger log = Log2.logger;
                String message = e.getMessage();
                log.fatal(RecordStore.stringTable[96] + message);
            }
        }
        return count;
    }

    public static Anchor readRecord(ResultSet row) {
        return DbHelper.mapRow(row, fieldNames);
    }

    public static String getFieldValue(Entity entity, String fieldName) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        String s1 = null;
        AppSettings settings = AppContext4.settingsOf(entity);
        if (settings == null) {
            Logger log = Log2.logger;
            String entityName = entity.getName();
            String[] table = RecordStore.stringTable;
            log.error(table[74] + entityName + table[7]);
            return null;
        }
        String key = fieldName;
        switch (fieldName.hashCode()) {
            case -2080517778:
                if (!key.equals(RecordStore.stringTable[15])) {
                    break;
                } else {
                    String sitePath = entity.getSiteNodePath();
                    s1 = sitePath;
                    if (sitePath == null) {
                        return "";
                    }
                }
                break;
            case -1843731212:
                if (!key.equals(RecordStore.stringTable[55])) {
                    break;
                } else {
                    int flag = entity.isDisplayedInTopView() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case -1829521267:
                if (!key.equals(RecordStore.stringTable[28])) {
                    break;
                } else {
                    String creationDate = new Date(entity.getCreationDate().getTime()).toString();
                    s1 = creationDate;
                    if (creationDate != null) {
                        s1 = creationDate;
                        break;
                    } else {
                        return "";
                    }
                }
            case -1696704951:
                if (!key.equals(RecordStore.stringTable[26])) {
                    break;
                } else {
                    int flag = entity.isDisplayedByDefault() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case -1528310836:
                if (!key.equals(RecordStore.stringTable[80])) {
                    break;
                } else {
                    s1 = new Timestamp(entity.getCreationDate().getTime()).toString();
                    break;
                }
            case -1517307933:
                if (!key.equals(RecordStore.stringTable[59])) {
                    break;
                } else {
                    s1 = entity.getClass().getName();
                    break;
                }
            case -1093237514:
                if (!key.equals(RecordStore.stringTable[65])) {
                    break;
                } else {
                    int flag = entity.isDisplayedInPovView() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case -909688281:
                if (!key.equals(RecordStore.stringTable[30])) {
                    break;
                } else {
                    s1 = String.valueOf(entity.getCreatorId());
                    break;
                }
            case -757077946:
                if (!key.equals(RecordStore.stringTable[45])) {
                    break;
                } else {
                    String hyperlink = entity.getHyperlink();
                    s1 = hyperlink;
                    if (hyperlink == null) {
                        return "";
                    }
                }
                break;
            case 2331:
                if (!key.equals(RecordStore.stringTable[25])) {
                    break;
                } else {
                    s1 = String.valueOf(entity.getId());
                    break;
                }
            case 2242268:
                if (!key.equals(RecordStore.stringTable[29])) {
                    break;
                } else {
                    s1 = String.valueOf(settings.getOwner().getId());
                    break;
                }
            case 2388619:
                if (!key.equals(RecordStore.stringTable[36])) {
                    break;
                } else {
                    String name = entity.getName();
                    s1 = name;
                    if (name == null) {
                        return "";
                    }
                }
                break;
            case 180211188:
                if (!key.equals(RecordStore.stringTable[47])) {
                    break;
                } else {
                    String comments = entity.getComments();
                    s1 = comments;
                    if (comments == null) {
                        return "";
                    }
                }
                break;
            case 273118746:
                if (!key.equals(RecordStore.stringTable[33])) {
                    break;
                } else {
                    int flag = entity.isPickingContributor() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case 332622639:
                if (!key.equals(RecordStore.stringTable[98])) {
                    break;
                } else {
                    String metadata = entity.getMetadata().toText();
                    s1 = metadata;
                    if (metadata == null) {
                        return "";
                    }
                }
                break;
            case 479484429:
                if (!key.equals(RecordStore.stringTable[18])) {
                    break;
                } else {
                    String modifiedDate = new Date((entity.getLastModifiedDate() == null ? entity.getCreationDate() : entity.getLastModifiedDate()).getTime()).toString();
                    s1 = modifiedDate;
                    if (modifiedDate != null) {
                        s1 = modifiedDate;
                        break;
                    } else {
                        return "";
                    }
                }
            case 546553149:
                if (!key.equals(RecordStore.stringTable[79])) {
                    break;
                } else {
                    return "";
                }
            case 652994848:
                if (!key.equals(RecordStore.stringTable[20])) {
                    break;
                } else {
                    String attachedFile = entity.getAttachedFile();
                    s1 = attachedFile;
                    if (attachedFile == null) {
                        return "";
                    }
                }
                break;
            case 1011411898:
                if (!key.equals(RecordStore.stringTable[71])) {
                    break;
                } else {
                    s1 = String.valueOf((int) entity.getGroupKey());
                    break;
                }
            case 1112594396:
                if (!key.equals(RecordStore.stringTable[43])) {
                    break;
                } else {
                    String specificData = entity.getSpecificData();
                    s1 = specificData;
                    if (specificData == null) {
                        return "";
                    }
                }
                break;
            case 1223038284:
                if (!key.equals(RecordStore.stringTable[72])) {
                    break;
                } else {
                    Timestamp timeStamp;
                    if (entity.getLastModifiedDate() == null) {
                        timeStamp = new Timestamp(entity.getCreationDate().getTime());
                    } else {
                        timeStamp = new Timestamp(entity.getLastModifiedDate().getTime());
                    }
                    s1 = timeStamp.toString();
                    break;
                }
            case 1342532541:
                if (!key.equals(RecordStore.stringTable[57])) {
                    break;
                } else {
                    String locatorName = entity.getSourceLocatorName();
                    s1 = locatorName;
                    if (locatorName == null) {
                        return "";
                    }
                }
                break;
            case 1360216514:
                if (!key.equals(RecordStore.stringTable[31])) {
                    break;
                } else {
                    int flag = entity.isCommentEditingAllowed() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case 1511673444:
                if (!key.equals(RecordStore.stringTable[85])) {
                    break;
                } else {
                    return "";
                }
            case 1571603571:
                if (!key.equals(RecordStore.stringTable[21])) {
                    break;
                } else {
                    s1 = String.valueOf(entity.getClassId());
                    break;
                }
            case 1807097495:
                if (!key.equals(RecordStore.stringTable[24])) {
                    break;
                } else {
                    int flag = entity.isDisplayedIn3D() ? 1 : 0;
                    s1 = String.valueOf(flag);
                    break;
                }
            case 1963038871:
                if (!key.equals(RecordStore.stringTable[6])) {
                    break;
                } else {
                    String creatorName = entity.getCreatorName();
                    s1 = creatorName;
                    if (creatorName == null) {
                        return "";
                    }
                }
                break;
            case 2110891725:
                if (!key.equals(RecordStore.stringTable[48])) {
                    break;
                } else {
                    return "";
                }
        }
        return s1;
    }

    public static Anchor toValueMap(Entity entity) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        Anchor values = new Anchor();
        String[] table = RecordStore.stringTable;
        values.putValue(table[25], Integer.valueOf((int) entity.getId()));
        values.putValue((Object) table[62], (Object) entity.getClass().getName());
        AppSettings settings = AppContext4.settingsOf(entity);
        if (settings == null) {
            Logger log = Log2.logger;
            String entityName = entity.getName();
            log.error(table[12] + entityName + table[77]);
            return null;
        }
        String[] table2 = RecordStore.stringTable;
        values.putValue(table2[42], Integer.valueOf(settings.getOwner().getId()));
        values.putValue(table2[19], Integer.valueOf(-1));
        values.putValue(table2[71], Integer.valueOf((int) entity.getGroupId()));
        values.putValue(table2[92], Integer.valueOf(0));
        values.putValue((Object) table2[84], (Object) entity.getSourceLocatorName());
        values.putValue(table2[53], Integer.valueOf(entity.getCreatorId()));
        values.putValue((Object) table2[32], (Object) entity.getCreatorName());
        values.putValue(table2[3], new Date(entity.getCreationDate().getTime()));
        if (entity.getLastModifiedDate() == null) {
            values.putValue(table2[70], new Date(entity.getCreationDate().getTime()));
        } else {
            values.putValue(RecordStore.stringTable[18], new Date(entity.getLastModifiedDate().getTime()));
        }
        String[] table3 = RecordStore.stringTable;
        values.putValue((Object) table3[87], (Object) entity.getName());
        values.putValue((Object) table3[13], (Object) "");
        int displayedIn3D = entity.isDisplayedIn3D() ? 1 : 0;
        values.putValue(RecordStore.stringTable[56], Integer.valueOf(displayedIn3D));
        int displayedInTopView = entity.isDisplayedInTopView() ? 1 : 0;
        values.putValue(RecordStore.stringTable[67], Integer.valueOf(displayedInTopView));
        int displayedInPovView = entity.isDisplayedInPovView() ? 1 : 0;
        values.putValue(RecordStore.stringTable[82], Integer.valueOf(displayedInPovView));
        int displayedByDefault = entity.isDisplayedByDefault() ? 1 : 0;
        values.putValue(RecordStore.stringTable[8], Integer.valueOf(displayedByDefault));
        int pickingContributor = entity.isPickingContributor() ? 1 : 0;
        String[] table4 = RecordStore.stringTable;
        values.putValue(table4[49], Integer.valueOf(pickingContributor));
        values.putValue((Object) table4[69], (Object) entity.getComments());
        values.putValue((Object) table4[23], (Object) entity.getHyperlink());
        int commentEditingAllowed = entity.isCommentEditingAllowed() ? 1 : 0;
        String[] table5 = RecordStore.stringTable;
        values.putValue(table5[51], Integer.valueOf(commentEditingAllowed));
        values.putValue((Object) table5[86], (Object) entity.getSpecificData());
        values.putValue((Object) table5[20], (Object) entity.getAttachedFile());
        values.putValue((Object) table5[78], (Object) entity.getSiteNodePath());
        values.putValue((Object) table5[35], (Object) "");
        values.putValue(table5[38], new Timestamp(entity.getCreationDate().getTime()));
        if (entity.getLastModifiedDate() == null) {
            values.putValue(table5[75], new Timestamp(entity.getCreationDate().getTime()));
        } else {
            values.putValue(RecordStore.stringTable[72], new Timestamp(entity.getLastModifiedDate().getTime()));
        }
        Registry metadata = new Registry();
        metadata.copyFrom(entity.getMetadata());
        String metadataText = metadata.toText();
        if (metadataText == null) {
            metadataText = "";
        }
        String[] table6 = RecordStore.stringTable;
        values.putValue((Object) table6[1], (Object) metadataText);
        values.putValue(table6[21], Integer.valueOf(entity.getClassId()));
        return values;
    }

    public static Map<FieldKey, Object> getFieldValues(Entity entity, Set<FieldKey> keys) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        Map<FieldKey, Object> map = new EnumMap<>(FieldKey.class);
        if (entity != null && !Checks.isEmpty((Collection) keys)) {
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                FieldKey key = (FieldKey) it.next();
                switch (key) {
                    case ID:
                        map.put(key, entity.getId());
                        break;
                    case CLASSNAME:
                        map.put(key, entity.getClass().getName());
                        break;
                    case IDDE:
                        AppSettings settings = AppContext4.settingsOf(entity);
                        if (settings != null) {
                            map.put(FieldKey.IDDE, settings.getOwner().getId());
                            break;
                        } else {
                            Logger log = Log2.logger;
                            String entityName = entity.getName();
                            String[] table = RecordStore.stringTable;
                            log.error(table[74] + entityName + table[7]);
                            return null;
                        }
                    case CONSTITUANTID:
                        map.put(FieldKey.CONSTITUANTID, -1);
                        break;
                    case GROUPID:
                        map.put(FieldKey.GROUPID, (int) entity.getGroupId());
                        break;
                    case SRCLOCATORID:
                        map.put(key, 0);
                        break;
                    case SRCLOCATORNAME:
                        map.put(key, entity.getSourceLocatorName());
                        break;
                    case CREATORID:
                        map.put(key, entity.getCreatorId());
                        break;
                    case CREATORNAME:
                        map.put(key, entity.getCreatorName());
                        break;
                    case DATECREATION:
                        map.put(key, new Date(entity.getCreationDate().getTime()));
                        break;
                    case DATELASTMODIFIED:
                        if (entity.getLastModifiedDate() == null) {
                            map.put(key, new Date(entity.getCreationDate().getTime()));
                            break;
                        } else {
                            map.put(key, new Date(entity.getLastModifiedDate().getTime()));
                            break;
                        }
                    case NAME:
                        map.put(key, entity.getName());
                        break;
                    case STATIONDRAWORDERS:
                    case SRCLOCATORACQUISITIONKEY:
                        map.put(key, "");
                        break;
                    case DISPLAYEDIN3D:
                        map.put(key, entity.isDisplayedIn3D());
                        break;
                    case DISPLAYEDINTOPVIEW:
                        map.put(key, entity.isDisplayedInTopView());
                        break;
                    case DISPLAYEDINPOVVIEW:
                        map.put(key, entity.isDisplayedInPovView());
                        break;
                    case DISPLAYEDBYDEFAULT:
                        map.put(key, entity.isDisplayedByDefault());
                        break;
                    case PICKINGCONTRIBUTOR:
                        map.put(key, entity.isPickingContributor());
                        break;
                    case COMMENTS:
                        map.put(key, entity.getComments());
                        break;
                    case HYPERLINK:
                        map.put(key, entity.getHyperlink());
                        break;
                    case ALLOWCOMMENTEDITING:
                        map.put(key, entity.isCommentEditingAllowed());
                        break;
                    case SPECIFICDATA:
                        map.put(key, entity.getSpecificData());
                        break;
                    case ATTACHEDFILE:
                        map.put(key, entity.getAttachedFile());
                        break;
                    case SITENODEPATH:
                        map.put(key, entity.getSiteNodePath());
                        break;
                    case DATECREATIONTS:
                        map.put(key, new Timestamp(entity.getCreationDate().getTime()));
                        break;
                    case DATELASTMODIFIEDTS:
                        if (entity.getLastModifiedDate() == null) {
                            map.put(key, new Timestamp(entity.getCreationDate().getTime()));
                            break;
                        } else {
                            map.put(key, new Timestamp(entity.getLastModifiedDate().getTime()));
                            break;
                        }
                    case METADATA:
                        Registry metadata = new Registry();
                        metadata.copyFrom(entity.getMetadata());
                        map.put(key, metadata.toText());
                        break;
                    case CLASSID:
                        map.put(key, entity.getClassId());
                        break;
                }
            }
        }
        return map;
    }

    public static List<Anchor> toValueMaps(List<Entity> entities) {
        ArrayUtil[] frames = ConnectionManager.getFrames();
        List result = new ArrayList(entities.size());
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            Entity entity = (Entity) it.next();
            if (entity != null) {
                result.add(toValueMap(entity));
            }
        }
        return result;
    }

    public static boolean importWorkbook(ConnectionManager connection, String dbName, XSSFWorkbook workbook) {
        String[] table = RecordStore.stringTable;
        return DbHelper.insert(connection, dbName, table[83], table[61], fieldNames, workbook);
    }
}
