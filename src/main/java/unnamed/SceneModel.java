package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a scene: a tree of groups ({@link Bone}) with the items under them, and the
 * events that tell the program what was added or changed.
 */
public class SceneModel {

    private final Bone root;
    private final SceneEvents events = new SceneEvents();

    /** A model whose items hang under the given root group. */
    public SceneModel(Bone root) {
        this.root = root;
        root.setModel(this);
    }

    /** The root group. */
    public Bone getRootNode() {
        return root;
    }

    /** The events of the model. */
    public SceneEvents getEvents() {
        return events;
    }

    /**
     * The items of the model: those right under the root, or with {@code deep} also those under
     * the groups below it.
     */
    public List<Document2> collect(boolean deep) {
        if (deep) {
            return Bone.collectNodes(root);
        }
        List<Document2> items = new ArrayList<>();
        for (FileOptions child : root.getChildren()) {
            if (child instanceof Document2 document) {
                items.add(document);
            }
        }
        return items;
    }

    /** Hangs an item under a group of the model (null: the root) and tells the program. */
    public void add(Item item, Bone group) {
        Bone parent = group != null ? group : root;
        parent.add(item);
        item.setOwner(this);
        events.fire(ChangeType.ITEM_ADDED, this, false, item);
    }

    /** Takes an item out of the model and tells the program. */
    public void remove(Item item) {
        Bone parent = item.getBone();
        if (parent != null) {
            parent.remove(item);
        }
        item.setOwner(null);
        events.fire(ChangeType.ITEM_DELETED, this, false, item);
    }
}
