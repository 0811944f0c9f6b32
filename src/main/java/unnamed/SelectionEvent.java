package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells the selection listeners that the selection changed: the selected scene groups
 * ({@link Bone}s) and the other selected objects (documents, items).
 */
public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final SelectionEventType type;
    private final transient Set<Object> documents;
    private final transient Set<Bone> bones;
    private final transient Placement data;

    /**
     * @param source the object whose selection changed
     * @param type what changed
     * @param documents the selected objects that are not groups (copied)
     * @param bones the selected groups (copied)
     */
    public SelectionEvent(Object source, SelectionEventType type, Set<?> documents, Set<Bone> bones) {
        super(source);
        this.type = type;
        this.documents = documents == null ? Collections.emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<Object>(documents));
        this.bones = bones == null ? Collections.emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(bones));
        this.data = new Placement();
    }

    public SelectionEventType getType() {
        return type;
    }

    /** The selected objects that are not groups. */
    public Set<Object> getDocuments() {
        return documents;
    }

    /** The first of the selected objects that is an {@link Item}, or null. */
    public Item getFirstItem() {
        for (Object document : documents) {
            if (document instanceof Item) {
                return (Item) document;
            }
        }
        return null;
    }

    /** The selected groups. */
    public Set<Bone> getBones() {
        return bones;
    }

    /** Further values of the event, by key. */
    public Placement getData() {
        return data;
    }

    /** Whether the event selects nothing. */
    public boolean isEmpty() {
        return documents.isEmpty() && bones.isEmpty();
    }
}
