package unnamed;

import geometry.Transform;

/** The source of a view: where the view looks from, as a transform of the scene. */
public interface AudioSource {

    /** The view's transform (scene to view), or null when the view has none yet. */
    Transform getTransform();
}
