/*
 * Holds one record of numbers laid out by a Layout, with one slot for each name in layout.names.
 * Values are read by position or by name, and toString prints the layout name followed by name and
 * value pairs between fixed decoded separators.
 */
package unnamed;

public class Row {
    /**
     * Package-visible so entries can be set directly; each slot matches the name at the same index
     * in layout.names.
     */
    final Number[] values;
    final Layout layout;

    public Row(Layout layout) {
        this.layout = layout;
        this.values = new Number[layout.names.size()];
    }

    public Number getByName(String name) {
        // indexOf finds the first match, so with duplicate names the first slot is returned, and
        // an absent name gives -1 and an ArrayIndexOutOfBoundsException.
        return values[layout.names.indexOf(name)];
    }

    public Number getByIndex(int index) {
        return values[index];
    }

    private final static String[] labels;

    static {
        // Decodes like the other tables, XORing each char with the block key combined with a mask
        // picked by index modulo 7, with chunk lengths read from the data.
        final String[] decoded = new String[4];
        int count = 0;
        // two encoded blocks of length-prefixed chunks, each block with its own key
        String data = "";
        int dataLength = data.length();
        int chunkLength = 2;
        int position = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 20;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                chunkLength = 2;
                position = -1;
                key = 110;
                lastBlock = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }

    @Override
    public String toString() {
        // With names a and b and values 1 and 2 the output is the layout name, the opening label,
        // a, the pair separator, 1, the entry separator, b, the pair separator, 2, then the
        // closing label.
        StringBuffer buffer = new StringBuffer(layout.name);
        buffer.append(labels[2]);
        final int[] flags = NumberUtil.flags();
        int i = 0;
        // without flags the first entry is appended before the bounds check
        boolean checked = flags != null;
        while (!checked || i < layout.count()) {
            if (i > 0) {
                buffer.append(labels[0]);
            }
            buffer.append(layout.names.get(i));
            buffer.append(labels[1]);
            // Entries run up to layout.count(); a slot never set prints as null.
            buffer.append(values[i]);
            i++;
            checked = true;
        }
        buffer.append(labels[3]);
        return buffer.toString();
    }
}
