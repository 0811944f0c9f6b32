package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree of sources of a document's model: each source has an id and may stand for a
 * document of its own (the owner of the items that came from it). The root source stands for
 * the document itself (see {@link Document3#getRootSource()}).
 */
public class ModelSource {

    private final String id;
    private final Document3 document;
    private final ModelSource parent;
    private final List<ModelSource> children = new ArrayList<>();
    private final SceneEvents events;

    /** The root source of a document. */
    public ModelSource(Document3 document) {
        this(document == null ? "" : document.getName(), document, null);
    }

    private ModelSource(String id, Document3 document, ModelSource parent) {
        this.id = id;
        this.document = document;
        this.parent = parent;
        this.events = parent == null ? new SceneEvents() : parent.events;
    }

    public String getId() {
        return id;
    }

    /** The document the source stands for: its own, else the one of the nearest source above it. */
    public Document3 getDocument() {
        if (document != null || parent == null) {
            return document;
        }
        return parent.getDocument();
    }

    public ModelSource getParent() {
        return parent;
    }

    public synchronized List<ModelSource> getChildren() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    /** Where the changes of the model that has this source are sent. */
    public SceneEvents getChangeNotifier() {
        return events;
    }

    /**
     * The source below this one that the ids lead to, one id a level.
     *
     * @param ids        the ids, from the level below this source down
     * @param create     whether a missing source is made on the way
     * @param ignoreCase whether the ids are compared without regard to case
     * @param trim       whether blanks around the ids are dropped
     * @param deepest    whether, when a source is missing (and not made), the deepest source
     *                   found is the answer (else null)
     * @return the source, this one for no ids, or null
     */
    public synchronized ModelSource findSource(String[] ids, boolean create, boolean ignoreCase, boolean trim,
            boolean deepest) {
        ModelSource current = this;
        for (String raw : ids == null ? new String[0] : ids) {
            String wanted = raw == null ? "" : trim ? raw.trim() : raw;
            if (wanted.isEmpty()) {
                continue;
            }
            ModelSource next;
            synchronized (current) {
                next = current.child(wanted, ignoreCase);
                if (next == null) {
                    if (create) {
                        next = new ModelSource(wanted, null, current);
                        current.children.add(next);
                    } else {
                        return deepest ? current : null;
                    }
                }
            }
            current = next;
        }
        return current;
    }

    private ModelSource child(String wanted, boolean ignoreCase) {
        for (ModelSource child : children) {
            if (ignoreCase ? child.id.equalsIgnoreCase(wanted) : child.id.equals(wanted)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return parent == null ? id : parent + "/" + id;
    }
}
