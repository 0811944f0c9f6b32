package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/** A node of a spatial tree: it has a path in the tree, a size and children. */
public abstract class SpatialNode {

    /** The node's path from the root, e.g. {@code r051}. */
    public abstract String path();

    /** The number of points the node holds. */
    public abstract long size();

    /** The node's children that exist. */
    public abstract List<? extends SpatialNode> children();

    /**
     * Visits this node and its descendants in the given order. When the visitor returns false for
     * a node, that node's children are not visited.
     */
    public void traverse(TraversalMode mode, Predicate<SpatialNode> visitor) {
        Deque<SpatialNode> pending = new ArrayDeque<>();
        pending.add(this);
        while (!pending.isEmpty()) {
            SpatialNode node = mode == TraversalMode.BREADTH_FIRST ? pending.pollFirst() : pending.pollLast();
            if (!visitor.test(node)) {
                continue;
            }
            List<? extends SpatialNode> children = node.children();
            if (mode == TraversalMode.BREADTH_FIRST) {
                pending.addAll(children);
            } else {
                for (int i = children.size() - 1; i >= 0; i--) {
                    pending.addLast(children.get(i));
                }
            }
        }
    }

    /** Forgets the node pairs of a map (nothing when there is no map). */
    public static void clear(java.util.Map<SpatialNode, SpatialNode> pairs) {
        if (pairs != null) {
            pairs.clear();
        }
    }
}
