package unnamed;

import geometry.Transform;

/**
 * An item bound to another one: the bound item and the transform from the item it is bound to
 * into the bound item's frame. A point cloud's exclusion regions and a solid's cutting items are
 * bound this way.
 */
public class Binding {

    private final Document2 node;
    private final Transform transform;

    /** A binding with no offset (the identity transform). */
    public Binding(Document2 node) {
        this(node, null);
    }

    public Binding(Document2 node, Transform transform) {
        this.node = node;
        this.transform = transform == null ? Angles.identity() : new Transform(transform);
    }

    /** The bound item. */
    public Document2 getNode() {
        return node;
    }

    /** The bound item (the target of the binding; the same as {@link #getNode()}). */
    public Document2 getTarget() {
        return node;
    }

    /** The transform into the bound item's frame (a copy). */
    public Transform getTransform() {
        return new Transform(transform);
    }

    @Override
    public String toString() {
        return node == null ? "" : node.getName();
    }
}
