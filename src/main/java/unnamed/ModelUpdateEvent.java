package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import geometry.Transform;

/**
 * Tells {@link ChangeListener2}s that groups of the project changed: a group was removed or
 * moved, or several groups were removed. A move is told while it goes on and when it ends.
 */
public class ModelUpdateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** Where in a change the event is sent. */
    public enum Phase {
        START, UPDATE, END
    }

    private final ChangeType type;
    private final transient ItemRef ref;
    private final Phase phase;
    private final transient Transform transform;
    private final transient List<FileOptions> addedItems;
    private final transient List<FileOptions> removedItems;

    /**
     * @param source the model that sends the event
     * @param type what changed
     * @param ref the group concerned, or null
     * @param phase where in the change the event is sent
     * @param transform the group's transform after a move, or null
     * @param addedItems the items added by the change, or null
     * @param removedItems the items removed by the change, or null
     */
    public ModelUpdateEvent(Object source, ChangeType type, ItemRef ref, Phase phase, Transform transform,
            List<FileOptions> addedItems, List<FileOptions> removedItems) {
        super(source);
        this.type = type;
        this.ref = ref;
        this.phase = phase;
        this.transform = transform;
        this.addedItems = addedItems;
        this.removedItems = removedItems;
    }

    public ChangeType getType() {
        return type;
    }

    /** The group concerned, or null. */
    public ItemRef getRef() {
        return ref;
    }

    public Phase getPhase() {
        return phase;
    }

    public boolean hasTransform() {
        return transform != null;
    }

    /** The group's transform after a move, or null. */
    public Transform getTransform() {
        return transform;
    }

    public List<FileOptions> getAddedItems() {
        return addedItems == null ? Collections.emptyList() : addedItems;
    }

    public List<FileOptions> getRemovedItems() {
        return removedItems == null ? Collections.emptyList() : removedItems;
    }
}
