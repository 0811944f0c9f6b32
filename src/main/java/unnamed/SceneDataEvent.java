package unnamed;

import java.util.EventObject;

/** Tells {@link PanelListener}s that a document's scene data were loaded or dropped. */
public class SceneDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Document2 document;

    public SceneDataEvent(Object source, Document2 document) {
        super(source);
        this.document = document;
    }

    /** The document whose scene data changed. */
    public Document2 getDocument() {
        return document;
    }
}
