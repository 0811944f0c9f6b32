package unnamed;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * A row of one of the main window's tree tables: a named node whose cells are looked up by
 * column key (see {@link TreeTableModel}). The node may carry the object it stands for (a
 * booking, a folder, a stored part, ...), which the tables hand to their actions.
 */
public class EntryNode extends AbstractMutableTreeTableNode {

    private final String name;
    private final Placement values = new Placement();

    /** A node without an object, e.g. the root of a model. */
    public EntryNode(String name) {
        this(name, null);
    }

    /**
     * @param name the text of the node's tree column
     * @param object the object the node stands for, or null
     */
    public EntryNode(String name, Object object) {
        super(object);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The object the node stands for, or null. */
    public Object getObject() {
        return getUserObject();
    }

    /** The value of the cell with the given column key, or null. */
    public Object getValue(String key) {
        return values.get(key);
    }

    /** Sets the value of the cell with the given column key. */
    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    /** Adds a child node at the end. */
    public void add(EntryNode child) {
        insert(child, getChildCount());
    }

    /** Removes all child nodes. */
    public void clear() {
        while (getChildCount() > 0) {
            remove(getChildCount() - 1);
        }
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    /** Without column keys, a node shows only its name. */
    @Override
    public Object getValueAt(int column) {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
