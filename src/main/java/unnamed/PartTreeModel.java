package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The data behind one tab of the timeline window: the session's stored entries of one kind,
 * as a tree under a root node. Each entry becomes an {@link EntryNode} whose cells are the
 * entry's values (plus its id, start and end under the keys below). A filter from the tab's
 * filter bar hides the entries (and their subtrees) that do not match.
 */
public abstract class PartTreeModel {

    /** Column key of an entry's id. */
    public static final String ID = "id";
    /** Column key of the start of an entry's time span. */
    public static final String START = "start";
    /** Column key of the end of an entry's time span. */
    public static final String END = "end";

    private final String kind;
    private final EntryNode root;
    private final List<ExportPart> parts = new ArrayList<>();
    private ConditionGroup filter;
    private JTable table;

    /**
     * @param kind the kind of the entries shown (see {@link ExportPart#getKind()})
     */
    protected PartTreeModel(String kind) {
        this.kind = kind;
        this.root = new EntryNode(kind);
    }

    public String getKind() {
        return kind;
    }

    /** The root of the tree; the entries are its descendants. */
    public EntryNode getRoot() {
        return root;
    }

    /** The table that shows the model; it is told when the tree is rebuilt. */
    public void setTable(JTable table) {
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }

    /** The entries of this model's kind, in the order stored. */
    public List<ExportPart> getParts() {
        return Collections.unmodifiableList(parts);
    }

    /** Takes this model's entries out of all the session's entries and rebuilds the tree. */
    public void setParts(List<ExportPart> allParts) {
        parts.clear();
        for (ExportPart part : allParts) {
            if (kind.equals(part.getKind())) {
                parts.add(part);
            }
        }
        rebuild();
    }

    /** Shows only the entries that match the conditions (null: all entries). */
    public void setFilter(ConditionGroup filter) {
        this.filter = filter;
        rebuild();
    }

    /** Builds the tree again from the entries and the filter and tells the table. */
    public void rebuild() {
        root.clear();
        List<ExportPart> shown = partsForTree();
        Map<String, EntryNode> nodes = new HashMap<>();
        for (ExportPart part : shown) {
            nodes.put(part.getId(), createNode(part));
        }
        for (ExportPart part : shown) {
            EntryNode node = nodes.get(part.getId());
            EntryNode parent = part.getParentId() == null ? null : nodes.get(part.getParentId());
            (parent != null && parent != node ? parent : root).add(node);
        }
        if (filter != null) {
            prune(root);
        }
        fireChanged();
    }

    /** The entries the tree shows: those of this model's kind. */
    protected List<ExportPart> partsForTree() {
        return parts;
    }

    /** Tells the table that shows the model to show it again. */
    protected void fireChanged() {
        if (table instanceof JXTreeTable treeTable && treeTable.getTreeTableModel() instanceof TreeTableModel model) {
            model.reload();
        }
    }

    /** The node of an entry: its name, the entry as object, its values as cells. */
    protected EntryNode createNode(ExportPart part) {
        EntryNode node = new EntryNode(part.getName(), part);
        node.setValue(ID, part.getId());
        if (part.hasSpan()) {
            node.setValue(START, new java.util.Date(part.getStart()));
            node.setValue(END, new java.util.Date(part.getEnd()));
        }
        for (Map.Entry<String, String> value : part.getValues().entrySet()) {
            node.setValue(value.getKey(), value.getValue());
        }
        return node;
    }

    /** Removes the children that neither match nor have a matching descendant; tells whether any was kept. */
    private boolean prune(EntryNode node) {
        boolean kept = false;
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            EntryNode child = (EntryNode) node.getChildAt(i);
            boolean childKept = prune(child);
            if (childKept || filter.matches(child::getValue)) {
                kept = true;
            } else {
                node.remove(i);
            }
        }
        return kept;
    }
}
