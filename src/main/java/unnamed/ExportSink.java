package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What an import or a task delivers: the properties read from the source, and a log of entries
 * (a subject and a text each) that the user is shown in the end.
 */
public class ExportSink {

    private final ActionLogger properties;
    private final List<String[]> entries = new ArrayList<>();

    /** A sink without properties. */
    public ExportSink() {
        this(null);
    }

    public ExportSink(ActionLogger properties) {
        this.properties = properties == null ? new ActionLogger() : properties;
    }

    public ActionLogger getProperties() {
        return properties;
    }

    /** Adds an entry to the log. */
    public synchronized void add(String subject, String text) {
        entries.add(new String[] {subject == null ? "" : subject, text == null ? "" : text});
    }

    /** The log's entries (subject, text), in order (a copy). */
    public synchronized List<String[]> getEntries() {
        return new ArrayList<>(entries);
    }

    /** Empties the log. */
    public synchronized void clear() {
        entries.clear();
    }
}
