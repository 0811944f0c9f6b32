package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FeatureSet {
    /* Public fields. */
    public final List<Document2> entries;
    public final List<String> messages;
    public final List<String> names;
    public final List<String> errors;
    public final boolean valid;

    /* Context used during creation. */
    final ImportContext context;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = unpack("", 28, 121, decoded, 0);
        unpack("", 3, 3, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed, XOR-masked chunks of {@code packed} into {@code target},
     * starting at {@code index}, and returns the index after the last decoded entry.
     */
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int n = 0;
            do {
                chars[n] ^= key ^ mask(n);
                n++;
            } while (n < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return index;
            length = packed.charAt(pos++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 60;
            case 1:
                return 3;
            case 2:
                return 3;
            case 3:
                return 112;
            case 4:
                return 97;
            case 5:
                return 50;
            default:
                return 87;
        }
    }

    /**
    * Creates a new <tt>FeatureSet</tt> using the specified context and source data.
    *
    * @param toReturn the <tt>ImportContext</tt> used for logging
    * @param geoextent the <tt>SourceData</tt> whose names are included in the feature set
    */
    public FeatureSet(ImportContext toReturn, SourceData geoextent) {
        this.context = toReturn;
        this.entries = new ArrayList<>();
        this.messages = new ArrayList<>();
        this.names = new ArrayList<>();
        this.errors = new ArrayList<>();

        final boolean metaOK = validateInput(geoextent);

        this.names.addAll(geoextent.getNames());

        this.valid = metaOK && names.size() >= 2;
    }

    /* Returns the first name in the feature set. */
    public String getFirstName() {
        return this.names.get(0);
    }

    private boolean validateInput(SourceData sourceData) {
        // log status message at beginning of validation
        StringBuilder status = new StringBuilder(new LocalizedString(strings[0]).toString());
        status.append(strings[2]).append(sourceData.getSource().toString());
        this.context.log.write(LogLevel.INFO.getCode(), status.toString());

        // names of the source data
        final List<String> count = sourceData.getNames();

        // check for missing names
        boolean entriesValid = true;
        if (count.isEmpty() || count.contains(null)) {
            this.context.log.write(LogLevel.ERROR.getCode(), new LocalizedString(strings[1]).toString());
            entriesValid = false;
        }

        // check that the number of names matches the source data's count
        if (count.size() != sourceData.getCount()) {
            this.context.log.write(LogLevel.ERROR.getCode(), new LocalizedString(strings[3]).toString());
            entriesValid = false;
        }

        return entriesValid;
    }
}
