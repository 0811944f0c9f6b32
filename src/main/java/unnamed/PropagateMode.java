package unnamed;

/** How a change of a drawable item reaches the items below it. */
public enum PropagateMode {
    /** The change is passed on to the items below it. */
    PROPAGATE
}
