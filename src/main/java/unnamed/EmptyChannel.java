/*
 * Provides a list item that stands for no channel: it reports kind NONE, has no label and resolves
 * no document, and its boolean queries each return one fixed constant without looking at their
 * arguments. Its single archive filter, display text and type name come from a string table
 * decoded once in the static block. Exporting writes nothing and only passes two fixed strings to
 * the reporter.
 */
package unnamed;

import java.io.File;
import geometry.Transform;

public final class EmptyChannel implements ListItem {
    private final static String[] strings;
    /**
     * One-element filter array shared by every caller of getFilters, so all of them see the same
     * instance.
     */
    protected static final ArchiveFilter[] defaults;

    static {
        // Decodes the same way as the other string tables: each char is XORed with the block key
        // combined with a mask chosen by index modulo 7, and the char after each chunk gives the
        // next chunk's length.
        final String[] decoded = new String[5];
        int count = 0;
        // two encoded blocks of length-prefixed chunks, each block with its own key
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int position = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 81;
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
                chunkLength = 8;
                position = -1;
                key = 119;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        defaults = new ArchiveFilter[" ".length()];
        // The single filter is built from the second decoded string.
        EmptyChannel.defaults["".length()] = new ArchiveFilter(EmptyChannel.strings[" ".length()]);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Messages getSchema() {
        // Uses the shared DEFAULT_MESSAGES rather than a schema of its own.
        return DEFAULT_MESSAGES;
    }

    @Override
    public ArchiveFilter[] getFilters() {
        return EmptyChannel.defaults;
    }

    @Override
    public String getTypeName() {
        return EmptyChannel.strings[3];
    }

    @Override
    public Kind getKind() {
        return Kind.NONE;
    }

    @Override
    public boolean hasData() {
        return "".length() != 0;
    }

    @Override
    public boolean isReadOnly() {
        return "".length() != 0;
    }

    @Override
    public String toString() {
        return EmptyChannel.strings[0];
    }

    @Override
    public boolean accepts(final Location location) {
        return "".length() != 0;
    }

    @Override
    public boolean matches(final Location location) {
        return "".length() != 0;
    }

    @Override
    public Document3 resolve(final ImportRequest importRequest) {
        return null;
    }

    @Override
    public boolean export(final File file, final Document2 document2, final Reporter reporter, final Transform matrix2) {
        // Reports through the supplied reporter and never touches the file; the document and
        // transform are ignored.
        reporter.report(EmptyChannel.strings[4], EmptyChannel.strings[2]);
        return "".length() != 0;
    }

    @Override
    public boolean isSupported() {
        return "".length() != 0;
    }
}
