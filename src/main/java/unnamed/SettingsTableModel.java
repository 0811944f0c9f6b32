package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private String[] columnNames;
    private Object[][] data;
    final AppConfig config;
    private static final String[] STRINGS;

    // Unpacks the string table from two packed parts: every entry is preceded by its length and XOR-masked
    static {
        String[] table = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int seed = 68;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!lastPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0004';
                pos = -1;
                seed = 61;
                lastPart = true;
            } else {
                break;
            }
        }
        STRINGS = table;
    }

    SettingsTableModel(AppConfig c) {
        columnNames = new String[]{STRINGS[16], STRINGS[15], STRINGS[23], STRINGS[7], STRINGS[4]};
        data = new Object[][]{{STRINGS[2], STRINGS[20], STRINGS[19], new Integer(5), new Boolean(false)}, {STRINGS[25], STRINGS[10], STRINGS[14], new Integer(3), new Boolean(true)}, {STRINGS[21], STRINGS[9], STRINGS[3], new Integer(2), new Boolean(false)}, {STRINGS[18], STRINGS[1], STRINGS[13], new Integer(20), new Boolean(true)}, {STRINGS[0], STRINGS[22], STRINGS[24], new Integer(10), new Boolean(false)}};
        config = c;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    @Override
    public Class<?> getColumnClass(int c) {
        return this.getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col < 2 ? false : true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (config.debug) {
            System.out.println(STRINGS[6] + row + "" + col + STRINGS[26] + value + STRINGS[17] + value.getClass() + "");
        }

        data[row][col] = value;
        this.fireTableCellUpdated(row, col);
        if (config.debug) {
            System.out.println(STRINGS[8]);
            this.printTable();
        }

    }

    private void printTable() {
        int numRows = this.getRowCount();
        int numCols = this.getColumnCount();
        for (int i = 0; i < numRows; ++i) {
            System.out.print(STRINGS[12] + i + "");

            for (int j = 0; j < numCols; ++j) {
                System.out.print(STRINGS[11] + data[i][j]);
            }

            System.out.println();
        }

        System.out.println(STRINGS[5]);

    }
}
