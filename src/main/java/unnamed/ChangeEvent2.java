package unnamed;

import java.util.EventObject;

/** Tells {@link ChangeListener2}s that an item of the project changed, and how. */
public class ChangeEvent2 extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ChangeType type;
    private final transient Document2 document;
    private final boolean silent;

    /**
     * @param source the model that sends the event
     * @param type what changed
     * @param document the document that changed, or null when the change is not a document's
     */
    public ChangeEvent2(Object source, ChangeType type, Document2 document) {
        this(source, type, document, false);
    }

    /**
     * @param source the model that sends the event
     * @param type what changed
     * @param document the document that changed, or null when the change is not a document's
     * @param silent whether the listeners should update quietly (without rebuilding what only
     *               shows the change)
     */
    public ChangeEvent2(Object source, ChangeType type, Document2 document, boolean silent) {
        super(source);
        this.type = type;
        this.document = document;
        this.silent = silent;
    }

    /** Whether the listeners should update quietly. */
    public boolean isSilent() {
        return silent;
    }

    /** What changed. */
    public ChangeType getType() {
        return type;
    }

    /** What changed (the same as {@link #getType()}). */
    public ChangeType getChangeType() {
        return type;
    }

    /** The document that changed, or null. */
    public Document2 getDocument() {
        return document;
    }
}
