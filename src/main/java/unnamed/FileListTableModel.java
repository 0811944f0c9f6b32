/*
 * Backs a Swing table with a list of FileEntry rows, showing ten columns whose labels and types
 * come from FileField. Reads and writes go through FileColumn.columns, which turns a column index
 * into the field to get or set on the row. Each change made through the model fires a table event
 * so views repaint. Bad indices or value types are logged and swallowed rather than thrown.
 */
package unnamed;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class FileListTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -1849750454719642016L;
    /**
     * Row index in the table equals list position, so removing a row shifts every later row up by
     * one.
     */
    List<FileEntry> rows = new ArrayList();
    /**
     * columnNames and columnClasses are filled in the same order, so index i in both describes one
     * column.
     */
    String[] columnNames;
    Class<?>[] columnClasses;
    final FileColumn columnMap;
    private static final String[] STRINGS;

    // Unpacks the string table: every entry is preceded by its length and XOR-masked
    static {
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int pos = -1;
        while (true) {
            pos++;
            // pos sits on the length character, so the pos++ above skips it before taking the
            // chunk.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                // The mask repeats every seven characters and is combined with the fixed 81 before
                // each XOR.
                chars[j] = (char) (chars[j] ^ (81 ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            // After the chunk, pos lands on the next length character, or past the end when no
            // chunk is left.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        STRINGS = table;
    }

    FileListTableModel(FileColumn colMap) {
        // The ten labels here set getColumnCount, so columnClasses must keep the same length and
        // order.
        columnNames = new String[]{FileField.FILETYPE.getLabel(), FileField.FILEPATH.getLabel(), FileField.FILENAME.getLabel(), FileField.FILEEXT.getLabel(), FileField.ID.getLabel(), FileField.OUTPUTNAME.getLabel(), FileField.POSITION.getLabel(), FileField.STATUS.getLabel(), FileField.STATE.getLabel(), FileField.COMMENT.getLabel()};
        columnClasses = new Class[]{FileField.FILETYPE.getType(), FileField.FILEPATH.getType(), FileField.FILENAME.getType(), FileField.FILEEXT.getType(), FileField.ID.getType(), FileField.OUTPUTNAME.getType(), FileField.POSITION.getType(), FileField.STATUS.getType(), FileField.STATE.getType(), FileField.COMMENT.getType()};
        columnMap = colMap;
    }

    public void refresh() {
        this.fireTableDataChanged();
    }

    /**
     * Lets callers repaint a range after changing FileEntry objects they got from getRow or
     * getRows.
     */
    public void notifyRowsUpdated(int firstrow, int lastrow) {
        this.fireTableRowsUpdated(firstrow, lastrow);
    }

    /**
     * Signals a full data change rather than a row deletion, so views reload every row.
     */
    public void removeRow(int row) {
        this.rows.remove(row);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public Object getValueAt(int r, int c) {
        try {
            // An out-of-range row or column throws, and the catch below logs it and returns null.
            switch (FileColumn.columns[c]) {
                case FILETYPE:
                    return this.rows.get(r).getFileType();
                case FILEPATH:
                    return this.rows.get(r).getFilePath();
                case FILENAME:
                    return this.rows.get(r).getFileName();
                case FILEEXT:
                    return this.rows.get(r).getFileExt();
                case ID:
                    return this.rows.get(r).getId();
                case OUTPUTNAME:
                    return this.rows.get(r).getOutputName();
                case POSITION:
                    return this.rows.get(r).getPosition();
                case STATUS:
                    return this.rows.get(r).getStatus();
                case STATE:
                    return this.rows.get(r).getState();
                case COMMENT:
                    return this.rows.get(r).getComment();
                default:
                    return null;
            }
        } catch (Exception e) {
            AppLog.logger.error(STRINGS[1] + e.toString());
            return null;
        }
    }

    /**
     * Hands out the backing list itself, so adding or removing through it fires no event until
     * refresh is called.
     */
    public List<FileEntry> getRows() {
        return this.rows;
    }

    public FileEntry getRow(int row) {
        return this.rows.get(row);
    }

    public int addRow(FileEntry entry) {
        this.rows.add(entry);
        // Read after the add, so on an empty model the new row's index is 0.
        int lastrow = this.getRowCount() - 1;
        this.fireTableDataChanged();
        return lastrow;
    }

    @Override
    public String getColumnName(int col) {
        return this.columnNames[col];
    }

    @Override
    public Class<?> getColumnClass(int c) {
        return this.columnClasses[c];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // No cell is editable in a JTable, so setValueAt only runs when code calls it.
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        try {
            // Only a matched column fires an update; the default case leaves the table untouched.
            boolean refresh = true;
            switch (FileColumn.columns[col]) {
                case FILETYPE:
                    this.rows.get(row).setFileType((CellValue) value);
                    break;
                case FILEPATH:
                    this.rows.get(row).setFilePath((String) value);
                    break;
                case FILENAME:
                    String ext = this.rows.get(row).getFileExt();
                    // The value is the base name, and the current extension is added back. For
                    // example, /a/b/old.txt with ext "txt" and value "new" gives /a/b/new.txt.
                    // With an empty ext it gives /a/b/new.
                    this.rows.get(row).setFilePath(Paths.get(this.rows.get(row).getFilePath()).resolveSibling(value + (ext.isEmpty() ? "" : "." + ext)).toString());
                    break;
                case FILEEXT:
                    // The dot is always added. For example, name "report" with value "csv" gives
                    // report.csv, while an empty value gives "report.".
                    this.rows.get(row).setFilePath(Paths.get(this.rows.get(row).getFilePath()).resolveSibling(this.rows.get(row).getFileName() + "." + value).toString());
                    break;
                case ID:
                    // A value of the wrong type throws ClassCastException. The catch logs it and
                    // no update event fires.
                    this.rows.get(row).setId((Integer) value);
                    break;
                case OUTPUTNAME:
                    this.rows.get(row).setOutputName((String) value);
                    break;
                case POSITION:
                    this.rows.get(row).setPosition((String) value);
                    break;
                case STATUS:
                    this.rows.get(row).setStatus((Integer) value);
                    break;
                case STATE:
                    this.rows.get(row).setState((Integer) value);
                    break;
                case COMMENT:
                    this.rows.get(row).setComment((String) value);
                    break;
                default:
                    refresh = false;
            }
            if (refresh) {
                this.fireTableRowsUpdated(row, row);
            }
        } catch (Exception e) {
            AppLog.logger.error(STRINGS[0] + e.toString());
        }

    }
}
