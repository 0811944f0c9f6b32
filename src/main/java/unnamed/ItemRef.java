package unnamed;

/** A reference to a group of the scene's layer tree ({@link Bone}); the group may be missing. */
public class ItemRef {

    private final Bone target;

    /** @param target the referenced group, or null for a reference to none */
    public ItemRef(Bone target) {
        this.target = target;
    }

    /** The referenced group, or null. */
    public Bone getTarget() {
        return target;
    }

    /** The referenced group, or null (the same as {@link #getTarget()}). */
    public Bone group() {
        return target;
    }

    /** A property of the referenced group (see {@link Bone#getProperty}), or null. */
    public Object getProperty(String key) {
        return target == null ? null : target.getProperty(key);
    }

    /** References to the groups that hang right under the referenced group, in order. */
    public java.util.List<ItemRef> children() {
        java.util.List<ItemRef> refs = new java.util.ArrayList<>();
        if (target != null) {
            for (FileOptions child : target.getChildren()) {
                if (child instanceof Bone bone) {
                    refs.add(bone.item());
                }
            }
        }
        return refs;
    }

    /**
     * The reference to the group of that name right under the referenced group, or null.
     *
     * @param visible whether the group must be shown (true) or hidden (false); null: either
     */
    public ItemRef child(String name, Boolean visible) {
        for (ItemRef child : children()) {
            Bone group = child.group();
            if (group.getName() != null && group.getName().equals(name)
                    && (visible == null || visible == group.isVisible())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The table that shows the tree the referenced group belongs to: the item-tree table
     * registered with the run's global context (see {@link GlobalContext}), or null when none is.
     */
    public ObjectTreeTable getTree() {
        java.util.List<ObjectTreeTable> tables = GlobalContext.getInstance().getRegistered(ObjectTreeTable.class);
        return tables.isEmpty() ? null : tables.get(tables.size() - 1);
    }
}
