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
}
