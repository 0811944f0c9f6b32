package unnamed;

import geometry.Point3d;
import geometry.TranslationVector;
import geometry.Vector3;

/** A measurement as the folder viewer names it: the same thing as a {@link Measurement}. */
public class Item2 extends Measurement {

    public Item2(int index, Vector3 translation, float azimuth, TranslationVector direction, Point3d position,
            long time, String statement) {
        super(index, translation, azimuth, direction, position, time, statement);
    }
}
