package unnamed;

/** How a condition group is joined to the group before it. */
public enum FilterJoin {
    /** Both groups must match. */
    L_AND,
    /** One of the groups must match. */
    L_OR;
}
