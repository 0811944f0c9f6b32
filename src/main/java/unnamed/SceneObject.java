package unnamed;

import java.util.Collections;
import java.util.List;

import geometry.Matrix;
import geometry.Point3d;
import geometry.Transform;

/**
 * An object placed in the scene. Its placement is a property map; the object's transform (where
 * it stands and how it is turned) is the {@link Transform} stored under {@link #TRANSFORM}.
 * An object without one stands at the origin, unturned.
 */
public interface SceneObject {

    /** The key of the object's transform in its placement. */
    String TRANSFORM = "transform";

    /** The name of the object, unique in its scene. */
    String getName();

    /** The object's placement (its transform and other placement properties). */
    Placement getPlacement();

    /** The key under which the scene keeps the object's placement: the object's name. */
    default String getPlacementKey() {
        return getName();
    }

    /** The object's transform: a copy of the one in its placement, or the identity. */
    default Transform getTransform() {
        return transformOf(getPlacement());
    }

    /** The object's transform as a float matrix. */
    default Matrix getMatrix() {
        return new Matrix(getTransform());
    }

    /** The object's transform as a float matrix (the same as {@link #getMatrix()}). */
    default Matrix getTransformMatrix() {
        return getMatrix();
    }

    /**
     * Applies a transform to the object.
     *
     * @param transform the transform to apply
     * @param placement the placement to change (normally the object's own); null: the object's
     * @param replace true to make it the object's transform, false to apply it on top of the
     *            current one
     * @param notify whether the scene's views are told
     */
    default void applyTransform(Transform transform, Placement placement, boolean replace, boolean notify) {
        Placement target = placement != null ? placement : getPlacement();
        Transform result = new Transform(transform);
        if (!replace) {
            result.mul(transformOf(target), transform);
        }
        target.put(TRANSFORM, result);
        if (notify) {
            Session.getInstance().refresh();
        }
    }

    /**
     * Applies a transform to the object, as {@link #applyTransform}; the last argument tells
     * whether objects that hang under this one follow it (they do through their placement,
     * which is relative to this object's, so nothing more is needed here).
     */
    default void applyTransformFull(Transform transform, Placement placement, boolean replace, boolean notify,
            boolean withChildren) {
        applyTransform(transform, placement, replace, notify);
    }

    /**
     * A copy of the object's placement, to set the object back to later (see
     * {@link #applyFromSnapshot}).
     */
    default Placement snapshot() {
        Placement copy = new Placement();
        copy.putAll(getPlacement());
        return copy;
    }

    /**
     * Sets the object back to a snapshot of its placement, then applies a transform to it as
     * {@link #applyTransformFull} does.
     *
     * @param snapshot the placement to go back to (see {@link #snapshot()}); null: the current one
     */
    default void applyFromSnapshot(Transform transform, Placement snapshot, boolean replace, boolean notify,
            boolean withChildren) {
        Placement placement = getPlacement();
        if (snapshot != null && snapshot != placement) {
            placement.clear();
            placement.putAll(snapshot);
        }
        applyTransformFull(transform, null, replace, notify, withChildren);
    }

    /** Where the object stands: the origin moved by its transform. */
    default Point3d getPlacementOrigin() {
        Point3d position = new Point3d();
        getTransform().transform(position);
        return position;
    }

    /** The named items the object offers to the editors; none by default. */
    default List<NamedItem> getNamedItems() {
        return Collections.emptyList();
    }

    /** The transform stored in a placement, as a copy, or the identity when there is none. */
    static Transform transformOf(Placement placement) {
        Object stored = placement == null ? null : placement.get(TRANSFORM);
        Transform transform = new Transform();
        if (stored instanceof org.jogamp.vecmath.Matrix4d matrix) {
            transform.set(matrix);
        } else if (stored instanceof org.jogamp.vecmath.Matrix4f matrix) {
            transform.set(matrix);
        } else {
            transform.setIdentity();
        }
        return transform;
    }
}
