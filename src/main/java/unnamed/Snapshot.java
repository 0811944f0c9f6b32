package unnamed;

import java.util.Map;

/** The saved state of an item (its outline), from which a transform of the item is applied. */
public class Snapshot extends Placement {

    private static final long serialVersionUID = 1L;

    public Snapshot() {
        super();
    }

    /** A snapshot holding the entries of a saved state. */
    public Snapshot(Map<?, ?> state) {
        super();
        putAll(state);
    }
}
