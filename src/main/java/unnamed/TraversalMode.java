package unnamed;

/** The order in which a tree's nodes are visited. */
public enum TraversalMode {
    /** A node before its children, level by level. */
    BREADTH_FIRST,
    /** A node, then each child's whole subtree in turn. */
    DEPTH_FIRST
}
