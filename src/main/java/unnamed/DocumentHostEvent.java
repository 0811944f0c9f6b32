package unnamed;

import java.util.EventObject;

/** The document of a {@link DocumentHost} was loaded, closed or changed. */
public class DocumentHostEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient SceneDocument document;

    /**
     * @param host     the host
     * @param document the document the event is about
     */
    public DocumentHostEvent(DocumentHost host, SceneDocument document) {
        super(host);
        this.document = document;
    }

    /** The document the event is about. */
    public SceneDocument getDocument() {
        return document;
    }
}
