/*
 * Report section whose label is decoded once when the class loads. writeReport writes one entry
 * line per catalog entry name from AppContext, and then hands this section and the same writer to
 * ReportDetails and then ReportFooter, in that order.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.Iterator;

class ReportWriter
implements ReportSection {
    /**
     * Filled by the static initializer below and returned unchanged by getLabel on every call.
     */
    private static final String label;

    static {
        // The label is stored encoded; each character is XORed with a key and a position-dependent mask.
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 80;
                    break;
            }
            // The switch keys on pos % 7, so the masks repeat every seven characters; position 9,
            // for example, uses the same mask as position 2.
            chars[pos] = (char) (chars[pos] ^ (71 ^ mask));
        } while (++pos < chars.length);
        label = new String(chars).intern();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getMarker() {
        return "*";
    }

    /**
     * Entries come first, then details, then footer, so those parts always follow the entry lines
     * in the output.
     */
    @Override
    public void writeReport(PrintWriter out) {
        // The model is read only to decide whether the entry loop runs; it is not written to the
        // report.
        String string = App.instance.getModel();
        Iterator iterator = AppContext.getEntries().iterator();
        // With a model set, the first entry is taken without checking that one exists.
        if (string != null || iterator.hasNext()) {
            do {
                // Each element of AppContext.getEntries() is cast to Catalog.Entry, and only its
                // name is passed on to writeEntry.
                writeEntry(out, ((Catalog.Entry) iterator.next()).getName());
            } while (iterator.hasNext());
        }
        ReportDetails.write(this, out);
        ReportFooter.write(this, out);
    }
}
