package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A layer of the project: its id and name as stored in the layer table, and the scene group
 * ({@link Bone}) that holds its items, made when first asked for. The project's root layer holds
 * a group for each kind of items kept apart (see {@link #getLayer}).
 */
public class LayerFactory {

    /** The root layers of the projects open in this run. */
    private static final Map<Context, LayerFactory> ROOTS = new WeakHashMap<>();

    private final int id;
    private final String name;
    private Bone bone;
    private final Map<FlagKind, Bone> kindGroups = new EnumMap<>(FlagKind.class);

    /** The root layer of a project (id 0, named after the project's folder), made when first asked for. */
    public static synchronized LayerFactory rootOf(Context project) {
        return ROOTS.computeIfAbsent(project, p -> new LayerFactory(0,
                p.getDirectory() == null || p.getDirectory().getFileName() == null ? ""
                        : p.getDirectory().getFileName().toString()));
    }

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

    /** The layer's scene group, made if it has none yet. */
    public Bone getDefaultLayer() {
        return getBone(true);
    }

    /**
     * The group of the layer that holds the items of a kind (e.g. the models of the imports),
     * hung under the layer's group and named after the kind; made when first asked for.
     */
    public synchronized Bone getLayer(FlagKind kind) {
        return kindGroups.computeIfAbsent(kind, k -> {
            Bone group = Bone.createGroup(k.name());
            getDefaultLayer().add(group);
            return group;
        });
    }

    /** The layer's scene group; when it has none yet, one is made if {@code create} is set, else null. */
    public Bone getBone(boolean create) {
        if (bone == null && create) {
            bone = new Bone(id, name);
        }
        return bone;
    }

    /** The group of the layer that holds the items of a kind (the same as {@link #getLayer}). */
    public Bone groupFor(FlagKind kind) {
        return getLayer(kind);
    }

    /**
     * A copy of a layer's document under another name: a document of the same type (see
     * {@link PacketRegistry#createMessage}), or a plain one, with the same text form and layer transform.
     */
    public static Document2 copy(Document2 layer, String name) {
        Document2 copy = PacketRegistry.createMessage(layer.getClass(), name, App2.getInstance(), layer.getConfig());
        if (copy == null) {
            copy = new Document2(name);
        }
        copy.loadFromString(copy.joinLines(layer.getDescriptionLines().toArray(new String[0])), null);
        copy.setCategory(layer.getBaseCategory());
        return copy;
    }
}
