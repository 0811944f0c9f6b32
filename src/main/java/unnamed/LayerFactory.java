package unnamed;

/**
 * A layer of the project: its id and name as stored in the layer table, and the scene group
 * ({@link Bone}) that holds its items, made when first asked for.
 */
public class LayerFactory {

    private final int id;
    private final String name;
    private Bone bone;

    public LayerFactory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The layer's scene group; when it has none yet, one is made if {@code create} is set, else null. */
    public Bone getBone(boolean create) {
        if (bone == null && create) {
            bone = new Bone(id, name);
        }
        return bone;
    }
}
