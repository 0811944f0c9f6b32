package unnamed;

import geometry.Transform;

/**
 * A coordinate format: the frame in which the positions of a file or of the views are given (an
 * origin, axes and a unit), listed under a name in the format choosers of the import and
 * transform dialogs.
 */
public interface Format {

    /** The name the format is listed under. */
    String getName();

    /** The transform that takes coordinates given in this format into the project's coordinates. */
    Transform toProject();
}
