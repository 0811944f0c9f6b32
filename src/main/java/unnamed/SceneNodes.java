package unnamed;

import geometry.Transform;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Makes the nodes that show the items' shapes in the views. */
public final class SceneNodes {

    /** The nodes built for each view, by item. */
    private static final Map<ItemView, Map<Item, NodeEntry>> BUILT = new WeakHashMap<>();

    private SceneNodes() {
    }

    /**
     * The node that shows an item in a view: the branch the item builds its shapes into for the
     * view (see {@link Item#buildScene}). It is built the first time and again whenever the item
     * changed since ({@link Item#isGeometryValid()}).
     *
     * @return the node, or null for no item or view
     */
    public static synchronized NodeEntry lookup(Item item, ItemView view) {
        if (item == null || view == null) {
            return null;
        }
        Map<Item, NodeEntry> nodes = BUILT.computeIfAbsent(view, v -> new HashMap<>());
        NodeEntry entry = nodes.get(item);
        if (entry == null || !item.isGeometryValid()) {
            BranchGroup group = new BranchGroup();
            entry = new NodeEntry(group);
            Selection selection = new Selection();
            selection.setViewName(view.getViewName());
            item.buildScene(group, selection, entry);
            nodes.put(item, entry);
        }
        return entry;
    }

    /**
     * A shape of a geometry and an appearance, placed by a transform.
     *
     * @param key the key the shape is known by in the views (kept as its user data)
     * @param userData what the transform group carries (the item it shows), or null
     */
    public static Node createNode(Geometry geometry, Transform transform, Appearance appearance, String key,
            Object userData) {
        TransformGroup placed = new TransformGroup(transform != null ? new Transform3D(transform) : new Transform3D());
        placed.setUserData(userData);
        if (geometry != null) {
            Shape3D shape = new Shape3D(geometry, appearance);
            shape.setUserData(key);
            placed.addChild(shape);
        }
        return placed;
    }
}
