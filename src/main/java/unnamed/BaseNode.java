package unnamed;

/**
 * A node of a tree whose nodes may have a context: the box ({@link Envelope}) in which they
 * apply. A node without a context of its own takes that of its parent.
 */
public abstract class BaseNode {

    private final Envelope context;
    private BaseNode parent;

    protected BaseNode(final Envelope context) {
        this.context = context;
    }

    /** The node's own context, or null. */
    public Envelope getContext() {
        return context;
    }

    public BaseNode getParent() {
        return parent;
    }

    public void setParent(final BaseNode parent) {
        this.parent = parent;
    }

    /**
     * The context that applies to the node: its own; without one, the parent's (asked in turn
     * when {@code recursive}, else only the parent's own).
     */
    public Envelope resolveContext(final boolean recursive) {
        if (context != null || parent == null) {
            return context;
        }
        return recursive ? parent.resolveContext(true) : parent.getContext();
    }
}
