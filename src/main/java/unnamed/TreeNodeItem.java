package unnamed;

/** An item shown as a node of its own in the layer tree (a document or a group). */
public interface TreeNodeItem extends FileOptions {
}
