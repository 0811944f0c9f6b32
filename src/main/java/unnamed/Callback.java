package unnamed;

import java.util.function.Consumer;

/**
 * The document selected in a records view, with the listener that is told when the selection
 * changes.
 */
public class Callback {

    private final Consumer<Document3> listener;
    private Document3 selected;

    public Callback(Consumer<Document3> listener) {
        this.listener = listener;
    }

    /**
     * The selected document; when there is none and {@code create} is set, a new document is made
     * and selected (without telling the listener).
     */
    public Document3 getSelected(boolean create) {
        if (selected == null && create) {
            selected = new Document3(0L, null, null);
        }
        return selected;
    }

    /** Selects the document (null for none); the listener is told if {@code notify} is set. */
    public void setSelected(Document3 document, boolean notify) {
        selected = document;
        if (notify && listener != null) {
            listener.accept(document);
        }
    }
}
