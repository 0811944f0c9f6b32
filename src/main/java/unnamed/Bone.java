package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import javafx.util.Pair;

/**
 * A group node of the scene's layer tree: the items of a layer hang under it. As an object of
 * the scene it has a placement (its transform) and can be selected.
 */
public class Bone implements FileOptions {

    private final long id;
    private String name;
    private final Placement placement = new Placement();
    private boolean selected;
    private boolean readOnly;
    private boolean visible = true;
    private boolean expanded;
    private Bone parent;
    /** The scene model this group is the root of, or null. */
    private SceneModel model;
    private final List<FileOptions> children = new ArrayList<>();
    /** The pair the group is placed by (see {@link #getPairs()}), or null. */
    private Pair<?, ?> currentPair;

    /** The ids of the groups made while the program runs (by an import); they lie above those of the layer table. */
    private static final AtomicLong NEXT_ID = new AtomicLong(1L << 32);

    public Bone(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** A new group, not yet hung anywhere, with an id of its own. */
    public static Bone createGroup(String name) {
        return new Bone(NEXT_ID.getAndIncrement(), name);
    }

    /** A reference to this group (e.g. the target of an import). */
    public ItemRef getRef() {
        return new ItemRef(this);
    }

    /** The node's id in the project. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Placement getPlacement() {
        return placement;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Shows or hides the group and opens or closes it in the layer tree. */
    public void setFlags(boolean visible, boolean expanded) {
        this.visible = visible;
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Has the views lay the group out again after a change of its flags or transform. */
    public void updateLayout() {
        Session.getInstance().refresh();
    }

    /** The group's transform as sixteen numbers, row by row. */
    public double[] getTransformArray() {
        double[] values = new double[16];
        geometry.Transform transform = getTransform();
        for (int i = 0; i < 16; i++) {
            values[i] = transform.getElement(i / 4, i % 4);
        }
        return values;
    }

    /** The group this one hangs under, or null for a root group. */
    public Bone getParent() {
        return parent;
    }

    /** The scene model whose root this group is, or that of the group it hangs under; null when it is in none. */
    public SceneModel getModel() {
        for (Bone bone = this; bone != null; bone = bone.parent) {
            if (bone.model != null) {
                return bone.model;
            }
        }
        return null;
    }

    void setModel(SceneModel model) {
        this.model = model;
    }

    /** The groups and documents that hang under this group, in order. */
    public List<FileOptions> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Hangs a group or a document under this group. */
    public void add(FileOptions child) {
        if (child instanceof Bone bone) {
            bone.parent = this;
        } else if (child instanceof Document2 document) {
            document.setBone(this);
        }
        children.add(child);
    }

    /** Takes a group or a document from under this group; what hangs under it stays with it. */
    public void remove(FileOptions child) {
        if (children.remove(child)) {
            if (child instanceof Bone bone) {
                bone.parent = null;
            } else if (child instanceof Document2 document && document.getBone() == this) {
                document.setBone(null);
            }
        }
    }

    /** Gives this group and every group below it to the action, parents before children. */
    public void forEachBone(Consumer<Bone> action) {
        action.accept(this);
        for (FileOptions child : children) {
            if (child instanceof Bone bone) {
                bone.forEachBone(action);
            }
        }
    }

    /** Gives every group and document below this group to the action, parents before children. */
    public void forEachNode(Consumer<FileOptions> action) {
        for (FileOptions child : children) {
            action.accept(child);
            if (child instanceof Bone bone) {
                bone.forEachNode(action);
            }
        }
    }

    /** The documents of a node: the node itself if it is a document, else the documents below it. */
    public static List<Document2> collectNodes(FileOptions node) {
        List<Document2> documents = new ArrayList<>();
        if (node instanceof Document2 document) {
            documents.add(document);
        } else if (node instanceof Bone bone) {
            bone.forEachDocument(documents::add);
        }
        return documents;
    }

    /** The names of the groups from the root down to this one. */
    public NodePath getLocation() {
        LinkedList<String> names = new LinkedList<>();
        for (Bone bone = this; bone != null; bone = bone.parent) {
            names.addFirst(bone.getName());
        }
        return new NodePath(names);
    }

    /**
     * The prefix that places a name under a node: the names of the groups down to the node (for a
     * document, down to its group), each followed by '_'; spaces are dropped when {@code compact}.
     */
    public String getPathPrefix(FileOptions node, boolean compact) {
        Bone group = node instanceof Bone bone ? bone : node instanceof Document2 document ? document.getBone() : this;
        StringBuilder prefix = new StringBuilder();
        if (group != null) {
            for (String name : group.getLocation().getNames()) {
                prefix.append(compact ? name.replace(" ", "") : name).append('_');
            }
        }
        return prefix.toString();
    }

    /**
     * The pairs the group can be placed by: for each item below the group (parents before
     * children), each of its named points, as the pair (item, point).
     */
    public List<Pair<FileOptions, NamedItem>> getPairs() {
        List<Pair<FileOptions, NamedItem>> pairs = new ArrayList<>();
        forEachNode(node -> {
            for (NamedItem point : node.getNamedItems()) {
                pairs.add(new Pair<>(node, point));
            }
        });
        return pairs;
    }

    /** The pair the group is placed by, or null if none was chosen. */
    public Pair<?, ?> getCurrentPair() {
        return currentPair;
    }

    /** Chooses the pair the group is placed by (null: none). */
    public void setCurrentPair(Pair<?, ?> pair) {
        this.currentPair = pair;
    }

    /** The group's own properties (e.g. the address of the source its items came from). */
    private final java.util.Map<String, Object> properties = new java.util.concurrent.ConcurrentHashMap<>();

    /** When the group was last changed, or null if it was not changed since it was made. */
    private volatile java.util.Date lastModified;

    /** Hangs a group or a document under this group, at a place among its children (past the end: last). */
    public void add(FileOptions child, int position) {
        add(child);
        if (position >= 0 && position < children.size() - 1) {
            children.remove(children.size() - 1);
            children.add(position, child);
        }
    }

    /** A reference to this group (the same as {@link #getRef()}). */
    public ItemRef item() {
        return getRef();
    }

    /** Gives every document below this group (in its groups too) to the action, in order. */
    public void forEachDocument(Consumer<Document2> action) {
        forEachNode(node -> {
            if (node instanceof Document2 document) {
                action.accept(document);
            }
        });
    }

    /** The first document below this group, or null if it holds none. */
    public Document2 firstDocument() {
        List<Document2> documents = collectNodes(this);
        return documents.isEmpty() ? null : documents.get(0);
    }

    /** A property of the group, or null. */
    public Object getProperty(String key) {
        return key == null ? null : properties.get(key);
    }

    /**
     * Sets a property of the group (null removes it).
     *
     * @param notify whether the program's listeners are told that the group changed
     */
    public void setProperty(String key, Object value, boolean notify) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        if (notify) {
            fireChange(ChangeType.GROUP_MODIFIED, false);
        }
    }

    /** When the group was last changed, or null if it was not changed since it was made. */
    public java.util.Date getLastModified() {
        return lastModified;
    }

    /**
     * Tells the program's listeners that the group changed.
     *
     * @param type what changed
     * @param silent whether the listeners should update quietly
     * @param fields the stored fields the change touches (e.g. the date of the last change, which
     *               is set to now)
     */
    public void fireChange(ChangeType type, boolean silent, ChangeField... fields) {
        for (ChangeField field : fields) {
            if (field == ChangeField.datelastmodified) {
                lastModified = new java.util.Date();
            }
        }
        App2 app = App2.getInstance();
        if (app != null) {
            app.fireChange(new ChangeEvent2(this, type, null, silent));
        }
    }
}
