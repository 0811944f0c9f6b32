package unnamed;

import geometry.Transform;

/**
 * An object of the scene that the user can open, select and edit on its own: a document
 * ({@link Document2}) or a layer group ({@link Bone}).
 */
public interface FileOptions extends SceneObject {

    /** Whether the object is selected in the views. */
    boolean isSelected();

    /** Selects or deselects the object in the views. */
    void setSelected(boolean selected);

    /** Whether the object may not be changed. */
    boolean isReadOnly();

    /**
     * The object's transform relative to a placement: the transform that takes the
     * placement's frame to the object's, i.e. inverse(placement transform) * object transform.
     */
    default Transform computeMatrix(Placement placement) {
        Transform base = SceneObject.transformOf(placement);
        base.invert();
        Transform result = new Transform();
        result.mul(base, getTransform());
        return result;
    }
}
