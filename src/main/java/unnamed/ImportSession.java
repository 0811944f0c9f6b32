package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An import into the working set of the open project: the documents it brought in, which the
 * program's selection takes over when it loads the session (see {@link Session#load}).
 */
public class ImportSession {

    private final KernelSet target;
    private final ErrorSink sink;
    private final List<Document2> documents = new ArrayList<>();

    /**
     * @param target the working set the documents go into
     * @param sink where the import tells what it is doing, or null
     */
    public ImportSession(KernelSet target, ErrorSink sink) {
        this.target = target;
        this.sink = sink;
    }

    public KernelSet getTarget() {
        return target;
    }

    /** Where the import tells what it is doing, or null. */
    public ErrorSink getSink() {
        return sink;
    }

    /** Adds a document the import brought in. */
    public synchronized void add(Document2 document) {
        if (document != null && !documents.contains(document)) {
            documents.add(document);
        }
    }

    /** The documents the import brought in, in order. */
    public synchronized List<Document2> getDocuments() {
        return new ArrayList<>(documents);
    }
}
