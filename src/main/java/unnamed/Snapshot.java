package unnamed;

import java.util.Map;

/** The saved state of an item (its outline), from which a transform of the item is applied. */
public class Snapshot extends Placement {

    private static final long serialVersionUID = 1L;

    /** The group the saved item hung under when the state was taken, or null. */
    private transient Bone root;

    public Snapshot() {
        super();
    }

    /** A snapshot holding the entries of a saved state. */
    public Snapshot(Map<?, ?> state) {
        super();
        putAll(state);
    }

    /** The group the saved item hung under when the state was taken (the state belongs to a scene), or null. */
    public Bone getRoot() {
        return root;
    }

    public void setRoot(Bone root) {
        this.root = root;
    }

    /** The pointer action (the drag) that applies a transform to the saved state, or null. */
    private transient ActionEventArgs event;

    public ActionEventArgs getEvent() {
        return event;
    }
}
