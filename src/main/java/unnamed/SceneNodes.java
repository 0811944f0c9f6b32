package unnamed;

import geometry.Transform;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Makes the nodes that show the items' shapes in the views. */
public final class SceneNodes {

    private SceneNodes() {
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
