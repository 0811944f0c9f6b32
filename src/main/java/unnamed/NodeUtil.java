package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;

/** Helpers for the Java3D nodes the items show: named nodes that views share, and geometry. */
public final class NodeUtil {

    private static final Map<String, Node> NAMED = new ConcurrentHashMap<>();

    private NodeUtil() {
    }

    /** Keeps a node under a name, for the items that show it (see {@link #load}). */
    public static void register(String name, Node node) {
        if (name != null && node != null) {
            NAMED.put(name, node);
        }
    }

    /** The node kept under a name, or null. */
    public static Node load(String name) {
        return name == null ? null : NAMED.get(name);
    }

    /** Adds a node to a list of nodes (nothing for null) and gives the list back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List append(List nodes, Object node) {
        if (node != null) {
            nodes.add(node);
        }
        return nodes;
    }

    /** Gives a shape its geometry: one geometry, or each of an array of them. */
    public static void setGeometry(Shape3D shape, Object geometry) {
        if (geometry instanceof Geometry one) {
            shape.setGeometry(one);
        }
        else if (geometry instanceof Geometry[] many) {
            shape.removeAllGeometries();
            for (Geometry g : many) {
                shape.addGeometry(g);
            }
        }
    }
}
