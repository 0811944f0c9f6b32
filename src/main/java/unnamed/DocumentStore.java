package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The documents kept in one folder of the project, saved together by {@link #commit}. */
public class DocumentStore {

    private final Path folder;
    private final List<Document2> documents = new ArrayList<>();

    public DocumentStore(Path folder) {
        this.folder = folder;
    }

    /** The folder the documents' files go to. */
    public Path getFolder() {
        return folder;
    }

    /** Keeps the document in this store (it is saved by the next {@link #commit}). */
    public synchronized void add(Document2 document) {
        if (!documents.contains(document)) {
            documents.add(document);
        }
        document.setContainer(this);
    }

    public synchronized List<Document2> getDocuments() {
        return Collections.unmodifiableList(new ArrayList<>(documents));
    }

    /**
     * Saves the documents that changed since they were last saved.
     *
     * @param listener told of each document that could not be saved (may be null)
     * @return whether all were saved
     */
    public boolean commit(TaskListener listener) {
        boolean saved = true;
        for (Document2 document : getDocuments()) {
            if (document.isModified() && !document.save()) {
                saved = false;
                if (listener != null) {
                    listener.fail("Could not save " + document.getName());
                }
            }
        }
        return saved;
    }
}
