package unnamed;

import math.WorldTransform;

/**
 * A placement given in the pixels of another image: the point of that image (x to the right,
 * y down) where a scan is anchored.
 */
public class TileSource extends WorldTransform {

    public TileSource(double pixelX, double pixelY) {
        super(translation(pixelX, pixelY));
    }

    private static geometry.Transform translation(double x, double y) {
        geometry.Transform t = Angles.identity();
        t.m03 = x;
        t.m13 = y;
        return t;
    }
}
