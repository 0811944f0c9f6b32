package unnamed;

import geometry.Point3d;
import geometry.Vector3;

/** A model item that has a place and orientation, and frames a local frame can be built from. */
public interface ModelItem {

    Point3d getPosition();

    Vector3 getAxisX();

    Vector3 getAxisY();

    Vector3 getAxisZ();

    /** The item's alternative frame, or null when it has none. */
    Measurements getAltFrame();

    /** The item's frame of the given type, or null when it has none. */
    Measurements getFrame(int type);
}
