package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A node of a {@link TreeModel2}: it stands for an item of the project (the root stands for
 * none). In a tree table (see {@link TreeTableModel}) its tree column shows the item's name and
 * each other column the item's property of the column's key.
 */
public class TreeNode2 extends XmlElement {

    private final transient TreeModel2 model;
    private transient Item item;

    /** A node of the model, without item yet (see {@link #setItem}). */
    public TreeNode2(TreeModel2 model) {
        super("");
        this.model = model;
    }

    /** The model the node belongs to. */
    public TreeModel2 getModel() {
        return model;
    }

    /** The item the node stands for, or null (the root). */
    public Item getItem() {
        return item;
    }

    /** Makes the node stand for an item (null: none). */
    public void setItem(Item item) {
        this.item = item;
        setUserObject(item);
    }

    /** The name of the node's item, as the program shows it ("" without item). */
    @Override
    public String getName() {
        return item == null ? "" : item.getDisplayName();
    }

    /** The item's property of the key (the node's own value when it has no item). */
    @Override
    public Object getValue(String key) {
        return item == null ? super.getValue(key) : item.getProperty(key);
    }

    @Override
    public Object getValueAt(int column) {
        return getName();
    }

    /** Adds a node under this one. */
    public void addChild(TreeNode2 child) {
        add(child);
    }

    /** Adds a node of the item under this one, unless one of its nodes stands for it already. */
    public void addItem(Item newItem) {
        if (newItem == null || find(newItem) != null) {
            return;
        }
        final TreeNode2 node = new TreeNode2(model);
        node.setItem(newItem);
        addChild(node);
    }

    /** Removes the nodes that stand for the item from under this one, at any depth. */
    public void removeItem(Item oldItem) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final TreeTableNode child = getChildAt(i);
            if (child instanceof TreeNode2 node) {
                if (node.item == oldItem) {
                    remove(i);
                } else {
                    node.removeItem(oldItem);
                }
            }
        }
    }

    /** The node under this one (at any depth) that stands for the item, or null. */
    public TreeNode2 find(Item wanted) {
        for (final TreeNode2 node : children2()) {
            if (node.item == wanted) {
                return node;
            }
            final TreeNode2 found = node.find(wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The node as a data tree of the views ({@link RootNode}, holding the item as its
     * {@link Payload}).
     *
     * @param recursive whether the nodes under the children come too (else only the children)
     */
    public RootNode buildTree(boolean recursive) {
        final RootNode root = new RootNode();
        root.setPayload(new Payload(item));
        for (final TreeNode2 node : children2()) {
            if (recursive) {
                root.addChild(node.buildTree(true));
            } else {
                final RootNode leaf = new RootNode();
                leaf.setPayload(new Payload(node.item));
                root.addChild(leaf);
            }
        }
        return root;
    }

    private List<TreeNode2> children2() {
        final List<TreeNode2> nodes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TreeNode2 node) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    public String toString() {
        return getName();
    }
}
