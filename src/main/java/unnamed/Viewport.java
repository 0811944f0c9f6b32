package unnamed;

import java.awt.Point;

/** A view's drawing area: where a point of the scene appears on the screen. */
public interface Viewport {

    /** The screen point (in the view's pixels) of a point of the scene, or null when it is not in sight. */
    Point project(double x, double y, double z);
}
